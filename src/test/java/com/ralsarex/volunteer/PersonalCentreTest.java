/*
 * Covers the 个人中心 screens that change or end a login. These are editing the profile with a head
 * picture picked from the gallery, logging out in 设置, and two ways a stored login stops counting.
 * Most tests keep a MainActivity controller, pause it while a child screen is open and resume it
 * afterwards. 个人中心 is expected to show the changed user on resume, or to notice the login has
 * gone.
 */
package com.ralsarex.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralsarex.volunteer.ui.main.MainActivity;
import com.ralsarex.volunteer.ui.my.LoginActivity;
import com.ralsarex.volunteer.ui.my.PersonDetailActivity;
import com.ralsarex.volunteer.ui.my.SettingActivity;
import com.syroro.base.utils.ACache;
import com.syroro.base.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 基本资料, 设置 and login expiry, all reached from 个人中心. */
public class PersonalCentreTest extends ServerTestBase {

    @Test
    public void profileShowsAndSavesANewNameAndHeadPicture() throws Exception {
        ActivityController<MainActivity> main = centre("volunteer", false);
        main.get().findViewById(R.id.user_information_text).performClick();
        // Pausing main here matches the lifecycle Android runs when another screen covers it, so
        // the later resume triggers the refresh.
        main.pause();
        PersonDetailActivity detail = next(main.get(), PersonDetailActivity.class);
        List<String> shown = texts(detail.findViewById(R.id.volunteer_detail_ll));
        // The profile shows the user's stored details along with counts, hours and points.
        assertTrue(shown.toString(), shown.containsAll(List.of("张小明", "xiaoming@example.com", "13800000003",
                "广东省广州市天河区体育西路12号", "广东省广州市天河区", "助老服务", "4次", "7小时", "20.0")));

        // an empty name is refused on the screen
        EditText name = detail.findViewById(R.id.real_name);
        // An empty name is refused by a toast and the screen stays open.
        name.setText("");
        detail.findViewById(R.id.title_right_ll).performClick();
        settle();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        // the head picture: the gallery hands back a picked image, which is uploaded
        detail.findViewById(R.id.my_head_img).performClick();
        // Tapping the head opens MediaActivity, which starts its own picker. That picker's answer
        // is delivered by hand below.
        MediaActivity gallery = next(detail, MediaActivity.class);
        File png = new File(detail.getCacheDir(), "picked.png");
        // The picture is 8x8, so the final width check can tell it apart from the 64x64 head held
        // before.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Delivers RESULT_OK with the file's Uri as the answer to the activity the gallery
        // started. The gallery then has to finish.
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        assertTrue(gallery.isFinishing());
        settle();

        name.setText("张大明");
        detail.findViewById(R.id.title_right_ll).performClick();
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        // Resuming main brings back 个人中心, which has to show the new name and the new head.
        main.resume();
        settle();
        assertTrue(texts(main.get().findViewById(R.id.login_ll)).contains("张大明"));
        // Picasso hands its decoded pictures over after a delay on the looper clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
        ImageView head = main.get().findViewById(R.id.head_img);
        // the picked 8x8 picture, not the 64x64 seeded head
        assertEquals(8, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void settingShowsTheVersionAndLogoutClearsTheLogin() throws Exception {
        ActivityController<MainActivity> main = centre("org", false);
        main.get().findViewById(R.id.setting_ll).performClick();
        main.pause();
        SettingActivity setting = next(main.get(), SettingActivity.class);
        List<String> shown = texts(setting.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Ver 1.0", "退出登录")));

        setting.findViewById(R.id.setting_unlgoin_text).performClick();
        // Reading with a null default shows that the key now holds an empty string, not that it
        // was removed.
        assertEquals("", SharedPreferencesUtils.getString(setting, "ACCESS_TOKEN", null));
        assertNull(ACache.get(setting).getAsObject("USER_BEAN"));
        assertTrue(setting.isFinishing());
        // Logout finishes 设置 and opens LoginActivity, which stays open because no login is stored
        // now.
        LoginActivity login = next(setting, LoginActivity.class);
        assertFalse(login.isFinishing());

        // back in 个人中心 the guest sees 登录, and 设置 has no 退出登录
        main.resume();
        settle();
        // A guest sees exactly the 登录 row and 设置, nothing else.
        assertEquals(List.of("登录", "设置"), texts((View) main.get().findViewById(R.id.login_ll).getParent()));
        main.get().findViewById(R.id.setting_ll).performClick();
        setting = next(main.get(), SettingActivity.class);
        shown = texts(setting.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Ver 1.0"));
        assertFalse(shown.toString(), shown.contains("退出登录"));
    }

    @Test
    public void aTokenWhoseUserIsGoneFromTheCacheCountsAsLoggedOut() throws Exception {
        LoginActivity login = login("volunteer", false);
        ACache.get(login).remove("USER_BEAN"); // the system cleared the app's cache folder
        MainActivity main = next(login, MainActivity.class);
        tab(main, "个人中心");
        // A token without a cached user counts as logged out, so only 登录 is shown.
        assertEquals(List.of("登录"), texts(main.findViewById(R.id.login_ll)));
        main.findViewById(R.id.login_ll).performClick();
        // LoginActivity stays open, so the leftover token is not treated as a stored login.
        assertFalse(next(main, LoginActivity.class).isFinishing());
    }

    @Test
    public void aLoginTheServerNoLongerKnowsIsClearedAndLoginOpens() throws Exception {
        ActivityController<MainActivity> main = centre("volunteer", false);
        assertTrue(texts(main.get().findViewById(R.id.login_ll)).contains("张小明"));
        // the server restarts and forgets its logins; 个人中心 asks again when the app comes back
        StandInServer old = server;
        // The new server does not know the old token. http.proxyPort is pointed at its port before
        // the old server stops, so the app's next HTTP request reaches the new one.
        server = StandInServer.start(0);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        old.stop();
        // The resume makes 个人中心 check the login with the server again.
        main.pause().resume();
        settle();

        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesUtils.getString(main.get(), "ACCESS_TOKEN", null));
        assertNull(ACache.get(main.get()).getAsObject("USER_BEAN"));
        // A rejected login clears both stores, then main finishes and opens LoginActivity.
        assertTrue(main.get().isFinishing());
        LoginActivity login = next(main.get(), LoginActivity.class);
        assertFalse(login.isFinishing());
    }
}
