/*
 * End-to-end tests. A server process is run from stubs/AppServer.java once for the class, and its
 * output is gathered line by line. Each test drives real activities under Robolectric: it types
 * into fields, clicks buttons and reads the toast each click produces. One-time codes are taken
 * from the SMS lines the server prints, and each next screen is built from the intent the previous
 * one started, so every test follows the steps a user would take.
 */
package com.example.achc.achcscksapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.example.achc.achcscksapp.Activity.BdPhoneActivity;
import com.example.achc.achcscksapp.Activity.ChangePassWordActivity;
import com.example.achc.achcscksapp.Activity.loginPageActivity;
import com.example.achc.achcscksapp.utils.Session;
import com.example.achc.achcscksapp.utils.SharedPfUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each job from the launcher as a user goes, against the app server's stand-in started as the README says. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Kept so stopServer can end the process after the last test.
     */
    static Process server;
    /** What the stand-in prints: its start, then each SMS it "sends". */
    static final BlockingQueue<String> printed = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs the source file directly with the same JDK as the tests; with error output merged,
        // its failures also land in printed.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AppServer.java")
                .redirectErrorStream(true).start();
        // Drains the process output on its own thread, so the process does not stall on a full
        // pipe and tests can wait for lines with a timeout.
        new Thread(() -> new BufferedReader(new InputStreamReader(server.getInputStream())).lines().forEach(printed::add)).start();
        // Waits up to 60 seconds for each line until the server reports it is listening; lines
        // before that are dropped.
        for (String line = ""; !line.startsWith("listening"); ) line = printed.poll(60, TimeUnit.SECONDS);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    static String sms(String phone) throws InterruptedException {
        // The next printed line must be this phone's SMS. Its last six characters are the code,
        // which the server zero-pads to six digits.
        String line = printed.poll(10, TimeUnit.SECONDS);
        assertTrue(line, line.startsWith("SMS to " + phone));
        return line.substring(line.length() - 6);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks, then runs the main looper until a toast shows: the screen's warning or the server's answer. */
    static String toast(Activity a, int id) throws InterruptedException {
        // Clears the last toast, so the wait below cannot return one from an earlier click.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // At most 200 rounds of 50 ms, about 10 seconds. Idling the main looper runs the Volley
        // response posted from a network thread. A toast shown at once by a local check ends the
        // loop before its first round.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // null if no toast came within the limit, which fails the caller's assertEquals.
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent the screen recorded and fails unless it names the expected class. The
        // activity is built from that same intent, so its extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Volley's network threads alive: those of the one request queue, however many taps sent. */
    static long dispatchers() {
        // A single shared queue starts Volley's default of four network dispatchers, which is the
        // 4 the tests expect after several requests.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    static loginPageActivity login(String name, String password, String answer) throws InterruptedException {
        // A fresh screen each time; its button state comes from the preferences written by earlier
        // logins in the same test.
        loginPageActivity login = Robolectric.buildActivity(loginPageActivity.class).setup().get();
        type(login, R.id.username, name);
        type(login, R.id.password, password);
        // The click's toast must match exactly, whether it is a local warning or the server's msg.
        assertEquals(answer, toast(login, R.id.login));
        return login;
    }

    @Test
    public void logIn() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.achc.achcscksapp");
        assertEquals(loginPageActivity.class.getName(), launcher.getComponent().getClassName());
        // An empty password is refused on the device, and before any login the bind-phone button
        // is off.
        loginPageActivity login = login("zhang", "", RuntimeEnvironment.getApplication().getString(R.string.login_warning));
        assertFalse(login.findViewById(R.id.bdphone).isEnabled());
        login("zhang", "654321", "用户名或密码错误");
        login = login("zhang", "123456", "登录成功");
        // The phone comes from the mobile field of the login reply.
        assertEquals("13800138000", Session.phone);
        assertTrue(login.findViewById(R.id.changepwd).isEnabled());
        login.findViewById(R.id.forget).performClick();
        Activity forget = next(login, ChangePassWordActivity.class);
        // The back button of the opened screen must finish it.
        forget.findViewById(R.id.back).performClick();
        assertTrue(forget.isFinishing());
    }

    @Test
    public void bindPhone() throws Exception {
        loginPageActivity login = login("li", "111111", "登录成功");
        login.findViewById(R.id.bdphone).performClick();
        BdPhoneActivity bd = next(login, BdPhoneActivity.class);
        assertEquals(bd.getString(R.string.toolbartitle_3), ((TextView) bd.findViewById(R.id.toolbar_title)).getText().toString());
        // With no phone typed, the code button warns without sending a request.
        assertEquals(bd.getString(R.string.ct_warning1), toast(bd, R.id.et_getyam));
        // Ten digits, one short, gets another local warning, and so does submitting without a
        // code.
        type(bd, R.id.et_phone, "1370013700");
        assertEquals(bd.getString(R.string.ct_warning2), toast(bd, R.id.et_getyam));
        assertEquals(bd.getString(R.string.ct_warning3), toast(bd, R.id.et_rigster));
        type(bd, R.id.et_phone, "13700137000");
        // Eleven digits passes the local checks and the server sends a code; the code button is
        // then disabled.
        assertEquals("验证码已发送", toast(bd, R.id.et_getyam));
        assertFalse(bd.findViewById(R.id.et_getyam).isEnabled());
        // Types the code printed for this phone, as a user would copy it from the SMS.
        type(bd, R.id.et_yzm, sms("13700137000"));
        assertEquals("手机号绑定成功", toast(bd, R.id.et_rigster));
        assertTrue(bd.isFinishing());
        // A second login shows that the server now reports the newly bound phone.
        login("li", "111111", "登录成功");
        assertEquals("13700137000", Session.phone);
        // After five requests, only one queue's worth of threads is alive.
        assertEquals(4, dispatchers());
    }

    @Test
    public void changePasswordWhenLoggedIn() throws Exception {
        loginPageActivity login = login("wang", "222222", "登录成功");
        login.findViewById(R.id.changepwd).performClick();
        ChangePassWordActivity change = next(login, ChangePassWordActivity.class);
        // The change screen opens with the phone that the login reply supplied.
        assertEquals("13900139000", ((TextView) change.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("验证码已发送", toast(change, R.id.et_getyam));
        type(change, R.id.et_yzm, sms("13900139000"));
        type(change, R.id.new_password, "999999");
        type(change, R.id.check_new_password, "999999");
        assertEquals("密码修改成功", toast(change, R.id.change));
        assertTrue(change.isFinishing());
        // After the change, the app returns to a new login page where the stored password is empty
        // and the logged-in buttons are off.
        loginPageActivity again = next(change, loginPageActivity.class);
        assertEquals("", SharedPfUtils.getPreferencesUtils("AccountInfo").getString(again, "pwd"));
        assertFalse(again.findViewById(R.id.changepwd).isEnabled());
        // The old password is now rejected and the new one accepted.
        login("wang", "222222", "用户名或密码错误");
        login("wang", "999999", "登录成功");
        assertEquals(4, dispatchers());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        // Not logged in first: the reset path does not need a session.
        loginPageActivity login = Robolectric.buildActivity(loginPageActivity.class).setup().get();
        login.findViewById(R.id.forget).performClick();
        ChangePassWordActivity forget = next(login, ChangePassWordActivity.class);
        // Each missing or short field gets its own local warning before any request is sent.
        assertEquals(forget.getString(R.string.cpw_warning5), toast(forget, R.id.et_getyam));
        type(forget, R.id.et_phone, "1360013600");
        assertEquals(forget.getString(R.string.cpw_warning6), toast(forget, R.id.et_getyam));
        assertEquals(forget.getString(R.string.cpw_warning1), toast(forget, R.id.change));
        type(forget, R.id.et_yzm, "000000");
        assertEquals(forget.getString(R.string.cpw_warning2), toast(forget, R.id.change));
        type(forget, R.id.new_password, "888888");
        assertEquals(forget.getString(R.string.cpw_warning3), toast(forget, R.id.change));
        type(forget, R.id.check_new_password, "888888");
        type(forget, R.id.et_phone, "13600136000");
        assertEquals("验证码已发送", toast(forget, R.id.et_getyam));
        String code = sms("13600136000");
        // Picks a code that is sure to differ from the one sent: 000001 if the server sent 000000,
        // else 000000.
        type(forget, R.id.et_yzm, code.equals("000000") ? "000001" : "000000");
        // A wrong code is refused without using up the right one, so the right code still works
        // next.
        assertEquals("验证码错误", toast(forget, R.id.change));
        type(forget, R.id.et_yzm, code);
        assertEquals("密码修改成功", toast(forget, R.id.change));
        // The reset password works for a user who never logged in during this test.
        login("zhao", "888888", "登录成功");
    }
}
