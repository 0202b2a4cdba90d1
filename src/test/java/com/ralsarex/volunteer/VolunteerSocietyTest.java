/*
 * Drives the volunteer and organisation lists, reached through the main screen's tabs and through
 * 个人中心 for manager accounts. It checks rows against the server's data as filters are picked, that
 * tapping a row opens its detail screen with that row's ID, and that scrolling pages each list up
 * to the total its reply reports. The base class's filter helper both picks an entry and returns
 * all entries with the previously ticked one starred, so several assertions also check the earlier
 * choice. A last test binds single adapter rows by hand to check the phone icon's callback.
 */
package com.ralsarex.volunteer;

import android.app.Activity;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.ralsarex.volunteer.adapter.my.ItemSocietyRlAdapter;
import com.ralsarex.volunteer.adapter.my.ItemVolunteerRlAdapter;
import com.ralsarex.volunteer.bean.society.SocietyBean;
import com.ralsarex.volunteer.bean.volunteer.VolunteerBean;
import com.ralsarex.volunteer.ui.main.MainActivity;
import com.ralsarex.volunteer.ui.my.SocietyActivity;
import com.ralsarex.volunteer.ui.my.VolunteerActivity;
import com.ralsarex.volunteer.ui.society.SocietyDetailActivity;
import com.ralsarex.volunteer.ui.volunteer.VolunteerDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 志愿者 and 社会组织 tabs, a community manager's lists, their filters and paging. */
public class VolunteerSocietyTest extends ServerTestBase {

    @Test
    public void volunteerTabFiltersAndARowOpensTheWholeRecord() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        settle();
        View screen = tab(main, "志愿者");
        View list = screen.findViewById(R.id.recycler_view);
        // The first page holds 20 rows; the paging test below scrolls on to the rest.
        assertEquals(20, rows(list).size());
        assertEquals(List.of("张小明", "刘芳"), names(list).subList(0, 2));

        // The starred entry is the one ticked before this tap, so 全部 is the default community
        // filter.
        assertEquals(List.of("全部*", "阳光社区", "和平社区", "幸福社区"), filter(screen, R.id.community_text, "和平社区"));
        assertEquals(List.of("刘芳"), names(list));
        // Filters combine: this community together with this service leaves no row.
        filter(screen, R.id.service_text, "助老服务");
        assertEquals(List.of(), names(list));
        // Setting the community back to 全部 keeps the service filter, so only the rows matching
        // that service remain.
        assertEquals(List.of("全部", "阳光社区", "和平社区*", "幸福社区"), filter(screen, R.id.community_text, "全部"));
        assertEquals(List.of("张小明"), names(list));

