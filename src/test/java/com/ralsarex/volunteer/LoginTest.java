/*
 * Checks the login path and what 个人中心 shows for each account type. The first test goes from a
 * guest's 登录 row through LoginActivity to a new MainActivity. It checks that the login put the
 * user in ACache under USER_BEAN and the same token in shared preferences under ACCESS_TOKEN. The
 * second test checks that refused logins store nothing and stay on the screen. The third compares
 * the section labels of the gov, community and org accounts.
 */
package com.ralsarex.volunteer;

import android.view.View;
import android.widget.TextView;

import com.ralsarex.volunteer.bean.UserBean;
import com.ralsarex.volunteer.ui.main.MainActivity;
import com.ralsarex.volunteer.ui.my.LoginActivity;
import com.syroro.base.utils.ACache;
import com.syroro.base.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 个人中心 logged out, LoginActivity, and the sections of each account type. */
public class LoginTest extends ServerTestBase {

    /**
     * Reads the texts of the container that holds login_ll, so the user header and every section
     * label of 个人中心 come back as one list.
     */
    private static List<String> shown(MainActivity main) {
        return texts((View) main.findViewById(R.id.login_ll).getParent());
    }

    @Test
    public void loggedOutCentreOpensLoginAndLoginShowsTheVolunteersCentre() throws Exception {
        MainActivity guest = Robolectric.setupActivity(MainActivity.class);
        settle();
        tab(guest, "个人中心");
        List<String> shown = shown(guest);
        // The list's toString is the failure message, so a failed check prints everything that was
        // on screen.
        assertTrue(shown.toString(), shown.contains("登录"));
        assertFalse(shown.toString(), shown.contains("基本资料"));
        guest.findViewById(R.id.login_ll).performClick();
        LoginActivity login = next(guest, LoginActivity.class);

        ((TextView) login.findViewById(R.id.login_name_edit)).setText("volunteer");
        ((TextView) login.findViewById(R.id.login_password_edit)).setText("123456");
        login.findViewById(R.id.login_text).performClick();
        settle();

        assertTrue(login.isFinishing());
        // The login is kept in two stores, so both are read, and their tokens must be equal.
        UserBean user = (UserBean) ACache.get(login).getAsObject("USER_BEAN");
        assertFalse(user.getToken().isEmpty());
        assertEquals(user.getToken(), SharedPreferencesUtils.getString(login, "ACCESS_TOKEN", ""));
        assertEquals(3, user.getId());
        assertEquals(2, user.getRole());
        // Login finishes itself and starts a new MainActivity, so the next activity is read from
        // login and not from the guest screen.
        MainActivity main = next(login, MainActivity.class);
        tab(main, "个人中心");
        shown = shown(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("张小明", "阳光社区", "基本资料", "兑换记录", "参加的活动")));
        // A volunteer must not see the organisation's or the community's management sections.
        assertFalse(shown.toString(), shown.contains("成员管理"));
        assertFalse(shown.toString(), shown.contains("审核志愿者"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TextView name = login.findViewById(R.id.login_name_edit);
        TextView password = login.findViewById(R.id.login_password_edit);
        // Each case fixes one field and breaks the next, so the toast names the first field that
        // fails. The single-space password counts as empty, which means the password is trimmed
        // before the check.
        String[][] cases = {
                // name, password, toast
                {"", "123456", "用户名不能为空"},
                {"volunteer", " ", "密码不能为空"},
                {"volunteer", "654321", "用户名或密码错误"},
        };
        for (String[] c : cases) {
            name.setText(c[0]);
            password.setText(c[1]);
            login.findViewById(R.id.login_text).performClick();
            settle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // After every refusal nothing may be stored, no screen may start and login must stay
            // open.
            assertEquals("", SharedPreferencesUtils.getString(login, "ACCESS_TOKEN", ""));
            assertNull(ACache.get(login).getAsObject("USER_BEAN"));
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(login.isFinishing());
        }
    }

    @Test
    public void eachAccountTypeSeesItsOwnSections() throws Exception {
        List<String> gov = shown(centre("gov", true).get());
        // The gov account sees 活动管理 but neither audit queue nor 基本资料.
        assertTrue(gov.toString(), gov.containsAll(List.of("王主任", "天河区民政局", "活动管理", "设置")));
        assertFalse(gov.toString(), gov.contains("审核志愿者"));
        assertFalse(gov.toString(), gov.contains("基本资料"));

        // LoginActivity sends a stored login straight on to MainActivity, so each account starts logged out
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "ACCESS_TOKEN", "");
        List<String> community = shown(centre("community", true).get());
        // Only the community account gets both audit queues besides 活动管理 and the two public lists.
        assertTrue(community.toString(), community.containsAll(
                List.of("李书记", "阳光社区", "活动管理", "审核志愿者", "审核社会组织", "志愿者", "社会组织")));
        assertFalse(community.toString(), community.contains("基本资料"));

        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "ACCESS_TOKEN", "");
        List<String> org = shown(centre("org", false).get());
        assertTrue(org.toString(), org.containsAll(
                List.of("陈队长", "蓝天志愿服务队", "基本资料", "兑换记录", "参加的活动", "成员管理")));
        // The org account has 成员管理 but not 活动管理.
        assertFalse(org.toString(), org.contains("活动管理"));
    }
}
