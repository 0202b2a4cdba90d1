package com.ralsarex.volunteer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.activity.CaptureActivity;
import com.ralsarex.volunteer.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActFragment's list (paging, hot header, filters) and its scan to sign in. */
public class ActListTest extends ServerTestBase {

    /** The button the server now offers volunteer 3 ("volunteer") on an activity. */
    static String voluntBtn(int aid) throws IOException {
        // Volunteer id 3 belongs to the "volunteer" login.
        return post("_volunt_btn", "activity_id", "" + aid, "volunt_id", "3").getString("btn");
    }

    /** Adds n recruiting activities of 阳光社区 through the server's own _activity_add. */
    private static void addActs(int n) throws IOException {
        // The manager's id and token authorize each _activity_add.
        JSONObject user = post("_manager_login", "role", "1", "user_name", "community", "pass_word", "123456");
        for (int i = 1; i <= n; i++) {
            // The recruit window spans now and the service lies ahead, so each added activity
            // shows as recruiting.
            post("_activity_add", "user_id", user.getString("id"), "token", user.getString("token"), "atitle", "新增活动" + i,
                    "anum", "5", "stid", "1", "recruit_start", "2020-01-01 08:00", "recruit_end", "2099-01-01 08:00",
                    "service_start", "2099-02-01 08:00", "service_end", "2099-02-01 12:00");
        }
    }

    static MainActivity main() throws InterruptedException {
        // settle() waits for the list's server calls to finish.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        settle();
        return main;
    }

    /** The activities' titles, the hot header left out. */
    private static List<String> titles(Activity a) {
        List<String> names = names(list(a));
        // The first row is the hot-activity header.
        return names.subList(1, names.size());
    }

    @Test
    public void firstTabShowsTheHotActivityAndEveryActivityWithItsStatus() throws Exception {
        MainActivity main = main();
        List<View> rows = rows(list(main));
        // the header: the hot activity (1, recruiting)
        assertEquals(List.of("热门活动", "社区敬老院陪伴活动", "阳光社区"), texts(rows.get(0)).subList(0, 3));
        assertEquals("招募中", texts(rows.get(0)).get(4));
        // The count is the header plus 9 activities.
        assertEquals(10, rows.size());
        // newest first; the status label of 1, 11, 2 and 3
        assertEquals(List.of("全区义务植树", "天河区民政局"), texts(rows.get(1)).subList(0, 2));
        assertEquals("招募中", texts(rows.get(1)).get(3));
        assertEquals(List.of("夜间治安巡逻", "招募结束"), List.of(texts(rows.get(6)).get(0), texts(rows.get(6)).get(3)));
        assertEquals(List.of("社区垃圾分类宣传", "进行中"), List.of(texts(rows.get(5)).get(0), texts(rows.get(5)).get(3)));
        assertEquals(List.of("重阳节慰问老人", "已结束"), List.of(texts(rows.get(3)).get(0), texts(rows.get(3)).get(3)));
        // 9 rows are less than a page: nothing more to load
        assertEquals("没有更多了", footer(list(main)));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoMore() throws Exception {
        addActs(16);
        MainActivity main = main();
        // 9 + 16 = 25 activities; the first page shows 20 of them plus the header, giving 21 rows.
        // The empty footer means more remain.
        assertEquals(21, rows(list(main)).size());
        assertEquals("新增活动16", names(list(main)).get(1));
        assertEquals("", footer(list(main)));

        // Scrolling to the end asks for the next page.
        list(main).scrollTo(0, Integer.MAX_VALUE);
        settle();
        // 26 rows = the header plus all 25 activities.
        assertEquals(26, rows(list(main)).size());
        // The oldest activity, 1, ends the list, although it is also the hot one in the header.
        assertEquals("社区敬老院陪伴活动", names(list(main)).get(25));
        assertEquals("没有更多了", footer(list(main)));
    }

    @Test
    public void filterPopupsClosedUnchosenLeavePagingToTheActivityTotal() throws Exception {
        addActs(16);
        MainActivity main = main();
        // neither the community list's own tcount (3) nor the service types' (4) may stand in for the activities' 25
        popup(main.getWindow().getDecorView(), R.id.community_text).dismiss();
        popup(main.getWindow().getDecorView(), R.id.service_text).dismiss();
        list(main).scrollTo(0, Integer.MAX_VALUE);
        settle();
        assertEquals(26, rows(list(main)).size());
    }

    @Test
    public void communityAndServiceFiltersNarrowTheListAndAllClearsThem() throws Exception {
        MainActivity main = main();
        View screen = main.getWindow().getDecorView();
        PopupWindow communities = popup(screen, R.id.community_text);
        assertEquals(List.of("全部", "阳光社区", "和平社区", "幸福社区"), texts(communities.getContentView()));
        // Dismissing the popup leaves the filter unchanged.
        communities.dismiss(); // a tap outside closes the popup without a choice

        filter(screen, R.id.community_text, "和平社区");
        assertEquals(List.of("全民健身日服务", "文化广场义务讲解", "河道清洁志愿行动"), titles(main));
        // The header keeps the hot activity even when it falls outside the filter.
        assertEquals("社区敬老院陪伴活动", texts(rows(list(main)).get(0)).get(1));

        filter(screen, R.id.service_text, "环境保护");
        assertEquals(List.of("河道清洁志愿行动"), titles(main));
        // the chosen community is the ticked one when the popup opens again
        assertEquals(List.of("全部", "阳光社区", "和平社区*", "幸福社区"), filter(screen, R.id.community_text, "全部"));
        // The community filter is cleared while 环境保护 still applies.
        assertEquals(List.of("全区义务植树", "社区垃圾分类宣传", "河道清洁志愿行动"), titles(main));
        filter(screen, R.id.service_text, "全部");
        // With both filters cleared, all 9 activities are back.
        assertEquals(9, titles(main).size());
    }

    /** Taps the scan button and confirms the code in the scanner; the result goes back to the list. */
    private static void scan(MainActivity main, String code) throws InterruptedException {
        main.findViewById(R.id.title_right_ll).performClick();
        CaptureActivity capture = next(main, CaptureActivity.class);
        // In the scanner's form, the first child takes the code and the second confirms it.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        assertTrue(capture.isFinishing());
        // The scanner's result is handed back to the list by hand.
        shadowOf(main).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        settle();
    }

    @Test
    public void aVolunteersScannedCodeSignsInToThatActivity() throws Exception {
        login("volunteer", false);
        MainActivity main = main();
        assertEquals(List.of("扫码"), texts(main.findViewById(R.id.title_right_ll)));
        // activity 5 is running and the volunteer signed up; its code is the server's qr_code
        assertEquals("签到", voluntBtn(5));
        // The code is the one the server holds for activity 5.
        scan(main, post("_activity_details", "activity_id", "5").getString("qr_code"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已签到", voluntBtn(5));
    }

    @Test
    public void scanningIsOnlyForVolunteers() throws Exception {
        // A guest and a manager see no scan button.
        assertEquals(View.GONE, main().findViewById(R.id.title_right_ll).getVisibility());
        login("community", true);
        assertEquals(View.GONE, main().findViewById(R.id.title_right_ll).getVisibility());
    }
}
