// Stand-in for the AMap map SDK (com.amap.api.maps): a map without tiles that keeps its markers, polylines, camera and listeners.
package com.amap.api.maps;

import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled;
    private Location mMyLocation;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapTouchListener mMapTouchListener;
    private OnMapClickListener mMapClickListener;
    private float mDownX, mDownY;
    private boolean mTap;

    // 定位蓝点：收到的定位成为当前位置，镜头跟随
    private final LocationSource.OnLocationChangedListener mLocationChangedListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            mMyLocation = location;
            mCameraPosition = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
                    mCameraPosition.zoom, mCameraPosition.tilt, mCameraPosition.bearing);
        }
    };

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mPolylines);
        mPolylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.apply(mCameraPosition);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        // nothing is drawn here, so the style has no use
    }

    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (mLocationSource != null && enabled != mMyLocationEnabled) {
            if (enabled) {
                mLocationSource.activate(mLocationChangedListener);
            } else {
                mLocationSource.deactivate();
            }
        }
        mMyLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    // 无瓦片、无投影：按下后未移动即抬起算一次地图点击，报告镜头中心点
    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mMapTouchListener = listener;
    }

    // 以下供运行时读取地图状态、模拟点击
    public List<Marker> getMapScreenMarkers() {
        // Every marker still on the map is returned because there is no screen area to clip to,
        // whereas AMap returns only the markers in the visible area.
        return new ArrayList<>(mMarkers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public Location getMyLocation() {
        return mMyLocation;
    }

    /**
     * A tap on a marker: the click listener first; unless it takes the tap, the info window opens.
     */
    public void clickMarker(Marker marker) {
        if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    void onTouch(MotionEvent event, int touchSlop) {
        if (mMapTouchListener != null) {
            mMapTouchListener.onTouch(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        }
        // 从按下到抬起只有单指移动且未出触摸容差，才算一次点击
        mTap = (action == MotionEvent.ACTION_DOWN
                || mTap && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP))
                && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) <= touchSlop;
        if (action == MotionEvent.ACTION_UP && mTap && mMapClickListener != null) {
            mMapClickListener.onMapClick(mCameraPosition.target);
        }
    }

    void onDestroy() {
        setMyLocationEnabled(false);
    }
}
