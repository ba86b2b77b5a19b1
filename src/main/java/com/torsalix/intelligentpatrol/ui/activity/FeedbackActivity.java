/*
 * Sends up to 200 characters of user feedback with the stored user id and reports the outcome in a
 * toast. The submit button calls submit, which trims the text, shows the loading dialog and posts
 * the feedback; either callback hides the dialog.
 */
package com.torsalix.intelligentpatrol.ui.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.BaseReceive;
import com.torsalix.intelligentpatrol.http.model.send.FeedbackSend;
import com.torsalix.intelligentpatrol.utils.SpUtil;
import com.torsalix.intelligentpatrol.utils.ToastUtil;

public class FeedbackActivity extends BaseActivity {


    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        // LengthFilter stops typing or pasting past 200 characters, so the content sent is at most
        // that long.
        InputFilter[] filters = {new InputFilter.LengthFilter(200)};
        etFeedback.setFilters(filters);
    }

    @OnClick(R.id.btn_submit)
    public void onViewClicked() {
        submit();
    }

    private void submit() {
        String content = etFeedback.getText().toString().trim();
        // Blank or whitespace-only text is ignored without any message.
        if (!TextUtils.isEmpty(content)) {
            showLoading();
            FeedbackSend param = new FeedbackSend();
            param.setUserId(SpUtil.getInstance(this).getString("user_id", ""));
            param.setContent(content);
            HttpClient.getInstance(this).doRequestPost(API.FEEDBACK, param, BaseReceive.class, new HttpClient.OnRequestListener<BaseReceive>() {
                @Override
                public void onRequestFail(String msg) {
                    dismissLoading();
                    ToastUtil.show(FeedbackActivity.this, R.string.submit_failed);
                }

                @Override
                public void onRequestSuccess(BaseReceive entity) {
                    dismissLoading();
                    ToastUtil.show(FeedbackActivity.this, R.string.submit_success);
                }
            });
        }
    }
}
