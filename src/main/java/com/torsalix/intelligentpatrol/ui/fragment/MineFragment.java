/*
 * Profile screen. Once per view, it shows the stored user's name, position label, phone and
 * avatar, read from the local store. It reloads the server statistics (patrol count, total hours,
 * alarms, uploads) each time the fragment resumes or its hidden state changes. A single click
 * handler opens the linked activities or asks to confirm logout. logout posts a LogoutEvent, then
 * clears the saved credentials and local records, unbinds the push alias, and returns to the login
 * screen, finishing the host activity.
 */
package com.torsalix.intelligentpatrol.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.PersonalInfoReceive;
import com.torsalix.intelligentpatrol.http.model.receive.User;
import com.torsalix.intelligentpatrol.http.model.send.BaseSend;
import com.torsalix.intelligentpatrol.model.FileState;
import com.torsalix.intelligentpatrol.model.ReportModel;
import com.torsalix.intelligentpatrol.model.event.LogoutEvent;
import com.torsalix.intelligentpatrol.ui.activity.AboutUsActivity;
import com.torsalix.intelligentpatrol.ui.activity.AlarmRecordActivity;
import com.torsalix.intelligentpatrol.ui.activity.BaseActivity;
import com.torsalix.intelligentpatrol.ui.activity.FeedbackActivity;
import com.torsalix.intelligentpatrol.ui.activity.LoginActivity;
import com.torsalix.intelligentpatrol.ui.activity.OfflineMapActivity;
import com.torsalix.intelligentpatrol.ui.activity.PatrolRecordActivity;
import com.torsalix.intelligentpatrol.ui.activity.UpdatePasswordActivity;
import com.torsalix.intelligentpatrol.ui.widget.CircleImageView;
import com.torsalix.intelligentpatrol.ui.widget.CustomDialog;
import com.torsalix.intelligentpatrol.utils.DictUtils;
import com.torsalix.intelligentpatrol.utils.SpUtil;
import com.torsalix.intelligentpatrol.utils.ToastUtil;
import com.igexin.sdk.PushManager;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.picasso.Picasso;

import java.text.DecimalFormat;

import org.litepal.crud.DataSupport;

/**
 * Description: 我的
 */
public class MineFragment extends Fragment{

