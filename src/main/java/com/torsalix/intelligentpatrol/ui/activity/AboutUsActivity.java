/*
 * Shows the installed version name and lets the user start an online update check. ButterKnife
 * binds the text views after the layout is set, and only the check-update view has a click
 * handler, which passes this activity to the shared VersionPresenter.
 */
package com.torsalix.intelligentpatrol.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.ui.presenter.VersionPresenter;
import com.torsalix.intelligentpatrol.utils.VersionUtil;

public class AboutUsActivity extends BaseActivity {


    @BindView(R.id.tv_current_version)
    TextView tvCurrentVersion;
    @BindView(R.id.has_update)
    TextView hasUpdate;
    @BindView(R.id.tv_check_update)
    TextView tvCheckUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);
        tvCurrentVersion.setText( VersionUtil.getVersionName(this));
    }

    @OnClick(R.id.tv_check_update)
    public void onViewClicked() {
        VersionPresenter.getInstance(this).checkUpdateOnline(this);
    }
}
