package com.ralsarex.volunteer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.ui.main.MainActivity;
import com.ralsarex.volunteer.ui.my.LoginActivity;
import com.ralsarex.volunteer.utils.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh stand-in server; the JVM's proxy setting sends every host the app names to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public abstract class ServerTestBase {

    /**
     * Replaced before every test, so no test sees another's data or settings.
     */
    protected StandInServer server;

    @Before
    public void startServer() {
        // The proxy port is read back from the server, not taken from the argument.
        server = StandInServer.start(0);
        // These are JVM-wide properties, and HttpURLConnection reads them for plain http URLs.
        // They are set after the server starts because only then is its port known.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        // Runs after every test. A test may also stop the server itself to make calls fail.
        server.stop();
    }

    /** Lets HttpUtil's background calls finish and their replies reach the main thread. */
    protected static void settle() throws InterruptedException {
        // Rounds of 20 ms, at most 500 of them (about 10 s). The loop ends early once three rounds
        // in a row see no call running, so it always takes at least 60 ms.
        for (int i = 0, quiet = 0; i < 500 && quiet < 3; i++) {
            Thread.sleep(20);
            // Replies are delivered on the main looper, and a reply can start a new call. That is
            // why a round that sees a call resets the quiet count.
            shadowOf(Looper.getMainLooper()).idle();
            quiet = calling() ? 0 : quiet + 1;
        }
    }

    /**
     * Looks at every thread for a frame of a class nested in HttpUtil, meaning a name starting
     * with "HttpUtil$".
     */
    private static boolean calling() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(HttpUtil.class.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Calls a server method directly (outside the app) with form fields name, value, ...; answers the reply's data. */
    protected static JSONObject post(String method, String... fields) throws IOException {
        // Fields come in name/value pairs, and an odd count throws at fields[i + 1]. Only the
        // values are URL-encoded. No fields gives an empty body.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // Goes through the proxy properties set in startServer, so it reaches the same server the
        // app uses.
        HttpURLConnection c = (HttpURLConnection) new URL(AppNetConfig.URL + method).openConnection();
        // Sending output makes HttpURLConnection use POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /** Builds and resumes the activity that {@code from} started last; answers its controller. */
    protected static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) throws InterruptedException {
        // This takes the intent off the started-activity queue, so a later call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent or a different class fails with both names in the message.
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + intent);
        }
        // setup() takes the activity through create, start and resume. settle() then lets the
        // calls it started land.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller;
    }

    /** Builds and resumes the activity that {@code from} started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        return started(from, cls).get();
    }

    /** Logs in through LoginActivity as a seed account (password 123456); admin checks 管理员. */
    protected static LoginActivity login(String name, boolean admin) throws InterruptedException {
        // The password is fixed, so only the seed accounts can log in this way.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_name_edit)).setText(name);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText("123456");
        ((CheckBox) login.findViewById(R.id.admin_cb)).setChecked(admin);
        login.findViewById(R.id.login_text).performClick();
        // Waits for the login reply, after which LoginActivity may start the next screen for
        // started() to pick up.
        settle();
        return login;
    }

    /** Taps the tab labelled {@code name} in MainActivity's tab bar; answers the view of the fragment it shows. */
    protected static View tab(MainActivity main, String name) throws InterruptedException {
        View tabs = ((ViewGroup) main.findViewById(R.id.bottom_tab_bar)).getChildAt(2); // after the fragments and the divider
        ((View) find(tabs, name).getParent()).performClick();
        settle();
        // Assumes tabs are switched by hiding and showing fragments, so the one not hidden is the
        // current tab.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** Logs in and answers the MainActivity that LoginActivity opens, on its 个人中心 tab. */
    protected static ActivityController<MainActivity> centre(String name, boolean admin) throws InterruptedException {
        // started() takes LoginActivity's start intent off the queue.
        ActivityController<MainActivity> main = started(login(name, admin), MainActivity.class);
        tab(main.get(), "个人中心");
        return main;
    }

    /** Logs in, taps 个人中心's row {@code rowId} and answers the started screen's controller. */
    protected static <T extends Activity> ActivityController<T> fromCentre(String name, boolean admin, int rowId, Class<T> cls)
            throws InterruptedException {
        MainActivity main = centre(name, admin).get();
        main.findViewById(rowId).performClick();
        return started(main, cls);
    }

    /** The screen's list (R.id.recycler_view). */
    protected static LRecyclerView list(Activity a) {
        return a.findViewById(R.id.recycler_view);
    }

    /** The row views of an LRecyclerView (a hot header included), its footer left out. */
    protected static List<View> rows(View list) {
        // Child 0 is treated as the container of all rows, and its last child as the footer.
        ViewGroup all = (ViewGroup) ((ViewGroup) list).getChildAt(0);
        List<View> out = new ArrayList<>();
        // Stops before the last child, the footer. Only children that are attached count.
        for (int i = 0; i < all.getChildCount() - 1; i++) {
            out.add(all.getChildAt(i));
        }
        return out;
    }

    /** The first text (title or name) of each row of an LRecyclerView. */
    protected static List<String> names(View list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            // Throws if a row shows no TextView at all.
            out.add(texts(row).get(0));
        }
        return out;
    }

    /** The footer text of an LRecyclerView, "" while hidden. */
    protected static String footer(View list) {
        ViewGroup all = (ViewGroup) ((ViewGroup) list).getChildAt(0);
        // A hidden footer has no visible text, so the join gives "". An empty container makes
        // getChildAt(-1) null and throws.
        return String.join("", texts(all.getChildAt(all.getChildCount() - 1)));
    }

    /** Taps {@code label} under {@code screen} and answers the popup it opened, checked to be showing. */
    protected static PopupWindow popup(View screen, int label) throws InterruptedException {
        screen.findViewById(label).performClick();
        settle();
        // Only the most recent popup is checked, so a popup left over from an earlier tap fails
        // here unless it is still showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * Opens the filter popup of {@code label}, taps its entry {@code choice}, and checks that the popup
     * closed and the label shows the choice; answers the entries, the ticked one marked "*".
     */
    protected static List<String> filter(View screen, int label, String choice) throws InterruptedException {
        PopupWindow popup = popup(screen, label);
        List<View> rows = rows(popup.getContentView().findViewById(R.id.popup_recycler_view));
        List<String> entries = new ArrayList<>();
        for (View row : rows) {
            entries.add(texts(row).get(0) + (row.findViewById(R.id.yes_img).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        // Only one of the two forms is in the list, so the other gives -1 and max picks the found
        // index. For example, with ["全部*", "阳光社区"] and choice "全部", the lookups give -1 and 0, so
        // 0 is used. If the choice is missing, -1 throws.
        rows.get(Math.max(entries.indexOf(choice), entries.indexOf(choice + "*"))).performClick();
        settle();
        assertFalse(popup.isShowing());
        assertTrue(texts(screen.findViewById(label)).contains(choice));
        // The entries were read before the tap, so "*" marks the choice that was ticked before
        // this one.
        return entries;
    }

    /** Binds the first row of {@code adapter} in a list of {@code screen} and answers the row. */
    protected static View bindOne(RecyclerView.Adapter adapter, Activity screen) {
        // The FrameLayout serves only as a parent for inflation. View type 0 is used.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(screen), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    /** The shown texts under a view, in screen order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view's whole subtree is skipped. Only the view's own visibility is checked, not
        // that of its ancestors.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons, check boxes and edit fields are TextViews too, so their text is collected.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first TextView under {@code root} (itself included) showing {@code text}, or null. */
    protected static TextView find(View root, String text) {
        // Depth-first, the parent before its children. Unlike texts(), visibility is ignored, so a
        // hidden view can match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