        rows(list).get(0).performClick();
        VolunteerDetailActivity detail = next(main, VolunteerDetailActivity.class);
        // The detail screen receives the tapped row's ID as a Serializable extra; assertEquals
        // compares it as an object, so the extra must be an Integer equal to 3.
        assertEquals(3, detail.getIntent().getSerializableExtra("ID"));
        List<String> shown = texts(detail.getWindow().getDecorView());
        // containsAll, so the on-screen order of the fields and any extra labels do not matter.
        assertTrue(shown.toString(), shown.containsAll(List.of("志愿者详情", "张小明", "xiaoming@example.com", "13800000003",
                "中国广东省广州市天河区体育西路12号", "广东省广州市天河区", "助老服务", "4次", "7小时", "20.0")));
    }

    @Test
    public void societyTabFiltersAndARowOpensTheWholeRecord() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        settle();
        View screen = tab(main, "社会组织");
        View list = screen.findViewById(R.id.recycler_view);
        assertEquals(List.of("蓝天志愿服务队", "书香读书会"), names(list).subList(0, 2));

        filter(screen, R.id.service_text, "文化教育");
        assertEquals(List.of("书香读书会"), names(list));
        filter(screen, R.id.community_text, "阳光社区");
        assertEquals(List.of(), names(list));
        // Resetting the service filter keeps the community filter, so the organisation that only
        // matched the earlier service stays out of the list.
        filter(screen, R.id.service_text, "全部");
        assertEquals("蓝天志愿服务队", names(list).get(0));
        assertFalse(names(list).contains("书香读书会"));

        rows(list).get(0).performClick();
        SocietyDetailActivity detail = next(main, SocietyDetailActivity.class);
        assertEquals(4, detail.getIntent().getSerializableExtra("ID"));
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("组织详情", "蓝天志愿服务队", "陈队长", "lantian@example.com",
                "中国广东省广州市天河区中山大道99号", "环境保护", "3次", "7小时")));
    }

    @Test
    public void communityManagerListsItsCommunityWithTheServiceFilter() throws Exception {
        // A manager login (admin checked) reaches the community lists from 个人中心. The list is
        // limited to the manager's own community, so a volunteer from another community is absent,
        // and these screens offer only the service filter.
        VolunteerActivity volunteers = fromCentre("community", true, R.id.community_volunteer_text, VolunteerActivity.class).get();
        View list = volunteers.findViewById(R.id.recycler_view);
        View screen = volunteers.getWindow().getDecorView();
        assertEquals(20, rows(list).size());
        assertFalse(names(list).contains("刘芳"));
        filter(screen, R.id.service_text, "助老服务");
        assertEquals(List.of("张小明"), names(list));
        // The entries come back in the service filter's own order, with the previous choice
        // starred.
        assertEquals(List.of("全部", "助老服务*", "环境保护", "社区治安", "文化教育"), filter(screen, R.id.service_text, "全部"));
        // Back on 全部, the list again holds a full first page of 20 rows.
        assertEquals(20, rows(list).size());
        rows(list).get(0).performClick();
        assertEquals(3, next(volunteers, VolunteerDetailActivity.class).getIntent().getSerializableExtra("ID"));

        // A second manager account sees a different community's organisations.
        SocietyActivity societies = fromCentre("community2", true, R.id.community_social_text, SocietyActivity.class).get();
        list = societies.findViewById(R.id.recycler_view);
        assertEquals(List.of("书香读书会"), names(list));
        filter(societies.getWindow().getDecorView(), R.id.service_text, "环境保护");
        assertEquals(List.of(), names(list));
    }

    /** Each list pages on until it holds the tcount of its own reply, also after its filter popups were closed. */
    @Test
    public void listsPageAgainstTheirTcountAfterTheFilterPopupsAreClosed() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        settle();
        List<View> screens = new ArrayList<>();
        screens.add(tab(main, "志愿者"));
        screens.add(tab(main, "社会组织"));
        screens.add(fromCentre("community", true, R.id.community_volunteer_text, VolunteerActivity.class).get().getWindow().getDecorView());
        screens.add(fromCentre("community", true, R.id.community_social_text, SocietyActivity.class).get().getWindow().getDecorView());
        // Each screen's expected final row count, the tcount of its reply: 22 for the two tab
        // lists and 21 for the two community-limited lists.
        int[] totals = {22, 22, 21, 21};
        for (int i = 0; i < screens.size(); i++) {
            View screen = screens.get(i);
            LRecyclerView list = screen.findViewById(R.id.recycler_view);
            assertEquals(20, rows(list).size());
            // The footer stays hidden, with no text, while more pages remain.
            assertEquals("", footer(list));
            // each popup is closed by a tap outside, without a choice (the screens from 个人中心 have no community filter)
            for (int label : new int[]{R.id.community_text, R.id.service_text}) {
                if (screen.findViewById(label) != null) {
                    // Each popup is dismissed without a choice; the scroll check below shows that
                    // the list still pages afterwards.
                    popup(screen, label).dismiss();
                }
            }

            // Scrolling to the end triggers the next load, and the assertion after a single settle
            // shows that one more page already reaches the total.
            list.scrollTo(0, Integer.MAX_VALUE);
            settle();
            assertEquals("screen " + i, totals[i], rows(list).size());
            assertEquals("没有更多了", footer(list));
        }
    }

    @Test
    public void aShownPhoneIconReportsItsRow() throws Exception {
        // A bare Activity serves as the context and the parent for the rows; the adapters are
        // bound by hand, without any list.
        Activity screen = Robolectric.setupActivity(Activity.class);
        List<Integer> phoned = new ArrayList<>();
        // Both adapters are built with the second argument 2 and given one empty bean; with this
        // setup the bound row's phone icon is expected to take clicks.
        ItemVolunteerRlAdapter volunteers = new ItemVolunteerRlAdapter(screen, 2);
        volunteers.setDataList(List.of(new VolunteerBean()));
        volunteers.setOnListener(new ItemVolunteerRlAdapter.onListener() {
            public void onPhone(int position) { phoned.add(position); }
            public void onAudit(int position) { }
        });
        ItemSocietyRlAdapter societies = new ItemSocietyRlAdapter(screen, 2);
        societies.setDataList(List.of(new SocietyBean()));
        societies.setOnListener(new ItemSocietyRlAdapter.onListener() {
            public void onPhone(int position) { phoned.add(position); }
            public void onAudit(int position) { }
        });
        bindOne(volunteers, screen).findViewById(R.id.phone_img).performClick();
        bindOne(societies, screen).findViewById(R.id.phone_img).performClick();
        // Each icon reports the position of its single bound row, 0, through onPhone; onAudit
        // stays empty because only the phone icon is tapped.
        assertEquals(List.of(0, 0), phoned);
    }
}
