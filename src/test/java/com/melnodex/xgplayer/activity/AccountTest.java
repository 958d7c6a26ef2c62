/*
 * Tests registration, login, settings, account deletion, the about, agreement and privacy pages,
 * and feedback through the real activities against the HTTP service. Every activity is built
 * through start, which records its controller so tearDown destroys them all after each test. The
 * helpers fill forms, click, and wait for the resulting toast, because the requests finish off the
 * main thread. Usernames come from the clock, so each test's account is new on the server.
 */
package com.melnodex.xgplayer.activity;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.pay.*;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

import stubserver.*;

import static com.melnodex.xgplayer.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PW = "abc123";
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // Destroys every activity the test started, including ones already finishing, so none
        // outlives the test.
        started.forEach(ActivityController::destroy);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /**
     * Builds "u" plus ten zero-padded digits from nanoTime, 11 characters in all, which is the
     * largest username the input check accepts. For example, nanoTime 123456789012345 gives
     * "u6789012345".
     */
    private static String user() {
        return String.format("u%010d", System.nanoTime() % 10000000000L);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fills only as many fields as values are given, so login forms pass two values and
     * registration forms pass three.
     */
    private static void fill(Activity a, String... values) {
        int[] ids = {R.id.etUserName, R.id.etPassword, R.id.etPasswordConfirm};
        for (int i = 0; i < values.length; i++) ((TextView) a.findViewById(ids[i])).setText(values[i]);
    }

    private static void type(Dialog d, String s) {
        ((TextView) d.findViewById(R.id.etName)).setText(s);
    }

    /**
     * The toast record is cleared first, so a toast from an earlier click cannot satisfy the wait.
     */
    private static String toastAfter(View button) {
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Takes the intent that the last click on the given activity started and expects it to open
     * LoginActivity. It logs in with the shared password and waits until the login screen
     * finishes.
     */
    private void uiLogin(Activity from, String u) {
        LoginActivity login = start(LoginActivity.class, shadowOf(from).getNextStartedActivity());
        fill(login, u, PW);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
    }

    /**
     * button1 is the positive button of the latest AlertDialog. Idling afterwards runs whatever
     * the click posted.
     */
    private static void dialogOk() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerThenLogin() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tvRegister).performClick();
        // The registration screen is opened for a result, so that result has to be handed back to
        // login by hand further down.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity reg = start(RegisterActivity.class, request);
        String u = user();
        fill(reg, u, PW, PW);
        ((CheckBox) reg.findViewById(R.id.cbProtocol)).setChecked(true);
        assertEquals("注册成功！", toastAfter(reg.findViewById(R.id.btnRegister)));
        assertTrue(reg.isFinishing());
        // Delivering the result is what puts the new username and password into the login form.
        shadowOf(login).receiveResult(request, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals(u, text(login, R.id.etUserName));
        assertEquals(PW, text(login, R.id.etPassword));
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        assertEquals(u, CacheUtils.getLoginData().getUserName());
    }

    @Test
    public void inputChecks() {
        RegisterActivity reg = start(RegisterActivity.class, null);
        String u = user();
        // The cases run against one form without the box ticked, each fixing the previous case's
        // fault. This shows the checks run in this order: username length (3 to 11), password
        // length (6 to 16), letters and digits only, matching confirmation, and agreement ticked.
        String[][] cases = {{"ab", PW, PW, "请输入3-11位的用户名"}, {u, "abc12", "abc12", "请输入6-16位的密码"},
                {u, "abc12#", "abc12#", "密码只能输入字母和数字"}, {u, PW, "abc124", "两次输入的密码不一致"},
                {u, PW, PW, "请先勾选同意用户协议和隐私政策"}};
        for (String[] c : cases) {
            fill(reg, c[0], c[1], c[2]);
            assertEquals(c[0] + c[1], c[3], toastAfter(reg.findViewById(R.id.btnRegister)));
        }
        ((CheckBox) reg.findViewById(R.id.cbProtocol)).setChecked(true);
        // A 16-character password is the upper bound and is accepted, and the same username then
        // fails as already registered.
        fill(reg, u, "abcdefgh12345678", "abcdefgh12345678");
        assertEquals("注册成功！", toastAfter(reg.findViewById(R.id.btnRegister)));
        assertEquals("该用户名已被注册", toastAfter(reg.findViewById(R.id.btnRegister)));

        LoginActivity login = start(LoginActivity.class, null);
        String[][] logins = {{"ab", PW, "请输入3-11位的用户名"}, {u, "abc12", "请输入6-16位的密码"},
                {u, "abc12#", "密码只能输入字母和数字"}, {u, "abcdefgh1234567x", "密码错误"}};
        for (String[] c : logins) {
            fill(login, c[0], c[1]);
            assertEquals(c[2], toastAfter(login.findViewById(R.id.btnLogin)));
        }
        assertFalse(login.isFinishing() || CacheUtils.isLogin());
    }

    @Test
    public void settings() {
        String u = user();
        CommonApiService api = HttpUtils.getService(CommonApiService.class);
        // The account is registered through the API directly, so only the login path goes through
        // the UI here.
        assertTrue(api.register(new RegisterUserDto(u, PW)).success());
        SettingActivity s = start(SettingActivity.class, null);
        // While logged out, the username row reads "register/login" and the logout row is hidden.
        assertEquals("注册/登录", text(s, R.id.tvUsername));
        assertEquals(View.GONE, s.findViewById(R.id.llLogout).getVisibility());
        s.findViewById(R.id.tvUsername).performClick();
        uiLogin(s, u);
        waitFor(() -> text(s, R.id.tvUsername).equals(u));
        assertEquals(View.VISIBLE, s.findViewById(R.id.llDeleteAccount).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.llRegainVip).getVisibility());

        s.findViewById(R.id.llLogout).performClick();
        dialogOk();
        assertFalse(CacheUtils.isLogin());
        assertEquals("注册/登录", text(s, R.id.tvUsername));

        s.findViewById(R.id.tvUsername).performClick();
        uiLogin(s, u);
        waitFor(() -> text(s, R.id.tvUsername).equals(u));
        // Deleting the account takes a confirmation dialog and then a password dialog. A wrong
        // password keeps the dialog open and the user logged in, while the right one closes it,
        // logs out and removes the user on the server.
        s.findViewById(R.id.llDeleteAccount).performClick();
        dialogOk();
        Dialog password = ShadowDialog.getLatestDialog();
        type(password, "wrong99");
        assertEquals("密码错误", toastAfter(password.findViewById(R.id.tvConfirm)));
        assertTrue(password.isShowing() && CacheUtils.isLogin());
        type(password, PW);
        assertEquals("注销账号成功！", toastAfter(password.findViewById(R.id.tvConfirm)));
        assertFalse(password.isShowing() || CacheUtils.isLogin());
        assertEquals("用户不存在，请先注册", api.login(new RegisterUserDto(u, PW)).getMessage());
    }

    @Test
    public void aboutAgreementPrivacyFeedback() throws Exception {
        AboutMeActivity about = start(AboutMeActivity.class, null);
        assertEquals("V1.1", text(about, R.id.tvVersionName));
        assertEquals("XG播放器", text(about, R.id.tvAppName));
        assertEquals("客服QQ：10001", text(about, R.id.tvQQ));

        ShadowWebView agreement = shadowOf((WebView) start(ProtocolActivity.class, null).findViewById(R.id.webView));
        // The agreement page's HTML is fetched through HttpUtils and must call the JavaScript
        // interface for the app name.
        assertTrue(HttpUtils.request(agreement.getLastLoadedUrl(), null).contains("DuanZiObject.getAppName()"));

        ShadowWebView privacy = shadowOf((WebView) start(PrivacyProtocolActivity.class, null).findViewById(R.id.webView));
        // The privacy page receives app name, company and support number as query parameters, and
        // the interface registered as DuanZiObject returns the same three values.
        assertTrue(privacy.getLastLoadedUrl().endsWith("?n=XG播放器&gs=Melnodex&qq=10001"));
        ProtocolActivity.JsInterface js = (ProtocolActivity.JsInterface) privacy.getJavascriptInterface("DuanZiObject");
        assertEquals("XG播放器|Melnodex|10001", js.getAppName() + "|" + js.getCompanyName() + "|" + js.getKefuQQ());

        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        // An empty submission is refused before anything is sent.
        assertEquals("请输入反馈内容", toastAfter(feedback.findViewById(R.id.btnSubmit)));
        String content = "卡顿 " + user();
        ((TextView) feedback.findViewById(R.id.etContent)).setText(content);
        assertEquals("提交成功，感谢您的反馈", toastAfter(feedback.findViewById(R.id.btnSubmit)));
        // A successful submission finishes the screen, and the submitted text is then found in
        // AccountApi.FEEDBACK.
        assertTrue(feedback.isFinishing() && AccountApi.FEEDBACK.contains(content));
    }
}
