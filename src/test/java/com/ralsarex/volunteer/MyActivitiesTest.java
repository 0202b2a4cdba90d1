package com.ralsarex.volunteer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsarex.volunteer.ui.act.ActDetailActivity;
import com.ralsarex.volunteer.ui.main.MainActivity;
import com.ralsarex.volunteer.ui.my.JoinActActivity;
import com.ralsarex.volunteer.ui.my.SocietyActActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 活动管理 (SocietyActActivity) and 参加的活动 (JoinActActivity), opened from 个人中心. */
public class MyActivitiesTest extends ServerTestBase {

    private static List<String> rows(android.app.Activity screen) {
        return texts(screen.findViewById(R.id.recycler_view));
    }

    /** Taps the filter text, then the popup's row at index (0 is 全部). */
    private static void pick(android.app.Activity screen, int filter, int index) throws InterruptedException {
        screen.findViewById(filter).performClick();
        settle();
        AddActTest.popupRows().getChildAt(index).performClick();
        settle();
    }

    @Test
    public void societyActListsTheManagersActivitiesByServiceType() throws Exception {
        MainActivity main = AddActTest.mine("community", true);
        main.findViewById(R.id.community_act_text).performClick();
        SocietyActActivity list = next(main, SocietyActActivity.class);
        assertEquals("活动管理", ((TextView) list.findViewById(R.id.title_name)).getText().toString());
        assertEquals("添加", ((TextView) list.findViewById(R.id.text_right)).getText().toString());
        List<String> shown = rows(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("重阳节慰问老人", "社区垃圾分类宣传", "夜间治安巡逻", "少儿课后辅导", "社区敬老院陪伴活动")));
        assertFalse(shown.toString(), shown.contains("河道清洁志愿行动")); // community2's

        pick(list, R.id.service_text, 2); // 环境保护
        assertEquals("环境保护", ((TextView) list.findViewById(R.id.service_text)).getText().toString());
        shown = rows(list);
        assertTrue(shown.toString(), shown.contains("社区垃圾分类宣传"));
        assertFalse(shown.toString(), shown.contains("重阳节慰问老人"));

        pick(list, R.id.service_text, 0); // 全部
        assertTrue(rows(list).contains("重阳节慰问老人"));
    }

    @Test
    public void joinActListsTheUsersActivitiesByCommunityAndServiceType() throws Exception {
        MainActivity main = AddActTest.mine("volunteer", false);
        main.findViewById(R.id.user_act_text).performClick();
        JoinActActivity list = next(main, JoinActActivity.class);
        List<String> shown = rows(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("全民健身日服务", "重阳节慰问老人", "社区垃圾分类宣传", "夜间治安巡逻")));
        assertFalse(shown.toString(), shown.contains("社区敬老院陪伴活动"));
        list.findViewById(R.id.community_text).performClick();
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // a tap outside: no choice

        pick(list, R.id.community_text, 1); // 阳光社区
        shown = rows(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("重阳节慰问老人", "社区垃圾分类宣传", "夜间治安巡逻")));
        assertFalse(shown.toString(), shown.contains("全民健身日服务"));
        pick(list, R.id.service_text, 3); // 社区治安, still in 阳光社区
        assertEquals("社区治安", ((TextView) list.findViewById(R.id.service_text)).getText().toString());
        shown = rows(list);
        assertTrue(shown.toString(), shown.contains("夜间治安巡逻"));
        assertFalse(shown.toString(), shown.contains("重阳节慰问老人"));
        pick(list, R.id.community_text, 0); // 全部, still 社区治安
        shown = rows(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("夜间治安巡逻", "全民健身日服务")));

        ((ViewGroup) ((ViewGroup) list.findViewById(R.id.recycler_view)).getChildAt(0)).getChildAt(1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ActDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("ID", 0)); // 夜间治安巡逻
    }

    private static int count(android.app.Activity screen) {
        return ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.recycler_view)).getChildAt(0)).getChildCount() - 1;
    }

    /** Opens the filter popup, closes it unchosen, then scrolls to the end of the list. */
    private static void closePopupAndScroll(android.app.Activity screen, int filter) throws InterruptedException {
        screen.findViewById(filter).performClick();
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        screen.findViewById(R.id.recycler_view).scrollTo(0, Integer.MAX_VALUE);
        settle();
    }

    @Test
    public void bothListsPageToTheirOwnTotalAfterAFilterPopupIsClosedUnchosen() throws Exception {
        JSONObject manager = AddActTest.post("_manager_login", "role=1&user_name=community&pass_word=123456");
        for (int i = 1; i <= 17; i++) { // 17 more recruiting activities, each signed up by the volunteer (id 3)
            AddActTest.post("_activity_add", "user_id=2&token=" + manager.getString("token") + "&atitle=A" + i
                    + "&anum=5&stid=1&recruit_start=2020-01-01 08:00&recruit_end=2099-01-01 08:00"
                    + "&service_start=2099-02-01 08:00&service_end=2099-02-01 12:00");
            AddActTest.post("_volunt_sign", "volunt_id=3&activity_id=" + (9 + i));
        }
        login("volunteer", false);
        JoinActActivity joined = Robolectric.setupActivity(JoinActActivity.class);
        settle();
        assertEquals(20, count(joined));
        closePopupAndScroll(joined, R.id.community_text); // the community list's tcount (3) is not the total
        assertEquals(21, count(joined));

        login("community", true);
        SocietyActActivity managed = Robolectric.setupActivity(SocietyActActivity.class);
        settle();
        assertEquals(20, count(managed));
        closePopupAndScroll(managed, R.id.service_text); // nor is the service types' (4)
        assertEquals(22, count(managed));
    }
}
