/*
 * Drives the app from its splash screen into the main screen and checks what it shows. It then
 * checks that the main screen's broadcast receivers and its place in BaseActivity's activity list
 * last only as long as the screen does. Both tests use the base class's server, and call settle()
 * so network replies land before anything is asserted.
 */
package com.ralsarex.volunteer;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.ui.main.MainActivity;
import com.syroro.base.utils.ACache;
import com.ralsarex.volunteer.ui.main.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ServerTestBase {

    @Test
    public void splashOpensMainWithFourTabsAndTheActivityList() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash starts MainActivity somewhere between 1400 and 1500 ms of main-looper time:
        // after 1400 ms nothing has been started yet, and 100 ms more lets the delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        MainActivity main = next(splash, MainActivity.class);
        View tabBar = main.findViewById(R.id.bottom_tab_bar);
        List<String> shown = texts(tabBar);
        // containsAll rather than equals, because the tab bar also holds the fragments, so texts()
        // picks up the visible content of the first tab as well (see the next check).
        assertTrue(shown.toString(), shown.containsAll(List.of("志愿活动", "志愿者", "社会组织", "个人中心")));
        // the first tab's list holds the server's activities
        assertTrue(shown.toString(), shown.contains("全区义务植树"));
        assertTrue(splash.isFinishing());
        // the area tree is fetched once and cached
        assertNotNull(ACache.get(main).getAsString("AREA"));
    }

    @Test
    public void backKeepsTheMainScreenAndClosingItLetsGoOfIt() throws Exception {
        // LocalBroadcastManager's receivers list is read by reflection, so registrations can be
        // counted before the screen exists and after it is destroyed.
        List<?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), "receivers");
        int before = receivers.size();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = screen.get();
        tab(main, "志愿者");
        tab(main, "社会组织");
        // With the first tab and the two opened tabs shown, three more receivers are registered
        // than before the screen existed.
        assertEquals(before + 3, receivers.size());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());

        screen.pause().stop().destroy();
        // Destroying the screen must unregister every receiver it added and drop it from
        // BaseActivity's static list; otherwise both would keep holding the activity after it is
        // gone.
        assertEquals(before, receivers.size());
        assertFalse(BaseActivity.activityList.contains(main));
    }
}
