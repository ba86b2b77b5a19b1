package com.torsalix.intelligentpatrol.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.UnreadCountReceive;
import com.torsalix.intelligentpatrol.http.model.send.BaseSend;
import com.torsalix.intelligentpatrol.utils.SpUtil;
import com.torsalix.intelligentpatrol.utils.ToastUtil;

/**
 * 消息中心: 按分类显示未读消息数
 */
public class MessageCenterActivity extends BaseActivity {

    private TextView tvNoticeCount;
    private TextView tvDutyCount;
    private TextView tvInspectionAlarmCount;
    private TextView tvEnvAlarmCount;
    private TextView tvOtherCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        tvNoticeCount = (TextView) findViewById(R.id.tv_notice_count);
        tvDutyCount = (TextView) findViewById(R.id.tv_duty_count);
        tvInspectionAlarmCount = (TextView) findViewById(R.id.tv_inspection_alarm_count);
        tvEnvAlarmCount = (TextView) findViewById(R.id.tv_env_alarm_count);
        tvOtherCount = (TextView) findViewById(R.id.tv_other_count);
        getUnreadCount();
    }

    private void getUnreadCount() {
        showLoading();
        BaseSend send = new BaseSend(SpUtil.getInstance(this).getString("user_id", ""));
        HttpClient.getInstance(this).doRequestPost(API.UNREAD_MESSAGE, send, UnreadCountReceive.class,
                new HttpClient.OnRequestListener<UnreadCountReceive>() {
                    @Override
                    public void onRequestSuccess(UnreadCountReceive entity) {
                        dismissLoading();
                        tvNoticeCount.setText(String.valueOf(entity.getNoticeNumber()));
                        tvDutyCount.setText(String.valueOf(entity.getDutyNumber()));
                        tvInspectionAlarmCount.setText(String.valueOf(entity.getInspectionAlarmNumber()));
                        tvEnvAlarmCount.setText(String.valueOf(entity.getEnvAlarmNumber()));
                        tvOtherCount.setText(String.valueOf(entity.getOtherNumber()));
                    }

                    @Override
                    public void onRequestFail(String msg) {
                        dismissLoading();
                        ToastUtil.show(MessageCenterActivity.this, msg);
                    }
                });
    }
}
