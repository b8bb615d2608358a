/*
 * Binds a mobile number to the logged-in account using a verification code. One click listener
 * handles the back, request-code and submit buttons by view id, reading the current field values
 * on every click. Each network call is a form POST added to the HttpUtil request queue, and its
 * string reply goes to parseCodeReply or parseObject. A successful code request starts a 60-second
 * countdown in the countDownTimer field that keeps the code button disabled. A successful bind
 * closes the screen.
 */
package com.example.achc.achcscksapp.Activity;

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
import com.example.achc.achcscksapp.entity.CreateCountEntity;
import com.example.achc.achcscksapp.utils.HttpUtil;
import com.example.achc.achcscksapp.utils.Services_Interface;
import com.example.achc.achcscksapp.utils.Session;
import com.example.achc.achcscksapp.utils.SharedPfUtils;
import com.example.achc.achcscksapp.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BdPhoneActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_frame)
    FrameLayout toolbarRightFrame;
    @BindView(R.id.et_rigster)
    Button etRigster;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_yzm)
    EditText etYzm;
    @BindView(R.id.et_getyam)
    Button etGetyam;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdphone);
        ButterKnife.bind(this);
        initial();

        etGetyam.setOnClickListener(new MyOnClickListener());
        etRigster.setOnClickListener(new MyOnClickListener());
        back.setOnClickListener(new MyOnClickListener());
    }

    @Override
    protected void initial() {
        super.initial();
        initToolbar();
        setToolbarTitle(getString(R.string.toolbartitle_3));
        setToolbarNavIcon(R.mipmap.back100);
    }

    /**
     * Each button gets its own instance, but they share no state, so all three behave the same way
     * and differ only by the clicked view's id.
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String phone = etPhone.getText().toString().trim();

            // The password is never typed on this screen; it is the value saved under "pwd" in the
            // "AccountInfo" preferences, and it is sent exactly as stored.
            String pwd = SharedPfUtils.getPreferencesUtils("AccountInfo").getString(BdPhoneActivity.this, "pwd");

            String code = etYzm.getText().toString().trim();
            switch (v.getId()) {
                //返回
                case R.id.back:
                    finish();
                    break;

                case R.id.et_rigster:
                    // The map is built before validation; if the check below fails, it is dropped
                    // and no request is queued.
                    Map<String, Object> param = new HashMap<String, Object>();

                    param.put("mobile", phone);
                    param.put("password", pwd);
                    param.put("code", code);
                    param.put("username", Session.username);
                    // Submitting only needs both fields to be non-empty; the 11-character rule is
                    // applied only when a code is requested.
                    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                        ToastUtil.show(BdPhoneActivity.this, BdPhoneActivity.this.getString(R.string.ct_warning3));
                        break;
                    }
                    HttpUtil.getRequestQueue(getApplicationContext()).add(new HttpUtil.FormRequest(
                            Request.Method.POST,
                            Services_Interface.bdmobile, param,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    parseObject(s);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // On a network or HTTP failure, only a generic warning is shown, and
                            // parseObject never runs.
                            ToastUtil.show(BdPhoneActivity.this, BdPhoneActivity.this.getString(R.string.ty_warning1));
                        }
                    }
                    ));
                    break;

                //验证码
                case R.id.et_getyam:
                    if (TextUtils.isEmpty(phone)) {

                        ToastUtil.show(BdPhoneActivity.this, BdPhoneActivity.this.getString(R.string.ct_warning1));
                        break;
                    }
                    // This counts characters only, so a 10-character entry is rejected, while 11
                    // characters of any kind pass.
                    if (phone.length() != 11) {
                        ToastUtil.show(BdPhoneActivity.this, BdPhoneActivity.this.getString(R.string.ct_warning2));
                        break;
                    }
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("mobile", phone);
                    HttpUtil.getRequestQueue(BdPhoneActivity.this).add(new HttpUtil.FormRequest(
                            Request.Method.POST,
                            Services_Interface.regist1, params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    parseCodeReply(s);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtil.show(BdPhoneActivity.this, BdPhoneActivity.this.getString(R.string.ty_warning1));
                        }
                    }
                    ));
                    break;


            }
        }
    }

    /**
     * A reply code of 1 means success: the server message is shown through the application context
     * so the toast outlives finish(). Any other code shows the message and leaves the screen open
     * for another try.
     */
    private void parseObject(final String s) {
        CreateCountEntity entity = new Gson().fromJson(s, CreateCountEntity.class);
        if (entity.getCode() == 1) {
            Toast.makeText(getApplication(), entity.getMsg(), Toast.LENGTH_LONG).show();

            finish();
            return;
        }
        ToastUtil.show(this, entity.getMsg());
    }

    private void parseCodeReply(final String s) {
        CreateCountEntity entity = new Gson().fromJson(s, CreateCountEntity.class);
        if (entity.getCode() == 1) {
            Toast.makeText(getApplication(), entity.getMsg(), Toast.LENGTH_LONG).show();
            // The timer runs for 60000 ms and ticks every 1000 ms. The label uses integer
            // division, so 59400 ms remaining shows "59s".
            countDownTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The button is disabled again on every tick and re-enabled only in onFinish,
                    // so it cannot be tapped until the full minute has passed.
                    etGetyam.setEnabled(false);
                    etGetyam.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    etGetyam.setEnabled(true);
                    etGetyam.setText(BdPhoneActivity.this.getString(R.string.ct_warning4));
                }
            }.start();


        } else {
            ToastUtil.show(BdPhoneActivity.this, entity.getMsg());

        }
    }

}
