/*
 * Lets the logged-in user change their password. The submit click checks the three fields in order
 * and stops at the first problem with a toast. Only when every check passes does update encrypt
 * both passwords and send them with the stored user id. On success it stores the encrypted new
 * password and closes the screen.
 */
package com.torsalix.intelligentpatrol.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.BaseReceive;
import com.torsalix.intelligentpatrol.http.model.send.UpdatePwdSend;
import com.torsalix.intelligentpatrol.utils.AESUtils;
import com.torsalix.intelligentpatrol.utils.SpUtil;
import com.torsalix.intelligentpatrol.utils.ToastUtil;

public class UpdatePasswordActivity extends BaseActivity {

    @BindView(R.id.et_origin_pwd)
    EditText etOriginPwd;
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;
    @BindView(R.id.et_new_pwd_again)
    EditText etNewPwdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_submit)
    public void onViewClicked() {
        // All three inputs are trimmed, so spaces around a password are dropped before the checks
        // and before sending.
        String originPwd = etOriginPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        String newPwdAgain = etNewPwdAgain.getText().toString().trim();

        if (TextUtils.isEmpty(originPwd)) {
            ToastUtil.show(this, R.string.hint_origin_password);
            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.show(this, R.string.hint_new_password);
            return;
        }

        // Length is counted after trimming, and both limits are allowed: 6 and 20 pass, 5 and 21
        // fail. For example, "  abcdef " becomes six characters and passes.
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            ToastUtil.show(this, R.string.password_length_error);
            return;
        }

        // The confirmation is compared only after the length check, so a short password reports a
        // length error even if the two entries differ.
        if (!newPwd.equals(newPwdAgain)) {
            ToastUtil.show(this, R.string.different_password);
            return;
        }
        update(originPwd, newPwd);
    }

    private void update(String originPwd, final String newPwd) {
        showLoading();
        // Both passwords go through the same AESUtils instance, so the request carries their
        // encrypted forms rather than the typed text.
        String oldPwd = AESUtils.getInstance().setEncString(originPwd);
        final String pwd = AESUtils.getInstance().setEncString(newPwd);
        UpdatePwdSend updatePwdSend = new UpdatePwdSend();
        updatePwdSend.setUserId(SpUtil.getInstance(this).getString("user_id", ""));
        updatePwdSend.setOldPwd(oldPwd);
        updatePwdSend.setNewPwd(pwd);
        HttpClient.getInstance(this).doRequestPost(API.UPDATE_PWD, updatePwdSend, BaseReceive.class, new HttpClient.OnRequestListener<BaseReceive>() {
            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                // The server's message is not shown. Every failure gives the same update_failed
                // toast, and the screen stays open.
                ToastUtil.show(UpdatePasswordActivity.this, R.string.update_failed);
            }

            @Override
            public void onRequestSuccess(BaseReceive ret) {
                dismissLoading();
                ToastUtil.show(UpdatePasswordActivity.this, R.string.update_success);
                // The stored password is replaced with the encrypted form, the same value that was
                // sent as the new password.
                SpUtil.getInstance(UpdatePasswordActivity.this).putString("password", pwd);
                finish();
            }
        });
    }
}
