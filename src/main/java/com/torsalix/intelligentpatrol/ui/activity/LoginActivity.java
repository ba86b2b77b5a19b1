/*
 * Signs the user in with phone number and password, then stores the session and opens
 * MainActivity. onCreate starts a version check and prefills the fields from values saved by an
 * earlier login. The login button validates the input, passes the password through
 * AESUtils.setEncString and posts it. On success, the user id, phone and resulting password value
 * are saved to SpUtil, the User table is refreshed, and this activity finishes.
 */
package com.torsalix.intelligentpatrol.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.LoginReceive;
import com.torsalix.intelligentpatrol.http.model.receive.User;
import com.torsalix.intelligentpatrol.http.model.send.LoginSend;
import com.torsalix.intelligentpatrol.ui.presenter.VersionPresenter;
import com.torsalix.intelligentpatrol.utils.AESUtils;
import com.torsalix.intelligentpatrol.utils.SpUtil;
import com.torsalix.intelligentpatrol.utils.ToastUtil;
import com.igexin.sdk.PushManager;

import org.litepal.crud.DataSupport;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {


    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        //检测新版本
        VersionPresenter.getInstance(this).checkUpdate(this);
        initView();
    }

    private void initView() {
        // Prefill needs both saved values. The stored password is the setEncString form, so it
        // goes through setDesString before being shown.
        String mobile = SpUtil.getInstance(this).getString("username", "");
        String password = SpUtil.getInstance(this).getString("password", "");
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)) {
            etPhone.setText(mobile);
            etPassword.setText(AESUtils.getInstance().setDesString(password));
        }
    }

    /**
     * Checks the phone first, then the password, so only one hint toast appears per attempt; it
     * returns true only when both are non-empty.
     */
    private boolean checkInput(String mobile, String password) {
        boolean check = false;
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(this, R.string.hint_username);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, R.string.hint_password);
        } else {
            check = true;
        }
        return check;
    }

    @OnClick({R.id.btn_login, R.id.tv_forget_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                toLogin();
                break;
            case R.id.tv_forget_pwd:
                break;
        }
    }

    private void toLogin() {
        String mobile = etPhone.getText().toString().trim();
        // Both values are trimmed, so spaces at either end of the password are dropped before it
        // is encoded.
        String password = etPassword.getText().toString().trim();
        if (checkInput(mobile, password)) {
            login(mobile, password);
        }
    }

    private void login(final String mobile, final String password) {
        showLoading();
        LoginSend param = new LoginSend();
        param.setMobile(mobile);
        // The same value is sent and later saved under "password", so initView reads back exactly
        // what was sent.
        final String pwd = AESUtils.getInstance().setEncString(password);
        param.setPassword(pwd);
        HttpClient.getInstance(this).doRequestPost(API.LOGIN, param, LoginReceive.class, new HttpClient.OnRequestListener<LoginReceive>() {
            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                ToastUtil.show(LoginActivity.this, R.string.login_failed);
            }

            @Override
            public void onRequestSuccess(LoginReceive entity) {
                dismissLoading();
                // A null entity only hides the dialog: no toast appears, and the user stays on
                // this screen.
                if (entity != null) {
                    // The user id is stored under "user_id", which AlarmRecordActivity and
                    // FeedbackActivity send with their requests.
                    String userId = entity.getUser().getId();
                    // 绑定推送别名
                    PushManager.getInstance().bindAlias(getApplicationContext(),userId);
                    SpUtil.getInstance(LoginActivity.this).putString("user_id", userId);
                    SpUtil.getInstance(LoginActivity.this).putString("username", mobile);
                    SpUtil.getInstance(LoginActivity.this).putString("password", pwd);
                    // 只保留一条用户记录
                    DataSupport.deleteAll(User.class);
                    entity.getUser().save();
                    ToastUtil.show(LoginActivity.this, R.string.login_success);
                    // finish() removes the login screen, so pressing back from MainActivity does
                    // not return here.
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
