/*
 * Calls HttpUtil.getData, uploadMethod and downloadFile against the base class's server and
 * records every Message the given Handler receives. Each kind of reply is then checked: data
 * handed on, a toasted server message with null, null on a failed call, a cleared login that opens
 * LoginActivity, an uploaded file served back, and download progress in order. settle() waits for
 * HttpUtil's worker threads before any check.
 */
package com.ralsarex.volunteer.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.ralsarex.volunteer.ServerTestBase;
import com.ralsarex.volunteer.bean.UserBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.ui.my.LoginActivity;
import com.syroro.base.utils.ACache;
import com.syroro.base.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HttpUtil's round trips to the stand-in server, through CodeManage to a screen's handler. */
public class HttpUtilTest extends ServerTestBase {

    private Activity activity;
    /**
     * Each message is copied with Message.obtain, because the looper recycles the original after
     * dispatch, which would clear its what and obj.
     */
    private final List<Message> received = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // The handler is bound to the main looper, which settle() idles, so messages arrive only
        // during settle().
        handler = new Handler(msg -> received.add(Message.obtain(msg)));
    }

    private Object call(String method, Map<String, String> params) throws InterruptedException {
        // 7 is the what value passed in; the reply must come back carrying the same value.
        HttpUtil.getData(method, activity, handler, 7, params);
        settle();
        // Exactly one message per call, whatever the outcome.
        assertEquals(1, received.size());
        assertEquals(7, received.get(0).what);
        return received.get(0).obj;
    }

    @Test
    public void codeZeroHandsOnTheData() throws Exception {
        Object data = call(AppNetConfig.COMMUNITY_LIST, new HashMap<>());
        // The handed-on data prints as JSON holding a non-empty ttable array.
        assertTrue(JSON.parseObject(data.toString()).getJSONArray("ttable").size() > 0);
    }

    @Test
    public void messageCodeShowsTheMessageAndHandsOnNull() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("role", "2");
        map.put("user_name", "volunteer");
        map.put("pass_word", "wrong");
        // With a wrong password, the server's message is shown as a toast and the handler gets
        // null instead of data.
        assertNull(call(AppNetConfig.MANAGER_LOGIN, map));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCallHandsOnNull() throws Exception {
        // With the server stopped, the connection fails, yet the handler still receives exactly
        // one message, carrying null.
        server.stop();
        assertNull(call(AppNetConfig.COMMUNITY_LIST, new HashMap<>()));
    }

    @Test
    public void expiredLoginIsClearedAndOpensLogin() throws Exception {
        UserBean user = new UserBean();
        user.setId(3);
        ACache.get(activity).put("USER_BEAN", user);
        // A cached user and a stale token are planted, so the test can see both cleared once the
        // server rejects the token.
        SharedPreferencesUtils.putString(activity, "ACCESS_TOKEN", "stale");
        Map<String, String> map = new HashMap<>();
        map.put("user_id", "3");
        map.put("token", "stale");
        call(AppNetConfig.EXCHANGE_LIST, map);

        // The stored token is cleared, the cached user is dropped, LoginActivity is started and
        // the calling screen finishes.
        assertEquals("", SharedPreferencesUtils.getString(activity, "ACCESS_TOKEN", "x"));
        assertNull(ACache.get(activity).getAsObject("USER_BEAN"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uploadAnswersTheUrlItServesBack() throws Exception {
        File file = File.createTempFile("head", ".png");
        byte[] content = "picture bytes".getBytes("UTF-8");
        Files.write(file.toPath(), content);
        HttpUtil.uploadMethod(AppNetConfig.UPDATE_FILE, activity, handler, 7, new HashMap<>(), file.getPath(), true);
        settle();

        // The reply carries a url relative to AppNetConfig.BASE_URL; fetching it must return
        // exactly the bytes that were uploaded.
        String url = JSON.parseObject(received.get(0).obj.toString()).getString("url");
        try (InputStream in = new URL(AppNetConfig.BASE_URL + url).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }

    @Test
    public void downloadReportsStartProgressAndEnd() throws Exception {
        File target = new File(activity.getCacheDir(), "dl/install.apk");
        HttpUtil.downloadFile(activity, "http://app-server.example/download/volunteer.apk", target.getPath(), handler, 300);
        settle();

        List<Object> steps = new ArrayList<>();
        for (Message msg : received) {
            steps.add(msg.obj);
        }
        // Steps are read from obj in arrival order: -1 comes first, 100 second to last and 101
        // last, so the end is reported only after full progress.
        assertEquals(-1, steps.get(0));
        assertEquals(100, steps.get(steps.size() - 2));
        assertEquals(101, steps.get(steps.size() - 1));
        // A non-empty file at the target shows the bytes were actually written, not just reported.
        assertTrue(target.length() > 0);
    }
}
