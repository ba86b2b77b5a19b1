/*
 * Shows one alarm report that arrives as a parcelable extra under "data": its type, time, content,
 * reporter, optional office name and a grid of pictures. Tapping a picture opens ActivityImage
 * with that picture's url.
 */
package com.torsalix.intelligentpatrol.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.model.receive.AlarmRecord;
import com.torsalix.intelligentpatrol.ui.adapter.AlarmImageAdapter;
import com.torsalix.intelligentpatrol.ui.widget.GridViewForScrollView;
import com.torsalix.intelligentpatrol.utils.DictUtils;
import com.torsalix.intelligentpatrol.utils.DisplayUtil;
import com.torsalix.intelligentpatrol.utils.TimeUtils;

public class ReportDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.tv_alarm_type)
    TextView tvAlarmType;
    @BindView(R.id.tv_alarm_time)
    TextView tvAlarmTime;
    @BindView(R.id.tv_report_content)
    TextView tvReportContent;
    @BindView(R.id.gv_image)
    GridViewForScrollView gvImage;
    @BindView(R.id.tv_reporter)
    TextView tvReporter;
    @BindView(R.id.tv_office_name)
    TextView tvOfficeName;
    @BindView(R.id.ll_site)
    LinearLayout llSite;

    private AlarmImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        ButterKnife.bind(this);
        // If the extra is missing this is null, and initView leaves every view at its layout
        // default.
        AlarmRecord alarmRecord = getIntent().getParcelableExtra("data");
        initView(alarmRecord);
        gvImage.setOnItemClickListener(this);
    }

    private void initView(AlarmRecord ret) {
        if (ret != null) {
            String officeName = ret.getOfficeName();
            // An empty office name hides the whole site row instead of showing a blank label.
            if (TextUtils.isEmpty(officeName)) {
                llSite.setVisibility(View.GONE);
            } else {
                tvOfficeName.setText(officeName);
            }
            tvAlarmType.setText(DictUtils.getAlarmType(this, ret.getAlarmType()));
            tvAlarmTime.setText(TimeUtils.getDateTimeString(ret.getAlarmTime()));
            tvReportContent.setText(ret.getAlarmContent());
            tvReporter.setText(ret.getUserName());
            // Each picture cell is one third of the screen width after 40 dp is taken off. For
            // example, a 1080 px screen where 40 dp is 120 px gives cells of 960 / 3 = 320 px,
            // with integer division dropping any remainder.
            int width = (DisplayUtil.getWindowDisplayMetrics(this).widthPixels - DisplayUtil.dip2px(this, 40)) / 3;
            mAdapter = new AlarmImageAdapter(getApplicationContext(), width, ret.getAlarmPicList());
            gvImage.setAdapter(mAdapter);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mAdapter is created only when report data arrived, so without data every tap is ignored.
        // A null url at the tapped position is also skipped.
        if (mAdapter != null) {
            String url = mAdapter.getItem(position);
            if (url != null) {
                Intent intent = new Intent(this, ActivityImage.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }
    }
}
