/*
 * Tests the exchange records and member management screens reached from 个人中心, using data the test
 * server holds. Extra records or members are seeded before a screen opens, to check paging by
 * twenty and where the next page starts. Member changes are made through UserAddActivity. The
 * manage screen is then run through comeBack and read again, so each check reflects what the
 * server now holds. The last test binds the member adapter directly, with no server involved.
 */
package com.ralsarex.volunteer;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ralsarex.volunteer.adapter.my.ItemUserManageRlAdapter;
import com.ralsarex.volunteer.bean.my.MemberBean;
import com.ralsarex.volunteer.ui.my.UserAddActivity;
import com.ralsarex.volunteer.ui.my.UserManageActivity;
import com.ralsarex.volunteer.ui.my.UserRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 兑换记录 and 成员管理, opened from 个人中心. */
public class MembersTest extends ServerTestBase {

    /**
     * Joins the texts of row i into one string, which serves both for the contains checks and as
     * the failure message.
     */
    private static String rowTexts(Activity screen, int i) {
        return texts(rows(list(screen)).get(i)).toString();
    }

    /**
     * All four fields are set on every call, so an empty string clears whatever the previous case
     * typed.
     */
    private static void fill(Activity form, String name, String mail, String tel, String address) {
        ((EditText) form.findViewById(R.id.name_edit)).setText(name);
        ((EditText) form.findViewById(R.id.mail_edit)).setText(mail);
        ((EditText) form.findViewById(R.id.tel_edit)).setText(tel);
        ((EditText) form.findViewById(R.id.address_edit)).setText(address);
    }

    /** Leaves the screen for another and comes back, as the user does returning from the form. */
    private static void comeBack(ActivityController<?> screen) throws InterruptedException {
        // Runs the lifecycle calls in the order Android uses when another screen closes over this
        // one. The tests rely on this path to make the list load again.
        screen.pause().stop().restart().start().resume();
        settle();
    }

    // ---- 兑换记录 ----

    @Test
    public void recordsPageByTwentyAndStopAtTheTotal() throws Exception {
        // Adds 23 exchanges for user 3. With the two already held that makes 25, which is one page
        // of 20 plus a second page of 5.
        for (int i = 1; i <= 23; i++) {
            server.addExchange(3, "兑换" + i, i);
        }
        UserRecordActivity records = fromCentre("volunteer", false, R.id.user_record_text, UserRecordActivity.class).get();
        List<String> shown = texts(records.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("兑换记录") && shown.contains("张小明"));
        assertEquals(20, rows(list(records)).size());
        // Scrolling to the largest offset reaches the list's end, which asks for the next page.
        list(records).scrollTo(0, Integer.MAX_VALUE);
        settle();
        assertEquals(25, rows(list(records)).size());
        // newest first: the seeded two come last
        assertTrue(rowTexts(records, 23), rowTexts(records, 23).contains("兑换公交卡充值") && rowTexts(records, 23).contains("30分"));
        assertTrue(rowTexts(records, 24), rowTexts(records, 24).contains("兑换环保购物袋") && rowTexts(records, 24).contains("20分"));
        // Once all 25 are shown the footer says there is nothing more.
        assertEquals("没有更多了", footer(list(records)));
    }

    // ---- 成员管理 ----

    @Test
    public void organisationListsAndAddsMembers() throws Exception {
        ActivityController<UserManageActivity> screen = fromCentre("org", false, R.id.user_member_text, UserManageActivity.class);
        UserManageActivity manage = screen.get();
        // The organisation starts with three members, 林晓 first.
        assertEquals(3, rows(list(manage)).size());
        assertTrue(rowTexts(manage, 0), rowTexts(manage, 0).contains("林晓") && rowTexts(manage, 0).contains("13900000001"));

        // add_text is the add button on the manage screen and the save button on the form.
        manage.findViewById(R.id.add_text).performClick();
        UserAddActivity add = next(manage, UserAddActivity.class);
        assertTrue(texts(add.getWindow().getDecorView()).contains("添加成员"));
        fill(add, "新成员", "new@example.com", "13911112222", "广州市天河区新路1号");
        add.findViewById(R.id.add_text).performClick();
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        comeBack(screen);
        assertEquals(4, rows(list(manage)).size());
        // The new member is added at the end, index 3, and its mail is shown after the 邮箱： label.
        assertTrue(rowTexts(manage, 3), rowTexts(manage, 3).contains("新成员") && rowTexts(manage, 3).contains("邮箱：new@example.com"));
    }

