/*
 * Shows the download and update status of one city's offline map, and lets the user start, pause,
 * resume and stop that download. onCreate builds an OfflineMapManager with this activity as its
 * listener. A delayed read of the city's stored item feeds changeState, and the manager's later
 * onDownload callbacks feed the same method. changeState turns each status number into label text,
 * button visibility and the pause icon. mIsPaused and mIsDownload are shared by changeState and
 * the click handler, so the icon and the update-or-complete choice depend on which callbacks have
 * already arrived.
 */
package com.torsalix.intelligentpatrol.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.torsalix.intelligentpatrol.R;

import java.util.ArrayList;

public class OfflineMapActivity extends BaseActivity implements OfflineMapManager.OfflineMapDownloadListener {

    private static final String CITY_CODE = "0792";
    private static final String CITY_NAME = "九江市";
    @BindView(R.id.tv_city_name)
    TextView tvCityName;

    private OfflineMapManager mOfflineMapManager;
    private Handler mHandler;

    /**
     * Set only when a status 3 callback arrives. It is cleared by a status 0 callback or by the
     * update button, so it follows the manager's reported state rather than the last tap.
     */
    private boolean mIsPaused;
    /**
     * Becomes true once a download request has been accepted on this screen. changeState uses it
     * to tell a map already on the device, which gets an update check, from one this screen has
     * just fetched.
     */
    private boolean mIsDownload;
    @BindView(R.id.tv_update_time)
    TextView tvUpdateTime;
    @BindView(R.id.ll_control)
    LinearLayout llControl;
    @BindView(R.id.btn_update)
    TextView btnUpdate;
    @BindView(R.id.tv_pause)
    ImageView tvPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map);
        ButterKnife.bind(this);
        mHandler = new Handler();
        tvCityName.setText(CITY_NAME);
        // Passing this as the listener sends all download, update-check and removal results to the
        // callbacks below.
        mOfflineMapManager = new OfflineMapManager(this, this);
        init();
    }

    private void init() {
        // The city item is read one second after creation. changeState then runs with the item's
        // version as the text for the update-time label.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OfflineMapCity city = mOfflineMapManager.getItemByCityName(CITY_NAME);
                Log.d("yzl", "status1111 = " + city.getState() + ", completeCode = " + city.getcompleteCode());
                changeState(city.getState(), city.getcompleteCode(), city.getVersion());
            }
        }, 1000);
    }

    private void checkUpdate() {
        try {
            mOfflineMapManager.updateOfflineCityByName(CITY_NAME);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private void getCityList() {
        ArrayList<OfflineMapCity> cityList = mOfflineMapManager.getOfflineMapCityList();
        for (OfflineMapCity city : cityList) {
            Log.d("yzl", "city.getCity() = " + city.getCity());
            Log.d("yzl", "city.getJianpin() = " + city.getJianpin());
            Log.d("yzl", "city.getUrl() = " + city.getUrl());
            Log.d("yzl", "city.getVersion() = " + city.getVersion());
            Log.d("yzl", "city.getAdcode() = " + city.getAdcode());
            Log.d("yzl", "city.getCode() = " + city.getCode());
            Log.d("yzl", "city.getPinyin() = " + city.getPinyin());
            Log.d("yzl", "city.getcompleteCode() = " + city.getcompleteCode());
            Log.d("yzl", "city.getSize() = " + city.getSize());
            Log.d("yzl", "city.getState() = " + city.getState());
        }
    }

    /**
     * A null or empty name does nothing. mIsDownload is set only if downloadByCityName returns
     * without throwing.
     */
    private void startDownload(String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            try {
                mOfflineMapManager.downloadByCityName(cityName);
                mIsDownload = true;
            } catch (AMapException e) {
                e.printStackTrace();
                // Nothing downloads: the failure shows and the update button stays.
                tvUpdateTime.setText(R.string.download_error);
                btnUpdate.setVisibility(View.VISIBLE);
                llControl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        Log.d("yzl", "status = " + status + ", completeCode = " + completeCode + ", downName = " + downName);
        // Progress callbacks carry no version, so no update time is passed; changeState reads it
        // only in its status 4 or 5 branch.
        changeState(status, completeCode, null);
    }

    /**
     * Each listed status number selects one UI change. Numbers with no case, such as 2, leave the
     * screen as it is.
     */
    private void changeState(int status, int completeCode, String updateTime) {
        Log.d("yzl", "status = " + status + ", completeCode = " + completeCode);
        switch (status) {
            case -1:
                tvUpdateTime.setText(R.string.download_error);
                break;
            case 0: {
                // A status 0 after a pause means the download is running again, so the icon is
                // switched back to pause here, not in the click handler.
                if (mIsPaused) {
                    mIsPaused = false;
                    tvPause.setImageResource(R.drawable.ic_pause);
                }
                // completeCode is formatted into download_rate with a percent sign appended, so 42
                // gives a label ending in 42%.
                tvUpdateTime.setText(getString(R.string.download_rate, completeCode) + "%");
            }
            break;
            case 1:
                tvUpdateTime.setText(R.string.unzip);
                break;
            case 3: {
                mIsPaused = true;
                // Status 3 shows the control row even if it was hidden, so the user can resume.
                llControl.setVisibility(View.VISIBLE);
                tvPause.setImageResource(R.drawable.ic_play);
                tvUpdateTime.setText(getString(R.string.download_rate, completeCode) + "%");
            }
            break;
            case 4:
            case 5: {
                // With no download on this screen, status 4 or 5 shows the stored version and
                // starts an update check; its answer arrives in onCheckUpdate.
                if (!mIsDownload) {
                    tvUpdateTime.setText(getString(R.string.update_time, updateTime));
                    checkUpdate();
                } else {
                    btnUpdate.setVisibility(View.GONE);
                    llControl.setVisibility(View.GONE);
                    tvUpdateTime.setText(R.string.download_complete);
                }
                break;
            }
            case 6: {
                // Status 6 also starts an update check, without changing any text.
                checkUpdate();
            }
            break;
        }
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String city) {
        // Only a positive answer changes the UI; the update button is never hidden here.
        if (hasNew) {
            btnUpdate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRemove(boolean success, String name, String describe) {
        Log.d("yzl", "success = " + success + ", name = " + name + ", describe = " + describe);
    }

    @OnClick({R.id.tv_pause, R.id.tv_stop, R.id.btn_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_pause: {
                // Example: tapping while a download runs calls pause() and shows the play icon.
                // The manager then reports status 3, which sets mIsPaused. The next tap calls
                // startDownload to resume, and the following status 0 clears mIsPaused.
                if (mIsPaused) {
                    tvPause.setImageResource(R.drawable.ic_pause);
                    mIsDownload = true;
                    startDownload(CITY_NAME);
                } else {
                    mOfflineMapManager.pause();
                    tvPause.setImageResource(R.drawable.ic_play);
                }
            }
            break;
            case R.id.tv_stop: {
                // Stopping hides the pause and stop controls and shows the update button again, so
                // the download can be restarted.
                mOfflineMapManager.stop();
                btnUpdate.setVisibility(View.VISIBLE);
                llControl.setVisibility(View.GONE);
            }
            break;
            case R.id.btn_update: {
                // Clearing mIsPaused first means a pause left over from earlier cannot turn the
                // next tap on the pause control into a resume.
                mIsPaused = false;
                btnUpdate.setVisibility(View.GONE);
                llControl.setVisibility(View.VISIBLE);
                startDownload(CITY_NAME);
            }
            break;
        }
    }

}
