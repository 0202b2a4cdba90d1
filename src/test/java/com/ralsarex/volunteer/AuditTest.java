/*
 * Drives a community manager's two audit queues against the test server. Each test opens a queue
 * from 个人中心 and acts on one row through its audit popup. It then reopens the public list and a
 * fresh queue, so the outcome is checked as the server stored it and not only as the screen shows
 * it. Approving a volunteer must remove the row and list the person under a matching service type.
 * Returning an organisation must remove it from the queue and keep it out of SocietyActivity.
 */
package com.ralsarex.volunteer;

import android.view.View;
import android.widget.PopupWindow;

import com.ralsarex.volunteer.ui.my.AuditSocietyActivity;
import com.ralsarex.volunteer.ui.my.AuditVolunteerActivity;
import com.ralsarex.volunteer.ui.my.SocietyActivity;
import com.ralsarex.volunteer.ui.my.VolunteerActivity;
import com.ralsarex.volunteer.ui.volunteer.VolunteerDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A community manager's 审核志愿者 and 审核社会组织. */
public class AuditTest extends ServerTestBase {

    @Test
    public void approvedVolunteerLeavesTheQueueAndShowsInTheCommunitysList() throws Exception {
        AuditVolunteerActivity queue = fromCentre("community", true, R.id.community_audit_volunteer_text, AuditVolunteerActivity.class).get();
        View list = queue.findViewById(R.id.recycler_view);
        assertEquals(List.of("赵磊", "马骏"), names(list));
        rows(list).get(1).performClick();
        // Tapping the second row opens the detail screen with that volunteer's id as a
        // serializable extra, here 141 for 马骏.
        assertEquals(141, next(queue, VolunteerDetailActivity.class).getIntent().getSerializableExtra("ID"));

        PopupWindow popup = popup(rows(list).get(1), R.id.audit_text);
        // The popup lists its three choices in this order. popup_level_two_text is 通过审核,
        // popup_level_three_text is 退回申请 and popup_cancel_text is 取消, as the toasts after each
        // click confirm.
        assertEquals(List.of("通过审核", "退回申请", "取消"), texts(popup.getContentView()));
        popup.getContentView().findViewById(R.id.popup_level_two_text).performClick();
        // settle is called after every action that reaches the server and before anything on
        // screen is checked.
        settle();
        assertFalse(popup.isShowing());
        assertEquals(List.of("赵磊"), names(list));
        assertEquals("已通过审核", ShadowToast.getTextOfLatestToast());

        VolunteerActivity volunteers = Robolectric.setupActivity(VolunteerActivity.class);
        settle();
        // The approved volunteer has to appear under 社区治安 but not under 文化教育, which shows the
        // filter narrows the list and does not just show everyone.
        filter(volunteers.getWindow().getDecorView(), R.id.service_text, "社区治安");
        assertEquals(List.of("马骏"), names(volunteers.findViewById(R.id.recycler_view)));
        filter(volunteers.getWindow().getDecorView(), R.id.service_text, "文化教育");
        assertEquals(List.of(), names(volunteers.findViewById(R.id.recycler_view)));
        // A newly created queue activity loads its rows again, so a single remaining row proves
        // the approval was stored and the row was not only dropped from the adapter.
        queue = Robolectric.setupActivity(AuditVolunteerActivity.class);
        settle();
        assertEquals(List.of("赵磊"), names(queue.findViewById(R.id.recycler_view)));
    }

    @Test
    public void returnedOrganisationLeavesTheQueueAndStaysOutOfTheLists() throws Exception {
        AuditSocietyActivity queue = fromCentre("community", true, R.id.community_audit_community_text, AuditSocietyActivity.class).get();
        View list = queue.findViewById(R.id.recycler_view);
        assertEquals(List.of("仁心义诊队"), names(list));
        PopupWindow popup = popup(rows(list).get(0), R.id.audit_text);
        // Cancelling has to close the popup and send nothing, which is why the organisation is
        // still listed afterwards.
        popup.getContentView().findViewById(R.id.popup_cancel_text).performClick();
        settle();
        assertFalse(popup.isShowing());
        assertEquals(List.of("仁心义诊队"), names(list));

        // A new popup is opened for the return because the first one was closed by the cancel.
        popup(rows(list).get(0), R.id.audit_text).getContentView().findViewById(R.id.popup_level_three_text).performClick();
        settle();
        assertEquals(List.of(), names(list));
        assertEquals("已退回申请", ShadowToast.getTextOfLatestToast());

        SocietyActivity societies = Robolectric.setupActivity(SocietyActivity.class);
        settle();
        // The returned organisation must not show up under its service type in the public society
        // list.
        filter(societies.getWindow().getDecorView(), R.id.service_text, "助老服务");
        assertEquals(List.of(), names(societies.findViewById(R.id.recycler_view)));
        queue = Robolectric.setupActivity(AuditSocietyActivity.class);
        settle();
        assertEquals(List.of(), names(queue.findViewById(R.id.recycler_view)));
    }
}
