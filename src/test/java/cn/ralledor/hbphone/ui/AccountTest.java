/*
 * Drives login, registration, password reset, password and phone changes, account details and
 * logout through the real screens against AppServer. Each test starts logged out, and loginAs
 * skips the login screen by storing the server's user record and setting isLogin. Results are
 * checked on the app side through the AppConfig flags and the stored VipUser, and on the server
 * side through RoutesAccount. Waits poll the looper because server replies arrive in the
 * background.
 */
package cn.ralledor.hbphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralledor.hbphone.AppTestBase;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.stub.server.RoutesAccount;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The member account through its screens and the server stand-in.
 */
public class AccountTest extends AppTestBase {

    @Before
    public void loggedOut() {
        AppConfig.isLogin = false;
        AppConfig.isVip = false;
    }

    private static <T extends Activity> T start(Class<T> cls) {
        // Goes through open, so the screen is created, started and resumed from an explicit
        // component.
        return open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void waitForToast(String text) {
        // Compares against the most recent toast only.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static VipUser stored() {
        return (VipUser) MyApplication.getDataStore().getConfig(VipUser.class);
    }

    /** Logs the server's user in as the app would after a login. */
    private static void loginAs(String userid) {
        // Parses the server's JSON record into VipUser, so the local store holds the same fields
        // as the server.
        MyApplication.getDataStore().save(new Gson().fromJson(RoutesAccount.findById(server, userid), VipUser.class));
        AppConfig.isLogin = true;
    }

    private static String serverField(String userid, String key) {
        JsonObject user = RoutesAccount.findById(server, userid);
        // Throws if the record lacks the key.
        return user.get(key).getAsString();
    }

    @Test
    public void loginShowsTheServersMessageThenLogsIn() {
        MyBus365Activity centre = start(MyBus365Activity.class);
        // Waits for the login button before typing, since the form may appear only after the
        // screen starts.
        waitFor(() -> centre.findViewById(R.id.btn_login) != null);
        type(centre, R.id.et_username, "13800138000");
        type(centre, R.id.et_password, "wrong99");
        click(centre, R.id.btn_login);
        // A wrong password must show the server's message and leave isLogin false.
        waitForToast("用户名或密码错误");
        assertFalse(AppConfig.isLogin);

        type(centre, R.id.et_password, "abc123");
        click(centre, R.id.btn_login);
        // The login button leaving the view tree marks the switch to the logged-in layout.
        waitFor(() -> centre.findViewById(R.id.btn_login) == null);
        assertTrue(AppConfig.isLogin);
        assertEquals("1001", stored().getUserid());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.btn_change_password).getVisibility());
        waitFor(() -> AppConfig.isVip); // the home screen's order lookup is the member's now
    }

    @Test
    public void loginChecksTheInputBeforeAsking() {
        MyBus365Activity centre = start(MyBus365Activity.class);
        waitFor(() -> centre.findViewById(R.id.btn_login) != null);
        type(centre, R.id.et_username, "13800138000");
        type(centre, R.id.et_password, "abc");
        // Counting requests before the click proves the short password is rejected without
        // contacting the server; abc has 3 characters, below the 6-character minimum.
        int asked = server.requests.size();
        click(centre, R.id.btn_login);
        waitForToast("密码长度应为6~20个字符");
        assertEquals(asked, server.requests.size());
    }

    @Test
    public void registerSendsACodeCountsDownAndLogsIn() {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_phone_num, "13700137000");
        type(register, R.id.et_password, "newpass1");
        type(register, R.id.et_repassword, "newpass1");
        click(register, R.id.btn_commit);
        // the countdown ticks on the looper's clock: move it on while waiting
        waitFor(() -> {
            // idleFor advances the looper clock 100 ms per pass so the countdown ticks; the wait
            // ends once it has started and dropped below 120.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return register.timeCount > 0 && register.timeCount < 120;
        });
        assertEquals(View.VISIBLE, register.findViewById(R.id.ll_register_two).getVisibility());
        assertFalse(register.btn_get_code.isEnabled());
        int left = register.timeCount;
        // Advancing 2 seconds must lower timeCount by exactly 2, one per second; for example, 118
        // becomes 116.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(left - 2, register.timeCount);

        String code = RoutesAccount.sentCode(server, "13700137000");
        // Picks a code that differs from the one sent, whichever it is, to provoke the wrong-code
        // message.
        type(register, R.id.et_check_code, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.btn_register);
        waitForToast("校验码错误或已过期");

        type(register, R.id.et_check_code, code);
        click(register, R.id.btn_register);
        waitFor(register::isFinishing);
        assertTrue(AppConfig.isLogin);
        assertEquals("13700137000", stored().getPhonenum());
    }

    @Test
    public void forgottenPasswordIsResetAfterTheCode() {
        ForgetSecretActivity forget = start(ForgetSecretActivity.class);
        // An email address is entered, yet the code is expected under the phone number of the
        // matching server user.
        type(forget, R.id.et_phone_num, "lisi@example.com");
        click(forget, R.id.btn_get_code);
        // Waits both for the server to record the code and for the button to be disabled by the
        // countdown.
        waitFor(() -> RoutesAccount.sentCode(server, "13900139000") != null && !forget.btn_get_code.isEnabled());
        type(forget, R.id.et_check_code, RoutesAccount.sentCode(server, "13900139000"));
        click(forget, R.id.btn_commit1);
        // The second step becomes visible only after the code is accepted.
        waitFor(() -> forget.ll_rp_two.getVisibility() == View.VISIBLE);
        type(forget, R.id.et_password, "another7");
        type(forget, R.id.et_repassword, "another7");
        click(forget, R.id.btn_commit2);
        waitFor(forget::isFinishing);
        assertEquals("another7", serverField("1002", "password"));
    }

    @Test
    public void aCodeAskedForOnAnEarlierVisitIsChecked() {
        ForgetSecretActivity first = start(ForgetSecretActivity.class);
        type(first, R.id.et_phone_num, "lisi@example.com");
        click(first, R.id.btn_get_code);
        waitFor(() -> RoutesAccount.sentCode(server, "13900139000") != null);
        // A fresh screen uses the code requested from the first one, so the check must not depend
        // on state kept by the earlier screen.
        ForgetSecretActivity forget = start(ForgetSecretActivity.class);
        type(forget, R.id.et_phone_num, "lisi@example.com");
        type(forget, R.id.et_check_code, RoutesAccount.sentCode(server, "13900139000"));
        click(forget, R.id.btn_commit1);
        waitFor(() -> forget.ll_rp_two.getVisibility() == View.VISIBLE);
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        // The correct old password is the one held in the server data for this user.
        loginAs("1003");
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        type(change, R.id.et_secret_old, "notmine1");
        type(change, R.id.et_secret_new, "changed22");
        type(change, R.id.et_secret_reset, "changed22");
        click(change, R.id.btn_commit_reset);
        // A wrong old password only shows a toast, and the screen stays open for the retry.
        waitForToast("旧密码不正确");

        type(change, R.id.et_secret_old, "weixin88");
        click(change, R.id.btn_commit_reset);
        waitFor(change::isFinishing);
        // The server must now hold the new password.
        assertEquals("changed22", serverField("1003", "password"));
    }

    @Test
    public void changePhoneSavesTheNewNumber() {
        loginAs("1001");
        ModifyPhoneActivity modify = start(ModifyPhoneActivity.class);
        type(modify, R.id.et_phone_num, "13600136000");
        click(modify, R.id.btn_get_code);
        waitFor(() -> RoutesAccount.sentCode(server, "13600136000") != null && !modify.btn_get_code.isEnabled());
        type(modify, R.id.et_check_code, RoutesAccount.sentCode(server, "13600136000"));
        click(modify, R.id.tv_resetphone_commit);
        waitFor(modify::isFinishing);
        // The new number must reach both the local store and the server.
        assertEquals("13600136000", stored().getPhonenum());
        assertEquals("13600136000", serverField("1001", "phonenum"));
    }

    @Test
    public void accountInfoShowsAndSavesTheUser() {
        loginAs("1001");
        AccountInforActivity account = start(AccountInforActivity.class);
        assertEquals("张三", ((TextView) account.findViewById(R.id.et_name)).getText().toString());
        type(account, R.id.et_nikename, "阿张");
        type(account, R.id.et_card, "420106198805123016");
        click(account, R.id.btn_commit_reset);
        // The first ID number is expected to fail the app's check, and the second one to pass and
        // be saved.
        waitForToast("请输入18位合法证件号");

        type(account, R.id.et_card, "420102199508232046");
        click(account, R.id.btn_commit_reset);
        waitForToast("资料已保存");
        // The nickname is checked on the server and the ID number in the local store.
        assertEquals("阿张", serverField("1001", "usernickname"));
        assertEquals("420102199508232046", stored().getIdnum());
    }

    @Test
    public void memberCentreOpensItsScreensAndLogsOut() {
        loginAs("1002");
        MyBus365Activity centre = start(MyBus365Activity.class);
        // A logged-in member sees no login button.
        assertEquals(null, centre.findViewById(R.id.btn_login));
        click(centre, R.id.btn_user);
        // The click starts the account screen synchronously, so no wait is needed.
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AccountInforActivity.class.getName(), next.getComponent().getClassName());

        // Logout must clear both flags, reset the stored user id to 0 and close the centre.
        click(centre, R.id.btn_logout);
        assertFalse(AppConfig.isLogin || AppConfig.isVip);
        assertEquals("0", stored().getUserid());
        assertTrue(centre.isFinishing());
    }
}
