/*
 * Fills in and submits AddActActivity through its real widgets against the test server, both as a
 * new activity from the society list and as an edit from the detail. Each test then checks the
 * toast, that the form closes, the refreshed list and the record the server stored. Helpers stand
 * in for user input: region turns the region dialog's wheels, poster answers the media picker with
 * a file, and time confirms a date dialog's preset value. One test walks the empty-field messages
 * in form order; another checks that the region picker stays closed while the area tree is
 * missing.
 */
package com.ralsarex.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralsarex.volunteer.ui.act.ActDetailActivity;
import com.ralsarex.volunteer.ui.my.AddActActivity;
import com.ralsarex.volunteer.ui.my.SocietyActActivity;
import com.syroro.base.utils.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 添加活动 / 编辑活动 (AddActActivity), from 活动管理's 添加 and the detail's 编辑. */
public class AddActTest extends ServerTestBase {

    /**
     * Fixed bytes written as the picked image, so the file fetched back from the server can be
     * compared byte for byte.
     */
    private static final byte[] POSTER = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};

    /** What the server now holds for its newest activity. */
    private static JSONObject newest() throws Exception {
        // Asks for a page of one row and takes its aid, relying on the list coming newest first.
        int aid = post("_activity_list", "page_size", "1", "page_index", "1").getJSONArray("ttable").getJSONObject(0).getIntValue("aid");
        return post("_activity_details", "activity_id", "" + aid);
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the region picker, turns its wheels to the given rows (as a user's scroll does) and confirms. */
    private static void region(AddActActivity add, int... rows) {
        add.findViewById(R.id.address_ll).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewGroup picker = (ViewGroup) find(root, "确定").getParent().getParent(); // title bar, then the wheels
        for (int i = 0; i < rows.length; i++) {
            // Wheel i is the i-th child of the picker's second child, the row after the title bar.
            NumberPicker wheel = (NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(i);
            // setValue does not call the change listener; on a device only the user's scrolling
            // does.
            wheel.setValue(rows[i]);
            if (i < 2) { // the first two wheels refill the ones after them
                shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, rows[i]);
            }
        }
        // With no rows given, the wheels keep their first rows, so region(add) confirms them
        // unchanged.
        find(root, "确定").performClick();
    }

    /** Taps the poster, lets the system picker answer with a new image file, and waits for the upload. */
    private static void poster(AddActActivity add) throws Exception {
        add.findViewById(R.id.act_pic_img).performClick();
        MediaActivity media = next(add, MediaActivity.class);
        // Written under the app's files directory so the picker's answer can point at a real file
        // by file URI.
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "poster.png");
        Files.write(png.toPath(), POSTER);
        // The answer goes to the request MediaActivity itself started, as the system picker's
        // result would.
        shadowOf(media).receiveResult(shadowOf(media).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // settle lets the upload run before the check.
        settle();
        assertTrue(media.isFinishing());
    }

    private static void time(AddActActivity add, int id) {
        add.findViewById(id).performClick();
        // Confirms the date dialog at its preset value; the latest dialog is the one the tap just
        // opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.date_confirm_text).performClick();
    }

    @Test
    public void addFromSocietyActShowsInTheList() throws Exception {
        ActivityController<SocietyActActivity> listCtl = fromCentre("community", true, R.id.community_act_text, SocietyActActivity.class);
        SocietyActActivity acts = listCtl.get();
        acts.findViewById(R.id.title_right_ll).performClick();
        // Pausing the list here lets the later resume stand for returning to it, after which it
        // must show the new activity.
        listCtl.pause();
        AddActActivity add = next(acts, AddActActivity.class);
        assertEquals("添加活动", text(add, R.id.title_name));

        set(add, R.id.tittle_edit, "周末义务献血");
        set(add, R.id.anum_edit, "30");
        region(add); // over the tree MainActivity cached, first rows
        assertEquals("广东省广州市天河区", text(add, R.id.address_text));
        set(add, R.id.address_edit, "天河献血站");
        filter(add.getWindow().getDecorView(), R.id.service_type_ll, "社区治安");
        assertEquals("社区治安", text(add, R.id.service_type_text));
        set(add, R.id.service_edit, "社区居民");
        for (int id : new int[]{R.id.recruit_start_time_text, R.id.recruit_end_time_text,
                R.id.service_start_time_text, R.id.service_end_time_text}) {
            // Each time field keeps its dialog's preset value, because time confirms without
            // turning a wheel.
            time(add, id);
        }
        set(add, R.id.remark_edit, "无偿献血，奉献爱心。");
        poster(add);

        add.findViewById(R.id.add_text).performClick();
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        listCtl.resume();
        settle();
        assertEquals("周末义务献血", texts(list(acts)).get(0));

        JSONObject saved = newest();
        assertEquals("周末义务献血", saved.getString("atitle"));
        assertEquals(3, saved.getIntValue("stid"));
        assertEquals("社区居民", saved.getString("object"));
        assertEquals("天河区", saved.getString("service_area_area"));
        // The form shows yyyy-MM-dd HH:mm while the server stores seconds, so the confirmed text
        // plus ":00" must equal the stored end.
        assertEquals(text(add, R.id.service_end_time_text) + ":00", saved.getString("service_end"));
        // pic is a path on the server; fetching it must return the bytes the poster step uploaded.
        try (InputStream in = new URL("http://volunteer.example/" + saved.getString("pic")).openStream()) {
            assertArrayEquals(POSTER, in.readAllBytes()); // the uploaded poster is served back
        }
    }

    @Test
    public void editFromTheDetailSavesInPlace() throws Exception {
        ActivityController<SocietyActActivity> listCtl = fromCentre("community", true, R.id.community_act_text, SocietyActActivity.class);
        SocietyActActivity acts = listCtl.get();
        // The row count before editing is compared after saving to show that no row was added.
        int count = rows(list(acts)).size();
        rows(list(acts)).get(0).performClick(); // 重阳节慰问老人
        listCtl.pause();
        ActDetailActivity detail = next(acts, ActDetailActivity.class);
        assertEquals("编辑", text(detail, R.id.text_right));
        detail.findViewById(R.id.title_right_ll).performClick();
        AddActActivity edit = next(detail, AddActActivity.class);
        assertEquals("编辑活动", text(edit, R.id.title_name));
        assertEquals("重阳节慰问老人", text(edit, R.id.tittle_edit));
        assertEquals("广东省广州市天河区", text(edit, R.id.address_text));
        assertEquals("助老服务", text(edit, R.id.service_type_text));
        JSONObject before = post("_activity_details", "activity_id", "7");
        // Cutting the 19 characters of yyyy-MM-dd HH:mm:ss at 16 leaves yyyy-MM-dd HH:mm, the
        // form's pattern.
        assertEquals(before.getString("recruit_end").substring(0, 16), text(edit, R.id.recruit_end_time_text));

        set(edit, R.id.tittle_edit, "重阳节敬老慰问");
        set(edit, R.id.anum_edit, "12");
        edit.findViewById(R.id.add_text).performClick();
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        listCtl.resume();
        settle();
        assertEquals("重阳节敬老慰问", texts(list(acts)).get(0));
        assertEquals(count, rows(list(acts)).size()); // saved in place, nothing added

        JSONObject after = post("_activity_details", "activity_id", "7");
        assertEquals(12, after.getIntValue("anum"));
        // Fields the form left untouched must come back unchanged.
        for (String k : new String[]{"stid", "object", "pic", "service_area_add", "mid"}) {
            assertEquals(k, before.getString(k), after.getString(k));
        }
        assertEquals(before.getString("service_end").substring(0, 16) + ":00", after.getString("service_end")); // the form keeps minutes
    }

    @Test
    public void theRegionPickerWaitsForTheAreaTree() throws Exception {
        System.setProperty("http.proxyPort", "1"); // the area tree doesn't come
        AddActActivity add = Robolectric.setupActivity(AddActActivity.class);
        settle();
        add.findViewById(R.id.address_ll).performClick();
        // null means that no dialog at all has opened in this test, whether for the region or
        // anything else.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Like Runnable, but run may throw, so steps can call poster with its checked exceptions.
     */
    private interface Step {
        void run() throws Exception;
    }

    @Test
    public void eachEmptyFieldIsNamedAndTheObjectIsOptional() throws Exception {
        login("community", true);
        // No area tree is cached before the form opens, so the region step relies on the form's
        // own fetch.
        assertNull(ACache.get(RuntimeEnvironment.getApplication()).getAsString("AREA"));
        AddActActivity add = Robolectric.setupActivity(AddActActivity.class);
        settle(); // the form fetches the area tree itself
        // fill[i] fills the field that named[i] asked for on the submit just before it, so the
        // fields are filled in form order and each submit names the next empty one.
        Step[] fill = {
                () -> set(add, R.id.tittle_edit, "垃圾分类入户指导"),
                () -> set(add, R.id.anum_edit, "8"),
                () -> region(add, 1, 1, 1),
                () -> set(add, R.id.address_edit, "江北区文化站"),
                () -> {
                    PopupWindow popup = popup(add.getWindow().getDecorView(), R.id.service_type_ll);
                    popup.getContentView().performClick(); // beside the rows
                    assertTrue(popup.isShowing());
                    // Row 1 of the service types, saved as stid 2.
                    rows(popup.getContentView().findViewById(R.id.popup_recycler_view)).get(1).performClick();
                },
                () -> time(add, R.id.recruit_start_time_text),
                () -> time(add, R.id.recruit_end_time_text),
                () -> time(add, R.id.service_start_time_text),
                () -> time(add, R.id.service_end_time_text),
                () -> set(add, R.id.remark_edit, "上门讲解垃圾分类。"),
                () -> {
                    System.setProperty("http.proxyPort", "1"); // the upload fails
                    poster(add);
                    assertEquals("上传失败，请检测网络连接", ShadowToast.getTextOfLatestToast());
                    // The failed upload leaves no poster, so submitting still asks for the poster.
                    add.findViewById(R.id.add_text).performClick();
                    assertEquals("请上传海报", ShadowToast.getTextOfLatestToast());
                    // Restores the proxy port to the test server before the upload is retried.
                    System.setProperty("http.proxyPort", String.valueOf(server.port()));
                    poster(add);
                },
        };
        String[] named = {"请输入标题", "请输入活动人数", "请选择区域", "请输入地址", "请选择服务类型", "请选择招募开始时间",
                "请选择招募结束时间", "请选择服务开始时间", "请选择服务结束时间", "请填写项目详情", "请上传海报"};
        // Each submit must fail with the next message and keep the form open before the step runs.
        for (int i = 0; i < fill.length; i++) {
            add.findViewById(R.id.add_text).performClick();
            settle();
            assertEquals(named[i], ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
            fill[i].run();
        }
        // Rows 1, 1 and 1 of the region wheels.
        assertEquals("浙江省宁波市江北区", text(add, R.id.address_text));
        add.findViewById(R.id.add_text).performClick();
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = newest();
        assertEquals("垃圾分类入户指导", saved.getString("atitle"));
        assertEquals("浙江省/宁波市/江北区", saved.getString("service_area_province") + "/"
                + saved.getString("service_area_city") + "/" + saved.getString("service_area_area"));
        assertEquals(2, saved.getIntValue("stid"));
        // The object field was never filled and is saved empty, so it is optional.
        assertEquals("", saved.getString("object"));
    }
}
