/*
 * Login screen. A click on login first checks both fields on the device, then posts them as a form
 * through the shared Volley queue. On a reply with code 1 it fills Session, writes the password
 * and an isLogin flag into the account preferences, and re-enables the bind-phone and
 * change-password buttons. The forget, bdphone and changepwd buttons only open other screens. The
 * buttons' enabled state is read from preferences on every create, so a new instance of this
 * screen keeps the logged-in state.
 */
package com.example.achc.achcscksapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.achc.achcscksapp.R;
import com.example.achc.achcscksapp.entity.LoginEntity;
import com.example.achc.achcscksapp.utils.HttpUtil;
import com.example.achc.achcscksapp.utils.Services_Interface;
import com.example.achc.achcscksapp.utils.Session;
import com.example.achc.achcscksapp.utils.SharedPfUtils;
import com.example.achc.achcscksapp.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class loginPageActivity extends BaseActivity {
    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.forget)
    Button forget;
    @BindView(R.id.bdphone)
    Button bdphone;
    @BindView(R.id.changepwd)
    Button changepwd;

    /**
     * Holds only the preference file name, so it can be built as a field before the activity has a
     * context; each read or write passes the activity in.
     */
    private final SharedPfUtils account = SharedPfUtils.getPreferencesUtils(Services_Interface.AccountInfo);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, which creates the views that get bound; initial() and the
        // listeners below need those views.
        ButterKnife.bind(this);
        initial();
        MyOnClickListener listener = new MyOnClickListener();
        login.setOnClickListener(listener);
        forget.setOnClickListener(listener);
        bdphone.setOnClickListener(listener);
        changepwd.setOnClickListener(listener);
    }

    @Override
    protected void initial() {
        super.initial();
        // Anything but exactly Y counts as logged out, including the empty string a missing key
        // gives.
        boolean isLogin = "Y".equals(account.getString(this, "isLogin"));
        bdphone.setEnabled(isLogin);
        changepwd.setEnabled(isLogin);
    }

    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login:
                    // Trimmed, so input of only spaces counts as empty and is refused below.
                    final String name = username.getText().toString().trim();
                    final String pwd = password.getText().toString().trim();
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
                        // break leaves the switch before any request is built, so nothing is sent.
                        ToastUtil.show(loginPageActivity.this, getString(R.string.login_warning));
                        break;
                    }
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("username", name);
                    params.put("password", pwd);
                    // Volley delivers both listeners on the main thread, so parseObject can change
                    // views directly.
                    HttpUtil.getRequestQueue(loginPageActivity.this).add(new HttpUtil.FormRequest(
                            Request.Method.POST,
                            Services_Interface.nlogin, params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    // name and pwd are the values captured at the click, not
                                    // reread from the fields, so text typed while the request is
                                    // in flight is not what gets stored.
                                    parseObject(s, name, pwd);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Only a failed request reaches here; a reply whose code is not 1 goes
                            // through parseObject instead.
                            ToastUtil.show(loginPageActivity.this, getString(R.string.ty_warning1));
                        }
                    }));
                    break;
                case R.id.forget:
                    // Same screen as the changepwd case below, but the intent carries the extra
                    // forget=Y.
                    startActivity(new Intent(loginPageActivity.this, ChangePassWordActivity.class).putExtra("forget", "Y"));
                    break;
                case R.id.bdphone:
                    startActivity(new Intent(loginPageActivity.this, BdPhoneActivity.class));
                    break;
                case R.id.changepwd:
                    startActivity(new Intent(loginPageActivity.this, ChangePassWordActivity.class));
                    break;
            }
        }
    }

    private void parseObject(String s, String name, String pwd) {
        LoginEntity entity = new Gson().fromJson(s, LoginEntity.class);
        // Only code 1 counts as success; any other code, including 0 when the JSON has no code
        // field, leaves Session and the stored values untouched, yet its msg is still shown below.
        if (entity.getCode() == 1) {
            Session.username = name;
            Session.phone = entity.getMobile();
            Session.token = entity.getToken();
            account.putString(this, "pwd", pwd);
            account.putString(this, "isLogin", "Y");
            // Runs initial again so the two logged-in buttons turn on now, from the flag just
            // written.
            initial();
        }
        ToastUtil.show(this, entity.getMsg());
    }
}
