// Stand-in for the AMap map SDK (com.amap.api.maps): the map view; draws no tiles, holds the AMap and passes touches (and taps) to it.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {

    private final AMap mMap = new AMap();

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return mMap;
    }

    // 无瓦片可加载、保存，生命周期只在销毁时有事可做
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        mMap.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mMap.onTouch(event, ViewConfiguration.get(getContext()).getScaledTouchSlop());
        return true;
    }
}