    @Test
    public void eachEmptyMemberFieldIsNamedAndNothingIsSent() throws Exception {
        ActivityController<UserManageActivity> screen = fromCentre("org", false, R.id.user_member_text, UserManageActivity.class);
        screen.get().findViewById(R.id.add_text).performClick();
        UserAddActivity add = next(screen.get(), UserAddActivity.class);
        // Each case fills one more field than the one before. The toasts show the order of the
        // checks: name, mail, phone, address.
        String[][] cases = {
                {"", "", "", "", "请输入姓名"},
                {"新成员", "", "", "", "请输入邮箱"},
                {"新成员", "new@example.com", "", "", "请输入电话号码"},
                {"新成员", "new@example.com", "13911112222", "", "请输入地址"},
        };
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[2], c[3]);
            add.findViewById(R.id.add_text).performClick();
            settle();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            // Every refusal keeps the form open.
            assertFalse(add.isFinishing());
        }
        comeBack(screen);
        // Still three rows on return, so none of the refused forms reached the server.
        assertEquals(3, rows(list(screen.get())).size());
    }

    @Test
    public void editSavesTheMemberAndDeleteRemovesTheRow() throws Exception {
        ActivityController<UserManageActivity> screen = fromCentre("org", false, R.id.user_member_text, UserManageActivity.class);
        UserManageActivity manage = screen.get();

        // Row 1's edit icon opens the same form in edit mode, filled with that member's data.
        rows(list(manage)).get(1).findViewById(R.id.edit_img).performClick();
        UserAddActivity edit = next(manage, UserAddActivity.class);
        assertTrue(texts(edit.getWindow().getDecorView()).contains("编辑成员"));
        assertEquals("何伟", ((EditText) edit.findViewById(R.id.name_edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.tel_edit)).setText("13700000000");
        edit.findViewById(R.id.add_text).performClick();
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        comeBack(screen);
        // The count stays at 3 because the edit updates the member instead of adding one.
        assertEquals("edited in place, not added", 3, rows(list(manage)).size());
        assertTrue(rowTexts(manage, 1), rowTexts(manage, 1).contains("何伟") && rowTexts(manage, 1).contains("13700000000"));

        // Delete acts at once, with no confirmation step before settle.
        rows(list(manage)).get(0).findViewById(R.id.delete_btn).performClick();
        settle();
        assertEquals(2, rows(list(manage)).size());
        assertFalse(texts(list(manage)).toString().contains("林晓"));
        comeBack(screen);
        // the server no longer holds it either
        assertEquals(2, rows(list(manage)).size());
        assertTrue(rowTexts(manage, 0), rowTexts(manage, 0).contains("何伟"));
    }

    @Test
    public void afterADeleteTheNextPageSkipsNoMember() throws Exception {
        // Logs the org account in through the API to get its id and token, then adds 20 members.
        // With the three held before, that makes 23.
        JSONObject org = post("_manager_login", "role", "2", "user_name", "org", "pass_word", "123456");
        for (int i = 1; i <= 20; i++) {
            post("_organization_member_add", "user_id", org.getString("id"), "token", org.getString("token"),
                    "real_name", "成员" + i, "mail", "", "tel", "", "live_address", "");
        }
        UserManageActivity manage = fromCentre("org", false, R.id.user_member_text, UserManageActivity.class).get();
        assertEquals(20, rows(list(manage)).size());
        // After this delete the server holds 22, and 19 rows are shown. The next page must start
        // at position 19 and bring the last 3. Starting at 20 would skip one member and end at 21
        // rows.
        rows(list(manage)).get(0).findViewById(R.id.delete_btn).performClick();
        settle();
        list(manage).scrollTo(0, Integer.MAX_VALUE);
        settle();
        assertEquals(22, rows(list(manage)).size());
        assertTrue(rowTexts(manage, 21), rowTexts(manage, 21).contains("成员20"));
    }

    @Test
    public void aMemberWithNoPictureStillShows() throws Exception {
        // The member has only a name and no picture, and binding it must still show that name.
        MemberBean member = new MemberBean();
        member.setReal_name("林晓");
        Activity screen = Robolectric.setupActivity(Activity.class);
        ItemUserManageRlAdapter adapter = new ItemUserManageRlAdapter(screen);
        adapter.setDataList(List.of(member));
        assertTrue(texts(bindOne(adapter, screen)).contains("林晓"));
    }
}
