// Stand-in for the AMap map SDK (com.amap.api.maps.model.animation): a marker animation; nothing is drawn, it only times start and end.
package com.amap.api.maps.model.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Interpolator;

public abstract class Animation {

    private long mDuration;
    private AnimationListener mListener;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        // nothing is drawn, so the curve has no use
    }

    public void setAnimationListener(AnimationListener listener) {
        mListener = listener;
    }

    /**
     * Called by Marker.startAnimation: starts now and ends after the duration, on the main thread.
     */
    public void play() {
        if (mListener != null) {
            mListener.onAnimationStart();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }
        }, mDuration);
    }
}
