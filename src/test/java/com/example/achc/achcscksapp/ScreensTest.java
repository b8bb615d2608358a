package com.example.achc.achcscksapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.achc.achcscksapp.Activity.BdPhoneActivity;
import com.example.achc.achcscksapp.Activity.ChangePassWordActivity;
import com.example.achc.achcscksapp.Activity.loginPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screens' own checks, made before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void assertToast(Activity a, int stringId) {
        assertEquals(a.getString(stringId), ShadowToast.getTextOfLatestToast());
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void loginNeedsNameAndPasswordAndGuardsTheAccountScreens() {
        loginPageActivity login = Robolectric.buildActivity(loginPageActivity.class).setup().get();
        assertFalse(login.findViewById(R.id.bdphone).isEnabled());
        assertFalse(login.findViewById(R.id.changepwd).isEnabled());
        type(login, R.id.username, "zhang");
        click(login, R.id.login);
        assertToast(login, R.string.login_warning);
    }

    @Test
    public void forgottenPasswordScreenChecksPhoneCodeAndNewPassword() {
        loginPageActivity login = Robolectric.buildActivity(loginPageActivity.class).setup().get();
        click(login, R.id.forget);
        ChangePassWordActivity forget = next(login, ChangePassWordActivity.class);
        assertEquals(forget.getString(R.string.toolbartitle_8), ((TextView) forget.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(forget.findViewById(R.id.et_phone).isFocusable());
        click(forget, R.id.et_getyam);
        assertToast(forget, R.string.cpw_warning5);
        type(forget, R.id.et_phone, "1380013800");
        click(forget, R.id.et_getyam);
        assertToast(forget, R.string.cpw_warning6);
        click(forget, R.id.change);
        assertToast(forget, R.string.cpw_warning1);
        type(forget, R.id.et_yzm, "123456");
        click(forget, R.id.change);
        assertToast(forget, R.string.cpw_warning2);
        type(forget, R.id.new_password, "abc");
        type(forget, R.id.check_new_password, "abd");
        click(forget, R.id.change);
        assertToast(forget, R.string.cpw_warning3);
        click(forget, R.id.back);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void bindPhoneScreenChecksPhoneAndCode() {
        BdPhoneActivity bd = Robolectric.buildActivity(BdPhoneActivity.class).setup().get();
        assertEquals(bd.getString(R.string.toolbartitle_3), ((TextView) bd.findViewById(R.id.toolbar_title)).getText().toString());
        click(bd, R.id.et_getyam);
        assertToast(bd, R.string.ct_warning1);
        type(bd, R.id.et_phone, "138001380001");
        click(bd, R.id.et_getyam);
        assertToast(bd, R.string.ct_warning2);
        click(bd, R.id.et_rigster);
        assertToast(bd, R.string.ct_warning3);
        click(bd, R.id.back);
        assertTrue(bd.isFinishing());
    }
}
