/*
 * Exercises the update offer. The server is told that a newer version exists, the app shows
 * UpdateDialog, and accepting it downloads the package into Constants.CACHE while a progress
 * dialog is shown. The downloaded package fails the signature check, so no installer is started.
 * One test reaches the offer from MainActivity at start, another from SettingActivity's version
 * row after a login, and a third checks that an equal version offers nothing.
 */
package com.ralsarex.volunteer;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralsarex.volunteer.common.Constants;
import com.ralsarex.volunteer.ui.main.MainActivity;
import com.ralsarex.volunteer.ui.my.SettingActivity;
import com.ralsarex.volunteer.utils.UpdateDialog;
import com.ralsarex.volunteer.utils.updateDialog.AppUpdateProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends ServerTestBase {

    /**
     * The download target lives in the file system and is shared across tests, so the first test
     * deletes it before and after its run, and the settings test expects the app itself to remove
     * it.
     */
    private static final File APK = new File(Constants.CACHE + "/install.apk");

    /** Checks the offer on screen, taps 更新 and waits for the download to end. */
    private static void acceptOffer() throws InterruptedException {
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(offer), offer instanceof UpdateDialog && offer.isShowing());
        assertTrue(texts(offer.getWindow().getDecorView()).toString(),
                texts(offer.getWindow().getDecorView()).contains("发现新版本"));
        // Despite its id, this is the view that accepts the offer: after the tap the offer closes
        // and the download runs, and settle() waits until HttpUtil's threads are gone.
        offer.findViewById(R.id.update_negative_text).performClick();
        settle();
        assertFalse(offer.isShowing());
        boolean progressShown = false;
        // ShadowDialog keeps every dialog shown so far, so the progress dialog can be found even
        // after it has closed; it must have reached 100% before closing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AppUpdateProgressDialog) {
                progressShown = true;
                assertFalse("the progress dialog closes when done", d.isShowing());
                assertEquals("100%", ((TextView) d.findViewById(R.id.update_progress_text)).getText().toString());
            }
        }
        assertTrue("AppUpdateProgressDialog shown", progressShown);
    }

    private static void assertNoInstaller(android.app.Activity screen) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Any started intent other than ACTION_VIEW passes; only a view intent, as used to hand
        // the package to an installer, fails the check.
        assertTrue(String.valueOf(started), started == null || !Intent.ACTION_VIEW.equals(started.getAction()));
    }

    @Test
    public void mainOffersANewerVersionDownloadsItAndRefusesTheForeignPackage() throws Exception {
        // Version 2 on the server, against the app's own 1.0 shown in settings, makes the check at
        // MainActivity's start offer an update.
        server.setNewVersion(2);
        // Deleted first, so the content read below can only come from this download.
        APK.delete();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        settle();

        acceptOffer();
        // the package came from the server into external storage, and the signature check refused it
        assertEquals("PK stand-in update package: not a signed apk",
                new String(Files.readAllBytes(APK.toPath()), StandardCharsets.UTF_8));
        // The start path keeps the refused file and shows this short toast, while the settings
        // path shows a longer one and deletes the file.
        assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
        assertNoInstaller(main);
        APK.delete();
    }

    @Test
    public void settingsVersionRowOffersANewerVersionToALoggedInUserAndDropsTheRefusedPackage() throws Exception {
        // The login runs before the server announces a newer version, and the null dialog check
        // right after settings opens confirms that nothing was offered on the way, so only the
        // version row can raise the offer.
        login("volunteer", false);
        server.setNewVersion(2);
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        setting.findViewById(R.id.setting_ver_ll).performClick();
        settle();

        acceptOffer();
        assertEquals("安装包校验失败，请重新下载", ShadowToast.getTextOfLatestToast());
        assertFalse("the refused package is deleted", APK.exists());
        assertNoInstaller(setting);
    }

    @Test
    public void theSameVersionOffersNothing() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        settle();
        assertNull("no offer at start", ShadowDialog.getLatestDialog());

        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        // Here the server's version equals the app's 1.0, so neither the start check nor the
        // version row offers an update; the row answers with a toast instead.
        assertTrue(texts(setting.getWindow().getDecorView()).contains("Ver 1.0"));
        setting.findViewById(R.id.setting_ver_ll).performClick();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("您已经是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
