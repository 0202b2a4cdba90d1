/*
 * Drives ActDetailActivity end to end in Robolectric against the test server. Each test logs in as
 * a role or stays a guest and opens an activity from the main list or its header. shown then plays
 * the WebView's page loading, and the test checks the title button's word and what tapping it
 * does. The PostingWebView shadow records form bodies so the manager's posted login can be
 * checked, and page holds the last fetched HTML for content checks.
 */
package com.ralsarex.volunteer;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsarex.volunteer.ui.act.ActDetailActivity;
import com.ralsarex.volunteer.ui.main.MainActivity;
import com.ralsarex.volunteer.ui.my.AddActActivity;
import com.ralsarex.volunteer.ui.my.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActDetailActivity opened from the list, its page and its title button per role and state. */
@Config(shadows = ActDetailTest.PostingWebView.class)
public class ActDetailTest extends ServerTestBase {

    /** Robolectric's WebView keeps no trace of postUrl: this one keeps the form body and loads the address. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static, so the test can read it after the activity posts; each postUrl overwrites it.
         */
        static String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            posted = new String(postData, StandardCharsets.UTF_8);
            // Loading the address afterwards makes getLastLoadedUrl report it, which shown then
            // fetches.
            loadUrl(url);
        }
    }

    /**
     * Captures the address inside a location.replace('...') call in a page's script.
     */
    private static final Pattern FORWARD = Pattern.compile("location\\.replace\\('([^']+)'\\)");
    /** The last page the WebView showed. */
    private static String page;

    /** Opens the activity from its list row and shows its page. */
    private static ActDetailActivity open(MainActivity main, String title) throws Exception {
        // There is no break: every row whose first text equals the title is clicked.
        for (View row : rows(list(main))) {
            if (texts(row).get(0).equals(title)) {
                row.performClick();
            }
        }
        return shown(next(main, ActDetailActivity.class));
    }

    /**
     * Plays the device WebView's part, which Robolectric leaves out: fetches the page it was told to
     * load and finishes each page it goes through (the portal's entry page forwards once).
     */
    private static ActDetailActivity shown(ActDetailActivity detail) throws IOException {
        WebView web = detail.findViewById(R.id.news_details_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Loops while a fetched page forwards. Each address is fetched over HTTP and its start and
        // finish are reported to the activity's client; the loop ends on a page with no forward.
        for (String url = shadowOf(web).getLastLoadedUrl(); url != null; ) {
            client.onPageStarted(web, url, null);
            String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
            client.onPageFinished(web, url);
            Matcher m = FORWARD.matcher(html);
            // A relative forward is resolved against the current page's address.
            url = m.find() ? new URL(new URL(url), m.group(1)).toString() : null;
            // After the loop this holds the final page's HTML.
            page = html;
        }
        return detail;
    }

    private static View button(ActDetailActivity detail) {
        return detail.findViewById(R.id.title_right_ll);
    }

    private static String buttonText(ActDetailActivity detail) {
        View b = button(detail);
        // Returns null when the button is hidden and otherwise all its texts joined, so a check
        // can tell a hidden button from an empty one.
        return b.getVisibility() == View.VISIBLE ? String.join("", texts(b)) : null;
    }

    @Test
    public void aVolunteerSignsUpFromTheDetailAndSignsInWhileItRuns() throws Exception {
        login("volunteer", false);
        MainActivity main = ActListTest.main();
        ActDetailActivity detail = open(main, "社区敬老院陪伴活动");
        assertEquals("http://portal.example/active/detailed.aspx?activity_id=1",
                shadowOf((WebView) detail.findViewById(R.id.news_details_webview)).getLastLoadedUrl());
        assertTrue(page, page.contains("<h2>社区敬老院陪伴活动</h2>"));
        assertEquals("报名", buttonText(detail));
        button(detail).performClick();
        settle();
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // One reload shows the page was refreshed after signing up.
        assertEquals(1, shadowOf((WebView) detail.findViewById(R.id.news_details_webview)).getReloadInvocations());
        // The server's own answer for volunteer 3 on activity 1 confirms the sign-up went through.
        assertEquals("已报名", ActListTest.voluntBtn(1));

        detail = open(main, "社区垃圾分类宣传");
        assertEquals("签到", buttonText(detail));
        button(detail).performClick();
        settle();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // Opening the detail again fetches the button afresh and shows the new state.
        assertEquals("已签到", buttonText(open(main, "社区垃圾分类宣传")));
    }

    @Test
    public void aVolunteerSeesAWordThatCannotBeClickedWhereTheServerRefuses() throws Exception {
        login("volunteer", false);
        ActDetailActivity detail = open(ActListTest.main(), "河道清洁志愿行动");
        assertEquals("名额已满", buttonText(detail));
        // A refused state shows its word but has no listener, so tapping it does nothing.
        assertFalse(button(detail).hasOnClickListeners());
    }

    @Test
    public void theManagerEditsHisOwnActivityFromTheHotHeaderAndSeesNoButtonOnOthers() throws Exception {
        login("community", true);
        MainActivity main = ActListTest.main();
        main.findViewById(R.id.hot_act_ll).performClick();
        ActDetailActivity detail = shown(next(main, ActDetailActivity.class));
        // the manager's login goes in the form body, not in the address
        assertEquals("http://portal.example/active/detailed.aspx?activity_id=1",
                shadowOf((WebView) detail.findViewById(R.id.news_details_webview)).getLastLoadedUrl());
        assertEquals("gluser=community&glpass=123456", PostingWebView.posted);
        assertEquals("编辑", buttonText(detail));
        button(detail).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddActActivity.class.getName(), edit.getComponent().getClassName());
        // FLAG 1 and ID 1 open the form for editing activity 1.
        assertEquals(List.of(1, 1), List.of(edit.getIntExtra("FLAG", 0), edit.getIntExtra("ID", 0)));

        // 河道清洁志愿行动 is 和平社区's
        assertNull(buttonText(open(main, "河道清洁志愿行动")));
    }

    @Test
    public void aFailedButtonCallLeavesTheDetailOpenWithoutAButton() throws Exception {
        login("volunteer", false);
        System.setProperty("http.proxyPort", "1"); // the server can't be reached
        ActDetailActivity detail = Robolectric.setupActivity(ActDetailActivity.class);
        settle();
        // When the button call fails, the button stays hidden and the activity stays open.
        assertNull(buttonText(detail));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aGuestsSignUpButtonOpensLogin() throws Exception {
        MainActivity main = ActListTest.main();
        ActDetailActivity detail = open(main, "少儿课后辅导");
        assertTrue(page, page.contains("<h2>少儿课后辅导</h2>"));
        assertEquals("报名", buttonText(detail));
        button(detail).performClick();
        // A guest's tap leads to LoginActivity instead of signing up.
        next(detail, LoginActivity.class);
    }
}
