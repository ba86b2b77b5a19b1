package com.torsalix.intelligentpatrol;

import android.app.Application;

import com.igexin.sdk.PushManager;
import com.torsalix.intelligentpatrol.http.model.receive.Point;
import com.torsalix.intelligentpatrol.service.DemoIntentService;

import org.litepal.LitePal;

public class PatrolApplication extends Application {
    private static PatrolApplication sInstance;
    /** 最近一次定位 (set by the map on each fix) */
    private Point mCurrentPoint;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        LitePal.initialize(this);
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, DemoIntentService.class);
    }

    public static PatrolApplication getInstance() {
        return sInstance;
    }

    public Point getCurrentPoint() {
        return mCurrentPoint;
    }

    public void setCurrentPoint(Point currentPoint) {
        mCurrentPoint = currentPoint;
    }
}
