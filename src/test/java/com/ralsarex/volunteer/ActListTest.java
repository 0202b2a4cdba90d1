package com.ralsarex.volunteer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.zxing.activity.CaptureActivity;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.ui.main.MainActivity;
import com.ralsarex.volunteer.utils.RecyclerViewPopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 5: ActFragment's list (paging, hot header, filters) and its scan to sign in. */
public class ActListTest extends ServerTestBase {

    /** Calls a server method directly (outside the app), answering the reply's data. */
    static JSONObject post(String method, String... fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppNetConfig.URL + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
    }

    /** The button the server now offers volunteer 3 ("volunteer") on an activity. */
    static String voluntBtn(int aid) throws IOException {
        return post("_volunt_btn", "activity_id", "" + aid, "volunt_id", "3").getString("btn");
    }

    /** Adds n recruiting activities of 阳光社区 through the server's own _activity_add. */
    private static void addActs(int n) throws IOException {
        JSONObject user = post("_manager_login", "role", "1", "user_name", "community", "pass_word", "123456");
        for (int i = 1; i <= n; i++) {
            post("_activity_add", "user_id", user.getString("id"), "token", user.getString("token"), "atitle", "新增活动" + i,
                    "anum", "5", "stid", "1", "recruit_start", "2020-01-01 08:00", "recruit_end", "2099-01-01 08:00",
                    "service_start", "2099-02-01 08:00", "service_end", "2099-02-01 12:00");
        }
    }

    static MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        settle();
        return main;
    }

    static LRecyclerView list(Activity a) {
        return a.findViewById(R.id.recycler_view);
    }

    /** Each row's texts, the hot header first when shown; the footer left out. */
    static List<List<String>> rows(Activity a) {
        ViewGroup rows = (ViewGroup) list(a).getChildAt(0);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount() - 1; i++) {
            out.add(texts(rows.getChildAt(i)));
        }
        return out;
    }

    static String footer(Activity a) {
        ViewGroup rows = (ViewGroup) list(a).getChildAt(0);
        return String.join("", texts(rows.getChildAt(rows.getChildCount() - 1)));
    }

    /** Opens a filter popup and answers its entries. */
    private static RecyclerViewPopupWindow popup(Activity a, int label) throws InterruptedException {
        a.findViewById(label).performClick();
        settle();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return (RecyclerViewPopupWindow) p;
    }

    private static void choose(Activity a, int label, String entry) throws InterruptedException {
        ViewGroup entries = (ViewGroup) popup(a, label).recyclerView.getChildAt(0);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (texts(entries.getChildAt(i)).contains(entry)) {
                entries.getChildAt(i).performClick();
            }
        }
        settle();
    }

    private static List<String> titles(Activity a) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(a).subList(1, rows(a).size())) {
            out.add(row.get(0));
        }
        return out;
    }

    @Test
    public void firstTabShowsTheHotActivityAndEveryActivityWithItsStatus() throws Exception {
        MainActivity main = main();
        List<List<String>> rows = rows(main);
        // the header: the hot activity (1, recruiting)
        assertEquals(List.of("热门活动", "社区敬老院陪伴活动", "阳光社区"), rows.get(0).subList(0, 3));
        assertEquals("招募中", rows.get(0).get(4));
        assertEquals(10, rows.size());
        // newest first; the status label of 1, 11, 2 and 3 (the row adapter writes 1 as "招幕中")
        assertEquals(List.of("全区义务植树", "天河区民政局"), rows.get(1).subList(0, 2));
        assertEquals("招幕中", rows.get(1).get(3));
        assertEquals(List.of("夜间治安巡逻", "招募结束"), List.of(rows.get(6).get(0), rows.get(6).get(3)));
        assertEquals(List.of("社区垃圾分类宣传", "进行中"), List.of(rows.get(5).get(0), rows.get(5).get(3)));
        assertEquals(List.of("重阳节慰问老人", "已结束"), List.of(rows.get(3).get(0), rows.get(3).get(3)));
        // 9 rows are less than a page: nothing more to load
        assertEquals("没有更多了", footer(main));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoMore() throws Exception {
        addActs(16);
        MainActivity main = main();
        assertEquals(21, rows(main).size());
        assertEquals("新增活动16", rows(main).get(1).get(0));
        assertEquals("", footer(main));

        list(main).scrollTo(0, Integer.MAX_VALUE);
        settle();
        assertEquals(26, rows(main).size());
        assertEquals("社区敬老院陪伴活动", rows(main).get(25).get(0));
        assertEquals("没有更多了", footer(main));
    }

    @Test
    public void aFilterPopupClosedUnchosenLeavesPagingToTheActivityTotal() throws Exception {
        addActs(16);
        MainActivity main = main();
        // the community list's own tcount (3) must not stand in for the activities' 25
        popup(main, R.id.community_text).dismiss();
        list(main).scrollTo(0, Integer.MAX_VALUE);
        settle();
        assertEquals(26, rows(main).size());
    }

    @Test
    public void communityAndServiceFiltersNarrowTheListAndAllClearsThem() throws Exception {
        MainActivity main = main();
        RecyclerViewPopupWindow communities = popup(main, R.id.community_text);
        assertEquals(List.of("全部", "阳光社区", "和平社区", "幸福社区"), texts(communities.recyclerView));
        // a tap outside closes the popup without a choice
        communities.dismiss();
        assertFalse(communities.isShowing());

        choose(main, R.id.community_text, "和平社区");
        assertEquals("和平社区", ((TextView) main.findViewById(R.id.community_text)).getText().toString());
        assertEquals(List.of("全民健身日服务", "文化广场义务讲解", "河道清洁志愿行动"), titles(main));
        assertEquals("社区敬老院陪伴活动", rows(main).get(0).get(1));

        choose(main, R.id.service_text, "环境保护");
        assertEquals(List.of("河道清洁志愿行动"), titles(main));
        // the chosen community is the ticked one when the popup opens again
        ViewGroup entries = (ViewGroup) popup(main, R.id.community_text).recyclerView.getChildAt(0);
        assertEquals(View.VISIBLE, entries.getChildAt(2).findViewById(R.id.yes_img).getVisibility());
        assertEquals(View.GONE, entries.getChildAt(0).findViewById(R.id.yes_img).getVisibility());

        choose(main, R.id.community_text, "全部");
        assertEquals(List.of("全区义务植树", "社区垃圾分类宣传", "河道清洁志愿行动"), titles(main));
        choose(main, R.id.service_text, "全部");
        assertEquals(9, titles(main).size());
    }

    /** Taps the scan button and confirms the code in the scanner; the result goes back to the list. */
    private static void scan(MainActivity main, String code) throws InterruptedException {
        main.findViewById(R.id.title_right_ll).performClick();
        CaptureActivity capture = next(main, CaptureActivity.class);
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        assertTrue(capture.isFinishing());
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
        scan(main, post("_activity_details", "activity_id", "5").getString("qr_code"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已签到", voluntBtn(5));
    }

    @Test
    public void scanningIsOnlyForVolunteersAndOnlyForTheirOwnActivities() throws Exception {
        assertEquals(View.GONE, main().findViewById(R.id.title_right_ll).getVisibility());
        login("community", true);
        assertEquals(View.GONE, main().findViewById(R.id.title_right_ll).getVisibility());

        login("volunteer", false);
        scan(main(), post("_activity_details", "activity_id", "6").getString("qr_code"));
        assertEquals("您未报名该活动", ShadowToast.getTextOfLatestToast());
        assertEquals("未报名", voluntBtn(6));
    }
}
