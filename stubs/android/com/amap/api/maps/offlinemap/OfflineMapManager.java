// Stand-in for the AMap offline-map SDK (com.amap.api.maps.offlinemap): no network; a download is a simulated progress on the main thread, each city's state is kept in SharedPreferences.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class OfflineMapManager {

    // 状态码，即 OfflineMapActivity.changeState 所判断的值
    private static final int LOADING = 0;
    private static final int UNZIP = 1;
    private static final int PAUSE = 3;
    private static final int SUCCESS = 4;
    private static final int CHECKUPDATES = 6; // no complete map stored: check for one

    private static final long TICK = 200;

    private final SharedPreferences mPrefs;
    private final OfflineMapDownloadListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, OfflineMapCity> mCities = new LinkedHashMap<>();
    private OfflineMapCity mLoading;

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        mPrefs = context.getSharedPreferences("amap_offline_map", Context.MODE_PRIVATE);
        mListener = listener;
    }

    public OfflineMapCity getItemByCityName(String cityName) {
        OfflineMapCity city = mCities.get(cityName);
        // Any name gets an entry, built from its stored values or CHECKUPDATES, whereas AMap
        // returns null for a city that is not in its catalogue.
        if (city == null) {
            city = new OfflineMapCity(cityName, mPrefs.getInt(cityName + ".state", CHECKUPDATES),
                    mPrefs.getInt(cityName + ".complete", 0), mPrefs.getString(cityName + ".version", null));
            mCities.put(cityName, city);
        }
        return city;
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        // Only cities already fetched through getItemByCityName on this manager are listed,
        // whereas AMap lists every city in its catalogue.
        return new ArrayList<>(mCities.values());
    }

    /**
     * Starts or, after a pause, resumes the download: 10% a tick, then unzip, then done.
     */
    public void downloadByCityName(String cityName) throws AMapException {
        mHandler.removeCallbacks(mTick);
        mLoading = getItemByCityName(cityName);
        if (mLoading.mState != PAUSE) {
            mLoading.mCompleteCode = 0;
        }
        mHandler.post(mTick);
    }

    public void pause() {
        mHandler.removeCallbacks(mTick);
        if (mLoading != null) {
            report(mLoading, PAUSE);
        }
    }

    // 停止即放弃已下载部分
    public void stop() {
        mHandler.removeCallbacks(mTick);
        if (mLoading != null) {
            mLoading.mCompleteCode = 0;
            report(mLoading, CHECKUPDATES);
            mLoading = null;
        }
    }

    public void updateOfflineCityByName(String cityName) throws AMapException {
        // With no server, a newer map is reported exactly when the city is not in SUCCESS, whereas
        // AMap compares with the server's version.
        mListener.onCheckUpdate(getItemByCityName(cityName).mState != SUCCESS, cityName);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            OfflineMapCity city = mLoading;
            if (city.mCompleteCode < 100) {
                city.mCompleteCode += 10;
                report(city, LOADING);
            } else if (city.mState != UNZIP) {
                report(city, UNZIP);
            } else {
                city.mVersion = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
                mLoading = null;
                report(city, SUCCESS);
                return;
            }
            mHandler.postDelayed(this, TICK);
        }
    };

    private void report(OfflineMapCity city, int state) {
        city.mState = state;
        mPrefs.edit().putInt(city.mCity + ".state", state).putInt(city.mCity + ".complete", city.mCompleteCode)
                .putString(city.mCity + ".version", city.mVersion).apply();
        mListener.onDownload(state, city.mCompleteCode, city.mCity);
    }
}
