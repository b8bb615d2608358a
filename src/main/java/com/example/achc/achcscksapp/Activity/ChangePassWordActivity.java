/*
 * Changes or resets the account password using a verification code, in one of two modes chosen by
 * the "forget" intent extra. With "Y" the phone field stays as laid out and the reset posts
 * mobile, repassword and code to forgetpwd. With any other value, or none, the field is filled
 * from Session.phone and locked, and the change posts to changepwd together with Session.token and
 * Session.username. Requesting a code posts mobile and token to getYzm1, and on success starts a
 * 60-second countdown that keeps the code button disabled. After a successful change, the saved
 * login flag and password are removed, the login screen is started and this one closes.
 */
package com.example.achc.achcscksapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.achc.achcscksapp.R;
import com.example.achc.achcscksapp.entity.ChangePassWordEntity;
import com.example.achc.achcscksapp.entity.CreateCountEntity;
import com.example.achc.achcscksapp.utils.HttpUtil;
import com.example.achc.achcscksapp.utils.Services_Interface;
import com.example.achc.achcscksapp.utils.Session;
import com.example.achc.achcscksapp.utils.SharedPfUtils;
import com.example.achc.achcscksapp.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ChangePassWordActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_frame)
    FrameLayout toolbarRightFrame;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.change)
    Button change;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.et_phone)
    TextView etPhone;
    @BindView(R.id.et_yzm)
    EditText etYzm;
    @BindView(R.id.et_getyam)
    Button etGetyam;
    @BindView(R.id.new_password)
    EditText newPassword;
    @BindView(R.id.check_new_password)
    EditText checkNewPassword;
    /**
     * The initial empty string is always replaced in initial(), by the intent extra or by "N".
     */
    String forget = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        ButterKnife.bind(this);
        initial();
        change.setOnClickListener(new MyOnClickListener());
        etGetyam.setOnClickListener(new MyOnClickListener());
        back.setOnClickListener(new MyOnClickListener());

    }

    @Override
    protected void initial() {
        super.initial();
        initToolbar();
        setToolbarTitle(getString(R.string.toolbartitle_8));
        setToolbarNavIcon(R.mipmap.back100);
        // getStringExtra gives null when the extra is absent. The else branch turns that into "N",
        // so the later forget.equals("Y") never runs on null. A non-null value other than "Y" is
        // kept as given and treated like "N".
        forget = getIntent().getStringExtra("forget");
        if (forget != null) {
            if (!forget.equals("Y")) {
                //手机号获取
                etPhone.setFocusable(false);
                // Turning off both focus flags keeps the user from editing the session phone
                // number in this mode.
                etPhone.setFocusableInTouchMode(false);
                etPhone.setText(Session.phone);
            }
        } else {
            forget = "N";
            //手机号获取
            etPhone.setFocusable(false);
            etPhone.setFocusableInTouchMode(false);
            etPhone.setText(Session.phone);
        }

    }

    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // All three inputs are read on every click, including back, but they are used only by
            // the change case.
            String code = etYzm.getText().toString().trim();
            String newpass = newPassword.getText().toString().trim();
            String checknewpass = checkNewPassword.getText().toString().trim();
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;

                case R.id.change:
                    // The checks run in order: code, then new password, then confirmation.
                    // Trimming means "abc " and "abc" count as a match, while "abc" against "abd"
                    // is rejected. An empty confirmation paired with a non-empty password fails at
                    // the match check.
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.show(ChangePassWordActivity.this, ChangePassWordActivity.this.getString(R.string.cpw_warning1));
                        break;
                    }
                    if (TextUtils.isEmpty(newpass)) {

                        ToastUtil.show(ChangePassWordActivity.this, ChangePassWordActivity.this.getString(R.string.cpw_warning2));
                        break;
                    }

                    if (!newpass.equals(checknewpass)) {

                        ToastUtil.show(ChangePassWordActivity.this, ChangePassWordActivity.this.getString(R.string.cpw_warning3));
                        break;
                    }

                    Map<String, Object> params = new HashMap<String, Object>();
                    // Only the exact string "Y" selects the reset request; every other value takes
                    // the token-based branch below.
                    if (forget.equals("Y")) {
                        params.put("mobile", etPhone.getText().toString().trim());
                        params.put("repassword", newpass);
                        params.put("code", code);
                        HttpUtil.getRequestQueue(ChangePassWordActivity.this).add(new HttpUtil.FormRequest(
                                Request.Method.POST,
                                Services_Interface.forgetpwd, params,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        parseObject(s);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                ToastUtil.show(ChangePassWordActivity.this, ChangePassWordActivity.this.getString(R.string.ty_warning1));
                            }
                        }));

                    } else {
                        // This branch adds the session token and username, which the reset branch
                        // does not send.
                        params.put("mobile", etPhone.getText().toString().trim());
                        params.put("token", Session.token);
                        params.put("repassword", newpass);
                        params.put("code", code);
                        params.put("name", Session.username);
                        HttpUtil.getRequestQueue(ChangePassWordActivity.this).add(new HttpUtil.FormRequest(
                                Request.Method.POST,
                                Services_Interface.changepwd, params,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        parseObject(s);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                ToastUtil.show(ChangePassWordActivity.this, ChangePassWordActivity.this.getString(R.string.ty_warning1));
                            }
                        }));
                    }

                    break;

                case R.id.et_getyam:
                    // The phone number is read only here, from the field that initial() may have
                    // filled and locked.
                    String phone = etPhone.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {

                        ToastUtil.show(ChangePassWordActivity.this, ChangePassWordActivity.this.getString(R.string.cpw_warning5));
                        break;
                    }
                    // This is a character count only; for example, a 12-character entry shows
                    // cpw_warning6 and no request is sent.
                    if (phone.length() != 11) {
                        ToastUtil.show(ChangePassWordActivity.this, ChangePassWordActivity.this.getString(R.string.cpw_warning6));
                        break;
                    }
                    Map<String, Object> paramas = new HashMap<String, Object>();
                    paramas.put("mobile", phone);
                    // The session token is sent with the code request in both modes.
                    paramas.put("token", Session.token);
                    HttpUtil.getRequestQueue(ChangePassWordActivity.this).add(new HttpUtil.FormRequest(
                            Request.Method.POST,
                            Services_Interface.getYzm1, paramas,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    parseCodeReply(s);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtil.show(ChangePassWordActivity.this, ChangePassWordActivity.this.getString(R.string.ty_warning1));
                        }
                    }
                    ));
                    break;


            }
        }
    }

    /**
     * Success is a reply code of 1, parsed with ChangePassWordEntity; any other code just shows
     * the server message and stays on this screen.
     */
    private void parseObject(final String s) {
        ChangePassWordEntity entity = new Gson().fromJson(s, ChangePassWordEntity.class);
        if (entity.getCode() == 1) {

            ToastUtil.show(this, entity.getMsg());
            try {
                // The thread waits one second before navigating; if it is interrupted, the trace
                // is printed and the flow continues.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The login screen is started first, then "isLogin" and "pwd" are removed from
            // "AccountInfo". The removal means a later read of "pwd", such as the one in
            // BdPhoneActivity, no longer finds the old password.
            startActivity(new Intent(ChangePassWordActivity.this, loginPageActivity.class));
            SharedPfUtils.getPreferencesUtils("AccountInfo").remove(this, "isLogin");
            SharedPfUtils.getPreferencesUtils("AccountInfo").remove(this, "pwd");
            finish();
        } else {
            ToastUtil.show(this, entity.getMsg());
        }
    }

    private void parseCodeReply(final String s) {
        CreateCountEntity entity = new Gson().fromJson(s, CreateCountEntity.class);
        if (entity.getCode() == 1) {
            Toast.makeText(getApplication(), entity.getMsg(), Toast.LENGTH_LONG).show();
            // This is the same 60000 ms countdown with 1000 ms ticks: the label shows the whole
            // seconds remaining, and cpw_warning4 restores the button text when it finishes.
            countDownTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    etGetyam.setEnabled(false);
                    etGetyam.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    etGetyam.setEnabled(true);
                    etGetyam.setText(ChangePassWordActivity.this.getString(R.string.cpw_warning4));
                }
            }.start();
        } else {
            ToastUtil.show(ChangePassWordActivity.this, entity.getMsg());
        }
    }

}
