/*
 * Checks the two activity lists in 个人中心. SocietyActActivity lists the manager's own activities,
 * filtered by service type. JoinActActivity lists the activities the volunteer signed up for, with
 * community and service filters that stay in force together. The last test adds 17 activities
 * through the server API, all signed up by the volunteer. It then checks that each list pages to
 * its own total after its filter popups are closed without a choice.
 */
package com.ralsarex.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralsarex.volunteer.ui.act.ActDetailActivity;
import com.ralsarex.volunteer.ui.my.JoinActActivity;
import com.ralsarex.volunteer.ui.my.SocietyActActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 活动管理 (SocietyActActivity) and 参加的活动 (JoinActActivity), opened from 个人中心. */
public class MyActivitiesTest extends ServerTestBase {

    @Test
    public void societyActListsTheManagersActivitiesByServiceType() throws Exception {
        SocietyActActivity acts = fromCentre("community", true, R.id.community_act_text, SocietyActActivity.class).get();
        View screen = acts.getWindow().getDecorView();
        // The screen's title and its right-hand action label are checked apart from the list rows.
        assertEquals("活动管理", ((TextView) acts.findViewById(R.id.title_name)).getText().toString());
        assertEquals("添加", ((TextView) acts.findViewById(R.id.text_right)).getText().toString());
        List<String> shown = texts(list(acts));
        assertTrue(shown.toString(), shown.containsAll(List.of("重阳节慰问老人", "社区垃圾分类宣传", "夜间治安巡逻", "少儿课后辅导", "社区敬老院陪伴活动")));
        assertFalse(shown.toString(), shown.contains("河道清洁志愿行动")); // community2's

        // 环境保护 narrows the list to that type, and 全部 brings the other types back.
        filter(screen, R.id.service_text, "环境保护");
        shown = texts(list(acts));
        assertTrue(shown.toString(), shown.contains("社区垃圾分类宣传"));
        assertFalse(shown.toString(), shown.contains("重阳节慰问老人"));

        filter(screen, R.id.service_text, "全部");
        assertTrue(texts(list(acts)).contains("重阳节慰问老人"));
    }

    @Test
    public void joinActListsTheUsersActivitiesByCommunityAndServiceType() throws Exception {
        JoinActActivity acts = fromCentre("volunteer", false, R.id.user_act_text, JoinActActivity.class).get();
        View screen = acts.getWindow().getDecorView();
        List<String> shown = texts(list(acts));
        assertTrue(shown.toString(), shown.containsAll(List.of("全民健身日服务", "重阳节慰问老人", "社区垃圾分类宣传", "夜间治安巡逻")));
        assertFalse(shown.toString(), shown.contains("社区敬老院陪伴活动"));
        popup(screen, R.id.community_text).dismiss(); // a tap outside: no choice

        // Choosing 阳光社区 drops the activity of the other community, 全民健身日服务.
        filter(screen, R.id.community_text, "阳光社区");
        shown = texts(list(acts));
        assertTrue(shown.toString(), shown.containsAll(List.of("重阳节慰问老人", "社区垃圾分类宣传", "夜间治安巡逻")));
        assertFalse(shown.toString(), shown.contains("全民健身日服务"));
        filter(screen, R.id.service_text, "社区治安"); // still in 阳光社区
        shown = texts(list(acts));
        assertTrue(shown.toString(), shown.contains("夜间治安巡逻"));
        assertFalse(shown.toString(), shown.contains("重阳节慰问老人"));
        // Setting the community back to 全部 keeps the 社区治安 filter, so both communities' 社区治安
        // activities are listed.
        filter(screen, R.id.community_text, "全部"); // still 社区治安
        shown = texts(list(acts));
        assertTrue(shown.toString(), shown.containsAll(List.of("夜间治安巡逻", "全民健身日服务")));

        // Row 1 of the filtered list opens ActDetailActivity with the activity id as an int extra.
        rows(list(acts)).get(1).performClick();
        Intent open = shadowOf(acts).getNextStartedActivity();
        assertEquals(ActDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("ID", 0)); // 夜间治安巡逻
    }

    /** Opens each filter popup and closes it unchosen, then scrolls to the end of the list. */
    private static void closePopupsAndScroll(Activity a, int... filters) throws InterruptedException {
        // Each popup is opened and then closed with dismiss, with no choice made, before the
        // scroll asks for the next page.
        for (int filter : filters) {
            popup(a.getWindow().getDecorView(), filter).dismiss();
        }
        list(a).scrollTo(0, Integer.MAX_VALUE);
        settle();
    }

    @Test
    public void bothListsPageToTheirOwnTotalAfterTheFilterPopupsAreClosedUnchosen() throws Exception {
        // Logs in the community manager for a token. The activities below are added as user 2,
        // with that token.
        JSONObject manager = post("_manager_login", "role", "1", "user_name", "community", "pass_word", "123456");
        for (int i = 1; i <= 17; i++) { // 17 more recruiting activities, each signed up by the volunteer (id 3)
            post("_activity_add", "user_id", "2", "token", manager.getString("token"), "atitle", "A" + i,
                    "anum", "5", "stid", "1", "recruit_start", "2020-01-01 08:00", "recruit_end", "2099-01-01 08:00",
                    "service_start", "2099-02-01 08:00", "service_end", "2099-02-01 12:00");
            // 9 + i expects the new activities to take ids 10 through 26, after the ones already
            // held.
            post("_volunt_sign", "volunt_id", "3", "activity_id", "" + (9 + i));
        }
        login("volunteer", false);
        JoinActActivity joined = Robolectric.setupActivity(JoinActActivity.class);
        settle();
        // The volunteer has 4 activities from before plus 17, so 21: a first page of 20, then one
        // more after the scroll.
        assertEquals(20, rows(list(joined)).size());
        // neither the community list's tcount (3) nor the service types' (4) is the total
        closePopupsAndScroll(joined, R.id.community_text, R.id.service_text);
        assertEquals(21, rows(list(joined)).size());

        login("community", true);
        SocietyActActivity managed = Robolectric.setupActivity(SocietyActActivity.class);
        settle();
        // The manager has 5 activities plus 17, so 22: 20 on the first page, then 2.
        assertEquals(20, rows(list(managed)).size());
        closePopupsAndScroll(managed, R.id.service_text);
        assertEquals(22, rows(list(managed)).size());
    }
}