    /**
     * Set in onCreateView and released in onDestroyView; after unbinding, the bound view fields
     * are null.
     */
    Unbinder unbinder;
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_upload_count)
    TextView tvUploadCount;
    @BindView(R.id.tv_patrol_count)
    TextView tvPatrolCount;
    @BindView(R.id.tv_alarm_count)
    TextView tvAlarmCount;
    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.ll_logout)
    LinearLayout llLogout;
    @BindView(R.id.ll_offline_map)
    LinearLayout llOfflineMap;
    @BindView(R.id.ll_about_us)
    LinearLayout llAboutUs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine,container,false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the statistics each time the fragment comes back to the foreground, not just
        // the first time.
        getPersonalInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called both when the fragment is hidden and when it is shown, so a request is also sent
        // on hiding.
        getPersonalInfo();
    }

    private void initView() {
        // Takes the first stored User row; when there is none, every profile view keeps its layout
        // default.
        User user = DataSupport.findFirst(User.class);
        if (user != null) {
            tvName.setText(user.getName());
            // The raw position value is mapped to a label; an empty label hides the title view
            // instead of showing a blank line.
            String position = DictUtils.getPositionLabel(user.getPosition());
            if (!TextUtils.isEmpty(position)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(position);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            tvPhone.setText(user.getMobile());
            String photo = user.getPhoto();
            // The avatar is loaded only when a photo URL is stored; otherwise the view keeps
            // whatever image the layout sets.
            if (!TextUtils.isEmpty(photo)) {
                Picasso.with(getContext())
                        .load(user.getPhoto())
                        .into(ivAvatar);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * One handler serves all seven ids; the logout row opens a confirmation dialog instead of
     * logging out at once.
     */
    @OnClick({R.id.ll_logout, R.id.ll_offline_map, R.id.ll_about_us,R.id.ll_patrol,R.id.ll_alarm,R.id.ll_update_pwd,
            R.id.ll_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_offline_map:
                Intent offlineMapIntent = new Intent(getContext(), OfflineMapActivity.class);
                startActivity(offlineMapIntent);
                break;
            case R.id.ll_about_us:
                Intent aboutIntent = new Intent(getContext(), AboutUsActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.ll_logout:
                new CustomDialog.Builder(getContext())
                        .setMessage(R.string.logout_tips)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog is dismissed before logout, because logout starts the
                                // login screen and finishes the host activity.
                                logout();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.ll_patrol:
                Intent recordIntent = new Intent(getContext(), PatrolRecordActivity.class);
                startActivity(recordIntent);
                break;
            case R.id.ll_alarm:
                Intent alarmIntent = new Intent(getContext(), AlarmRecordActivity.class);
                startActivity(alarmIntent);
                break;
            case R.id.ll_update_pwd:
                Intent updatePwdIntent = new Intent(getContext(), UpdatePasswordActivity.class);
                startActivity(updatePwdIntent);
                break;
            case R.id.ll_feedback:
                Intent feedbackIntent = new Intent(getContext(), FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            default:
                break;
        }
    }

    private void logout() {
        // read the id before it is cleared so the push alias can still be unbound
        String userId = SpUtil.getInstance(getContext()).getString("user_id","");
        // Listeners are told about the logout while the user is still stored, so that an
        // inspection's end report still carries the user id.
        EventBus.getDefault().post(new LogoutEvent());
        // The stored credentials are removed only after the event is posted, so listeners can
        // still read them.
        SpUtil.getInstance(getContext()).remove("user_id");
        SpUtil.getInstance(getContext()).remove("password");
        SpUtil.getInstance(getContext()).remove("username");
        // Local user, report and file-state rows are deleted, so the next account starts with an
        // empty store.
        DataSupport.deleteAll(User.class);
        DataSupport.deleteAll(ReportModel.class);
        DataSupport.deleteAll(FileState.class);
        // Uses the id read before "user_id" was removed, and the application context.
        PushManager.getInstance().unBindAlias(getContext().getApplicationContext(),userId,true);
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are
        // closed instead of a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The fragment may already be detached by now, in which case there is no activity to
        // finish.
        if(getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Requires the host activity to be a BaseActivity, whose loading indicator is shown here and
     * dismissed on both success and failure.
     */
    private void getPersonalInfo() {
        ((BaseActivity) getActivity()).showLoading();
        BaseSend send = new BaseSend();
        send.setUserId(SpUtil.getInstance(getContext()).getString("user_id",""));
        HttpClient.getInstance(getContext()).doRequestPost(API.PERSONAL_INFO, send, PersonalInfoReceive.class, new HttpClient.OnRequestListener<PersonalInfoReceive>() {
            @Override
            public void onRequestSuccess(PersonalInfoReceive entity) {
                ((BaseActivity) getActivity()).dismissLoading();
                tvPatrolCount.setText(getString(R.string.unit_times,entity.getInspectionTimes()));
                // "#.##" keeps at most two decimals and drops trailing zeros, so 3.456 hours shows
                // as "3.46" and 2.0 as "2".
                DecimalFormat df = new DecimalFormat("#.##");
                tvTotalTime.setText(getString(R.string.unit_hour_float,df.format(entity.getInspectionDuration())));
                tvAlarmCount.setText(getString(R.string.unit_times,entity.getAlarmTimes()));
                tvUploadCount.setText(getString(R.string.unit_piece,entity.getPicNumbers()));
            }
            @Override
            public void onRequestFail(String msg) {
                ((BaseActivity) getActivity()).dismissLoading();
                // On failure the server's message is shown as a toast, and the counters keep their
                // previous text.
                ToastUtil.show(getContext(),msg);
            }
        });
    }

}
