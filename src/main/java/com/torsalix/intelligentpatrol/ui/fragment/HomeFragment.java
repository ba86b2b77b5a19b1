/*
 * Shows the patrol map screen: fixes from an AMap location client pass through this fragment,
 * acting as the map's location source, to the map's blue dot, and while an inspection runs they
 * are also reported to the server and drawn as the user's own track. Server requests through
 * HttpClient supply the zone boundary, preset routes, active areas, other users' positions and
 * tracks, the site user list and the weather, each drawn as polylines or markers. The layer,
 * person, site, inspection and weather popups trigger or toggle these. The fields mNeedReport,
 * lastReportTime, mTrackPolyoptions and mTrackPolyline tie onLocationChanged, firstDrawTrack,
 * endReport and endTrack together. Setup runs in a fixed order: views are bound, the map is
 * configured only after location permission is granted, an unfinished inspection is resumed from
 * the stored end time, and EventBus delivers alarm, logout and temporary-task events.
 */
package com.torsalix.intelligentpatrol.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.torsalix.intelligentpatrol.PatrolApplication;
import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.ReportManager;
import com.torsalix.intelligentpatrol.http.model.receive.ActiveArea;
import com.torsalix.intelligentpatrol.http.model.receive.ActiveAreaReceive;
import com.torsalix.intelligentpatrol.http.model.receive.BaseReceive;
import com.torsalix.intelligentpatrol.http.model.receive.Office;
import com.torsalix.intelligentpatrol.http.model.receive.Point;
import com.torsalix.intelligentpatrol.http.model.receive.PresetRouteReceive;
import com.torsalix.intelligentpatrol.http.model.receive.ProtectionZoneReceive;
import com.torsalix.intelligentpatrol.http.model.receive.SiteUserReceive;
import com.torsalix.intelligentpatrol.http.model.receive.User;
import com.torsalix.intelligentpatrol.http.model.receive.WeatherReceive;
import com.torsalix.intelligentpatrol.http.model.send.BaseSend;
import com.torsalix.intelligentpatrol.http.model.send.MessageSend;
import com.torsalix.intelligentpatrol.http.model.send.UserActiveSend;
import com.torsalix.intelligentpatrol.model.TempTask;
import com.torsalix.intelligentpatrol.model.event.AlarmEvent;
import com.torsalix.intelligentpatrol.model.event.LogoutEvent;
import com.torsalix.intelligentpatrol.ui.activity.BaseActivity;
import com.torsalix.intelligentpatrol.ui.widget.CustomDialog;
import com.torsalix.intelligentpatrol.ui.widget.InspectionPopup;
import com.torsalix.intelligentpatrol.ui.widget.LayerPopup;
import com.torsalix.intelligentpatrol.ui.widget.PersonPopup;
import com.torsalix.intelligentpatrol.ui.widget.SitePopup;
import com.torsalix.intelligentpatrol.ui.widget.WeatherPopup;
import com.torsalix.intelligentpatrol.utils.AsyncExecut;
import com.torsalix.intelligentpatrol.utils.CompatibleAsyncTask;
import com.torsalix.intelligentpatrol.utils.DisplayUtil;
import com.torsalix.intelligentpatrol.utils.LocationUtils;
import com.torsalix.intelligentpatrol.utils.SpUtil;
import com.torsalix.intelligentpatrol.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.picasso.Callback;
import it.sephiroth.android.library.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * Three roles: AMapLocationListener receives fixes from the location client, LocationSource lets
 * the map switch location on and off through activate and deactivate, and TraceListener receives
 * the results of track correction requests sent by rectify.
 */
@RuntimePermissions
public class HomeFragment extends Fragment implements AMapLocationListener, LocationSource, TraceListener {
    /**
     * 触屏后10秒内不随定位移动地图
     */
    private static final long IGNORE_DURATION = 10 * 1000L;
    /**
     * 上报时间超过15分钟的人员标记显示为灰色
     */
    private static final long DISABLE_DURATION = 15 * 60 * 1000L;

    /**
     * One minute, the least gap between two position reports while an inspection runs;
     * onLocationChanged compares each fix time against lastReportTime with it.
     */
    private static final long LOCATION_DURATION = 60 * 1000L;

    /**
     * Anchor views for the layer and person popups, bound by ButterKnife in onCreateView and
     * released in onDestroyView.
     */
    @BindView(R.id.ll_layer)
    LinearLayout llLayer;
    @BindView(R.id.ll_person)
    LinearLayout llPerson;

    private TextureMapView mMapView;
    private AMap aMap;
    /**
     * Callback that the map hands over in activate; onLocationChanged passes fixes to it so the
     * blue dot and camera follow, and deactivate sets it back to null.
     */
    OnLocationChangedListener mListener;
    /**
     * Created in activate and destroyed in deactivate, so while it is null startLocation and
     * endLocation do nothing.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    private LayerPopup mLayerPopup;
    private PersonPopup mPersonPopup;
    private SitePopup mSitePopup;

    /**
     * Points of the live own track for the running inspection. It is null outside an inspection,
     * is extended by onLocationChanged and endReport, may be taken over from the last server
     * segment by firstDrawTrack, and is cleared by endTrack.
     */
    private PolylineOptions mTrackPolyoptions;
    /**
     * Segment that firstDrawTrack is still building; onFinished adds corrected trace points to the
     * same object.
     */
    private PolylineOptions mTempPolylineOptions;
    /**
     * Segment of another user's track that drawOtherTrack is still building.
     */
    private PolylineOptions mTempOtherPolylineOptions;
    /**
     * Boundary line of the protection zone; drawZone removes the previous one before drawing a new
     * one.
     */
    private Polyline mZonePolyline;
    /**
     * Map line drawn from mTrackPolyoptions; redrawLine creates it once and afterwards only
     * updates its points.
     */
    private Polyline mTrackPolyline;

    /**
     * Red dotted preset route lines; the whole set is replaced on each successful preset request.
     */
    private List<Polyline> mPresetPolylineList = new ArrayList<>();
    /**
     * Every segment of the own track, so the layer popup can hide or show them together.
     */
    private List<Polyline> mTrackPolylineList = new ArrayList<>();
    /**
     * Active-area markers, kept apart from the user markers so each set can be cleared without
     * touching the other.
     */
    private List<Marker> mMarkerList = new ArrayList<>();
    /**
     * Markers for the other users' positions, cleared before and after each position request.
     */
    private List<Marker> mUserMarkerList = new ArrayList<>();

    /**
     * Marker tapped last; the map click handler hides its info window and the temporary-task
     * dialog removes it.
     */
    private Marker mCurrentMarker;

    /**
     * True while an inspection runs. It gates position reporting, the recording of map touches,
     * and whether location runs continuously or takes a single fix.
     */
    private boolean mNeedReport;
    /**
     * Set by AlarmEvent and sent with every position report; no shown code sets it back to false.
     */
    private boolean mIsAlarm;
    /**
     * Mirror the layer popup's check boxes; getPresetPolyline and getActiveArea return early while
     * their flag is false, so refreshes keep a hidden layer hidden.
     */
    private boolean mPresetChecked = true;
    private boolean mActiveAreaChecked = true;

    /**
     * Time of the last report. A value of 0 means no report yet in this inspection, so the next
     * report carries flag "1"; initCountdown sets it to 1, so a resumed inspection reports at once
     * (now - 1 is far above a minute) but with flag "0".
     */
    private long lastReportTime;
    /**
     * Time of the last map touch during an inspection; for ten seconds after it, fixes no longer
     * move the map.
     */
    private long lastTouchedTime;

    /**
     * Message dialog built once and reused; mDialogEditText and mDialogTextView are views inside
     * its content.
     */
    private Dialog mMessageDialog;
    // 消息对话框当前的接收人
    private ActiveArea mMessageActiveArea;
    private EditText mDialogEditText;
    private TextView mDialogTextView;
    private InspectionPopup mInspectionPopup;
    /**
     * Countdown of the running inspection; tvCountdown shows its remaining time.
     */
    private TimeCount mTimeCount;
    private TextView tvCountdown;
    Unbinder unbinder;
    private WeatherPopup mWeatherPopup;
    /**
     * Last weather response, or null before the first one arrives; it is handed to the weather
     * popup every time the popup opens.
     */
    private WeatherReceive mWeather;

    private MyLocationStyle myLocationStyle;

    /**
     * Lines of the user picked in the person popup; they are all removed whenever the pick
     * changes.
     */
    private List<Polyline> mOtherTrackPolylineList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        mMapView = (TextureMapView) view.findViewById(R.id.map);
        tvCountdown = (TextView) view.findViewById(R.id.tv_countdown);
        // The map view needs its lifecycle calls forwarded, and onCreate must come before initMap
        // reads the map from it.
        mMapView.onCreate(savedInstanceState);
        mLayerPopup = new LayerPopup(getContext(), llLayer);
        // The zone boundary is fetched again each time it is shown. The active-area and preset
        // toggles also set the flags that later refreshes check. The track toggle only changes the
        // visibility of segments already drawn and fetches nothing.
        mLayerPopup.setOnLayerChangedListener(new LayerPopup.OnLayerChangedListener() {
            @Override
            public void showAreaBound() {
                getZonePoint();
            }

            @Override
            public void dismissAreaBound() {
                // Removes the line from the map but keeps the field set; drawZone calls remove on
                // it again before adding the replacement.
                if (mZonePolyline != null) mZonePolyline.remove();
            }

            @Override
            public void showActiveArea() {
                mActiveAreaChecked = true;
                getActiveArea();
            }

            @Override
            public void dismissActiveArea() {
                mActiveAreaChecked = false;
                removeActiveArea();
            }

            @Override
            public void showPresetRoute() {
                mPresetChecked = true;
                getPresetPolyline();
            }

            @Override
            public void dismissPresetRoute() {
                mPresetChecked = false;
                removePresetPolyline();
            }

            @Override
            public void showActionTrack() {
                for (Polyline polyline : mTrackPolylineList) {
                    if (polyline != null) {
                        polyline.setVisible(true);
                    }
                }
            }

            @Override
            public void dismissActionTrack() {
                for (Polyline polyline : mTrackPolylineList) {
                    if (polyline != null) {
                        polyline.setVisible(false);
                    }
                }
            }
        });

        mPersonPopup = new PersonPopup(getContext(), llPerson);
        mPersonPopup.setOnCheckedChangeListener(new PersonPopup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged() {
                // Lines of the previous pick are always cleared. When nobody is checked and the id
                // is empty, getActionTrack sends nothing and the map simply loses those lines.
                for (Polyline polyline : mOtherTrackPolylineList) {
                    if (polyline != null) polyline.remove();
                }
                mOtherTrackPolylineList.clear();
                getActionTrack(mPersonPopup.getCheckedUserId(), false);
            }
        });

        // The PermissionsDispatcher helper asks for location permission if it is not held; initMap
        // runs only once the permission is granted.
        HomeFragmentPermissionsDispatcher.initMapWithCheck(this);
        // If activate has not yet created the location client, startLocation here does nothing;
        // activate then picks continuous location from the mNeedReport set here.
        initCountdown();
        // Sticky registration also delivers TempTask and other events that were posted before this
        // fragment existed, so it comes once the map is set up. The matching unregister is in
        // onDestroyView.
        EventBus.getDefault().registerSticky(this);
        return view;
    }

    /**
     * Reads the office ids from the local LitePal store. When the stored user's position is "1",
     * every office is taken; otherwise only the office whose id matches the user's. With no
     * offices or no stored user the list is empty, and with offices A, B and user office B the
     * result is [B].
     */
    private List<String> getDefaultSiteList() {
        List<String> list = new ArrayList<>();
        List<Office> sites = DataSupport.findAll(Office.class);
        if (sites != null && !sites.isEmpty()) {
            String position = null;
            String officeId = null;
            User user = DataSupport.findFirst(User.class);
            if (user != null) {
                position = user.getPosition();
                officeId = user.getOfficeId();
            }
            for (Office site : sites) {
                if ((!TextUtils.isEmpty(position) && "1".equals(position))
                        || (!TextUtils.isEmpty(officeId) && officeId.equals(site.getOfficeId()))) {
                    list.add(site.getOfficeId());
                }
            }
        }
        return list;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer here stops its onFinish from calling endReport after the views are
        // gone.
        super.onDestroy();
        mMapView.onDestroy();
        endLocation();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside an inspection each resume asks for one fresh fix; during an inspection the
        // continuous location already running is left alone.
        mMapView.onResume();
        if (!mNeedReport) {
            startLocation(true, 0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when a hidden fragment is shown again with the map ready: it prompts for GPS,
        // refreshes the fix outside an inspection and reloads the overlays. Weather and the own
        // track are not fetched again here.
        if (!hidden && aMap != null) {
            if (!LocationUtils.isOpen(getContext())) {
                LocationUtils.openGPS(getContext());
            }
            if (!mNeedReport) {
                startLocation(true, 0);
            }
            getActiveArea();
            getPresetPolyline();
            getPersonPosition();
            getPersonList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * First load once the map exists; the own track is fetched with isSelf true, so the stored
     * user id is used.
     */
    private void initView() {
        getWeather();
        getPersonPosition();
        getPersonList();
        getActiveArea();
        getPresetPolyline();
        getActionTrack(null, true);
    }

    /**
     * Resumes an inspection across restarts from the end time stored when it began. For example,
     * with end_time five minutes ahead, a 300000 ms timer starts and continuous location begins;
     * with no stored time (0) or a past time, nothing starts.
     */
    private void initCountdown() {
        long endTime = SpUtil.getInstance(getContext()).getLong("end_time", 0);
        long duration = endTime - System.currentTimeMillis();
        if (duration > 0) {
            mTimeCount = new TimeCount(duration);
            mTimeCount.start();
            mNeedReport = true;
            tvCountdown.setVisibility(View.VISIBLE);
            startLocation(false, LOCATION_DURATION);
            lastReportTime = 1;
        }
    }

    /**
     * Ticks once a second to refresh the label. On finish it ends reporting as automatic, so the
     * timer is not cancelled again.
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            showTime(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            endReport(true);
        }
    }

    /**
     * Turns a remaining duration into HH:mm:ss by adding it to today's local midnight and
     * formatting the clock time. For example, 3725000 ms shows 01:02:05; since only the hour of
     * day is formatted, 25 hours would show as 01:00:00.
     */
    private void showTime(long duration) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long tempDuration = duration + c.getTimeInMillis();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        String time = format.format(new Date(tempDuration));
        tvCountdown.setText(getString(R.string.inspection_countdown, time));
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.0f);// 设置圆形的边框粗细

        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setAllGesturesEnabled(true);

        aMap.setLocationSource(this);
        // With this fragment set as location source, turning on my-location makes the map call
        // activate, which creates the location client.
        aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
        CameraUpdate cameraupdate = CameraUpdateFactory.zoomTo(16);//设置缩放级别
        aMap.moveCamera(cameraupdate);

        // Marker taps go by the object attached to the marker. An ActiveArea with a user id opens
        // the message dialog, and a TempTask opens its details with clear or keep. Returning true
        // consumes the tap, so those markers show no default info window; any other marker returns
        // false and keeps the map's default behaviour.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean isClick = false;
                mCurrentMarker = marker;
                Object object = marker.getObject();
                if (object != null) {
                    if (object instanceof ActiveArea) {
                        ActiveArea area = (ActiveArea) object;
                        if (area != null && !TextUtils.isEmpty(area.getUserId())) {
                            showMessageDialog(area);
                            isClick = true;
                        }
                    } else if (object instanceof TempTask) {
                        TempTask task = (TempTask) object;
                        String content;
                        // Despite its name, this variable holds the task content; the template
                        // without it is used when the content is empty.
                        String time = task.getContent();
                        if (!TextUtils.isEmpty(time)) {
                            content = getString(R.string.temp_task_content, task.getName(), task.getTime(), time);
                        } else {
                            content = getString(R.string.temp_task_content_without, task.getName(), task.getTime());
                        }
                        new CustomDialog.Builder(getContext())
                                .setTitle(R.string.temp_task)
                                .setMessage(content)
                                .setPositiveButton(R.string.clear_tip, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Removes only the tapped marker from the map; the task
                                        // object itself stays unchanged.
                                        mCurrentMarker.remove();
                                    }
                                })
                                .setNegativeButton(R.string.retain_tip, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        isClick = true;
                    }
                }
                return isClick;
            }
        });

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A map tap closes the info window opened by the last marker tap, if one is
                // showing.
                if (mCurrentMarker != null) {
                    if (mCurrentMarker.isInfoWindowShown()) {
                        mCurrentMarker.hideInfoWindow();
                    }
                }
            }
        });

        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Touches count only during an inspection; outside one, fixes are always passed to
                // the map once ten seconds have gone by since the last touch recorded.
                if (mNeedReport) lastTouchedTime = System.currentTimeMillis();
            }
        });
        initView();
    }

    /**
     * An error code of 0 marks a good fix. The fix moves the map unless the map was touched less
     * than ten seconds ago: touched at t, a fix at t+4 s is held back and one at t+10 s goes
     * through. The current point is always stored in the application. During an inspection, at
     * most one report per minute is sent, and each reported point extends the live track.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTouchedTime >= IGNORE_DURATION) {
                    mListener.onLocationChanged(amapLocation);
                }
                double latitude = amapLocation.getLatitude();
                double longitude = amapLocation.getLongitude();
                Point point = new Point(latitude, longitude);
                PatrolApplication.getInstance().setCurrentPoint(point);
                if (mNeedReport) {
                    if (currentTime - lastReportTime >= LOCATION_DURATION) {
                        // The flag is "1" for the first report of an inspection and "0" for later
                        // ones; endReport sends "2" for the closing point, the same value that
                        // ends a segment in the server's track points.
                        ReportManager.reportPosition(getContext(), point, lastReportTime == 0 ? "1" : "0", mIsAlarm);
                        lastReportTime = currentTime;
                        if (mTrackPolyoptions == null) {
                            mTrackPolyoptions = getTrackPolyOptions();
                        }
                        mTrackPolyoptions.add(new LatLng(latitude, longitude));
                        redrawLine();
                    }
                }
            } else {
                Log.e("yzl", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * A line needs two points, so nothing is drawn after the first report. The first draw adds the
     * polyline and records it in mTrackPolylineList, so the layer toggle covers it; later calls
     * only replace its points.
     */
    private void redrawLine() {
        if (mTrackPolyoptions.getPoints().size() > 1) {
            if (mTrackPolyline != null) {
                mTrackPolyline.setPoints(mTrackPolyoptions.getPoints());
            } else {
                mTrackPolyline = aMap.addPolyline(mTrackPolyoptions);
                mTrackPolylineList.add(mTrackPolyline);
            }
        }
    }

    /**
     * Places one flat arrow marker at the midpoint of each consecutive pair, turned by the azimuth
     * from the first point to the second, so n points give n - 1 arrows. These markers are kept in
     * no list.
     */
    public void drawArrow(List<Point> points) {
        if (points != null && points.size() > 1) {
            for (int i = 1; i < points.size(); i++) {
                double latitude1 = points.get(i - 1).getLatitude();
                double longitude1 = points.get(i - 1).getLongitude();
                double latitude2 = points.get(i).getLatitude();
                double longitude2 = points.get(i).getLongitude();
                double midLatitude = (latitude1 + latitude2) / 2;
                double midLongitude = (longitude1 + longitude2) / 2;
                LatLng latLng = new LatLng(midLatitude, midLongitude);
                double angle = computeAzimuth(new LatLng(latitude1, longitude1), new LatLng(latitude2, longitude2));
                MarkerOptions options = new MarkerOptions().position(latLng);
                options.anchor(0.5f, 0.5f);
                options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.arrow_line));
                options.rotateAngle((float) angle);
                options.setFlat(true);
                aMap.addMarker(options);
            }
        }
    }

    private PolylineOptions getTrackPolyOptions() {
        PolylineOptions polyoptions = new PolylineOptions();
        polyoptions.width(10);
        polyoptions.color(getContext().getResources().getColor(R.color.main_color));
        return polyoptions;
    }

    /**
     * Same width as the own track, in a separate colour so another user's track can be told apart.
     */
    private PolylineOptions getOtherTrackPolyOptions() {
        PolylineOptions polyoptions = new PolylineOptions();
        polyoptions.width(10);
        polyoptions.color(getContext().getResources().getColor(R.color.other_track_color));
        return polyoptions;
    }

    /**
     * Splits the server points into segments, where a point with flag "2" closes a segment, and
     * draws each one. For example, flags 1,0,2,1,0 give two lines: the first three points and the
     * last two. During an inspection the last segment becomes the live track, so new fixes
     * continue it.
     */
    private void firstDrawTrack(List<Point> points) {
        if (points == null || points.isEmpty()) return;
        int size = points.size();
        Point point;
        for (int i = 0; i < size; i++) {
            point = points.get(i);
            if (mTempPolylineOptions == null) {
                mTempPolylineOptions = getTrackPolyOptions();
            }
            if ("2".equals(point.getStEndFlag())) {
                mTempPolylineOptions.add(new LatLng(point.getLatitude(), point.getLongitude()));
                if (i == (size - 1) && mNeedReport) {
                    mTrackPolyoptions = mTempPolylineOptions;
                    mTrackPolyline = aMap.addPolyline(mTrackPolyoptions);
                    mTrackPolylineList.add(mTrackPolyline);
                } else {
                    mTrackPolylineList.add(aMap.addPolyline(mTempPolylineOptions));
                    mTempPolylineOptions = null;
                }
            } else {
                mTempPolylineOptions.add(new LatLng(point.getLatitude(), point.getLongitude()));
                if (i == (size - 1)) {
                    Polyline polyline = aMap.addPolyline(mTempPolylineOptions);
                    if (mNeedReport) {
                        mTrackPolyoptions = mTempPolylineOptions;
                        mTrackPolyline = polyline;
                    }
                    mTrackPolylineList.add(polyline);
                    mTempOtherPolylineOptions = null;
                    break;
                }
            }
        }
    }

    /**
     * Uses the same "2"-closes-a-segment split for another user's points. When the last point
     * leaves a segment open, the camera also moves to that point at zoom level 12, and the open
     * segment is drawn. An empty answer only shows a toast.
     */
    private void drawOtherTrack(List<Point> points) {
        if (points == null || points.isEmpty()) {
            ToastUtil.show(getContext(), R.string.no_track);
            return;
        }
        int size = points.size();
        Point point;
        for (int i = 0; i < size; i++) {
            point = points.get(i);
            if (mTempOtherPolylineOptions == null) {
                mTempOtherPolylineOptions = getOtherTrackPolyOptions();
            }
            if ("2".equals(point.getStEndFlag())) {
                mTempOtherPolylineOptions.add(new LatLng(point.getLatitude(), point.getLongitude()));
                mOtherTrackPolylineList.add(aMap.addPolyline(mTempOtherPolylineOptions));
                mTempOtherPolylineOptions = null;
            } else {
                mTempOtherPolylineOptions.add(new LatLng(point.getLatitude(), point.getLongitude()));
                if (i == (size - 1)) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(point.getLatitude(), point.getLongitude()), 12, 0, 30));
                    aMap.moveCamera(cameraUpdate);
                    mOtherTrackPolylineList.add(aMap.addPolyline(mTempOtherPolylineOptions));
                    mTempOtherPolylineOptions = null;
                    break;
                }
            }
        }
    }

    /**
     * With isSelf true the given id is replaced by the stored own id. An empty id sends no
     * request, and a failed request changes nothing.
     */
    private void getActionTrack(String userId, final boolean isSelf) {
        if (isSelf) {
            userId = SpUtil.getInstance(getContext()).getString("user_id", "");
        }
        if (!TextUtils.isEmpty(userId)) {
            BaseSend entity = new BaseSend(userId);
            HttpClient.getInstance(getContext()).doRequestPost(API.USER_POINTS, entity, ProtectionZoneReceive.class, new HttpClient.OnRequestListener<ProtectionZoneReceive>() {
                @Override
                public void onRequestSuccess(ProtectionZoneReceive result) {
                    List<Point> points = result.getPointList();
                    if (isSelf) {
                        firstDrawTrack(points);
                    } else {
                        drawOtherTrack(points);
                    }
                }

                @Override
                public void onRequestFail(String message) {
                }
            });
        }
    }

    /**
     * Splits the points with the same "2"-closes-a-segment rule and hands each segment to rectify;
     * the results come back through onFinished.
     */
    private void split(List<Point> points) {
        if (points == null || points.isEmpty()) return;
        int size = points.size();
        List<Point> list = null;
        for (int i = 0; i < size; i++) {
            Point point = points.get(i);
            if (list == null) {
                list = new ArrayList<>();
            }
            if ("2".equals(point.getStEndFlag())) {
                list.add(point);
                rectify(list);
                list = null;
            } else {
                list.add(point);
                if (i == (size - 1)) {
                    rectify(list);
                    break;
                }
            }
        }
    }

    /**
     * Each segment is sent to the AMap trace client with line id 1 and this fragment as listener,
     * so all results arrive with the same id.
     */
    private void rectify(List<Point> list) {
        if (list == null || list.isEmpty()) return;
        LBSTraceClient traceClient = LBSTraceClient.getInstance(getContext());
        List<TraceLocation> traceList = new ArrayList<>();
        for (Point point : list) {
            TraceLocation location = new TraceLocation();
            location.setLatitude(point.getLatitude());
            location.setLongitude(point.getLongitude());
            traceList.add(location);
        }
        traceClient.queryProcessedTrace(1, traceList, 1, this);
    }

    /**
     * Called by the map when my-location is switched on. A client is built only when none exists,
     * since deactivate destroys it. The client is new at this point, so the choice of continuous
     * or single-fix location rests only on mNeedReport.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getContext());
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            if (mNeedReport && !mlocationClient.isStarted()) {
                startLocation(false, LOCATION_DURATION);
            } else {
                startLocation(true, 0);
            }
        }
    }

    /**
     * Stops the client, applies the option and starts it again so a changed single-fix setting
     * takes effect. Before activate has created the option and the client, it does nothing.
     */
    private void startLocation(boolean once, long interval) {
        //设置定位参数
        if (mLocationOption != null) {
            if (once) {
                mLocationOption.setOnceLocation(true);
            } else {
                mLocationOption.setOnceLocation(false);
            }
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.startLocation();// 启动定位
            }
        }
    }

    private void endLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * EventBus calls this on the main thread for every AlarmEvent; from then on, reports carry the
     * alarm state.
     */
    public void onEventMainThread(AlarmEvent event) {
        mIsAlarm = true;
    }

    /**
     * Destroys the client and drops it, so the next activate builds a new one with the current
     * mode.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Matches the sticky registration in onCreateView, so events are no longer delivered to a
        // fragment without views.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The site, inspection and weather popups are created on first use. A site change reloads the
     * user positions and the site user list.
     */
    @OnClick({R.id.ll_inspection, R.id.ll_layer, R.id.ll_location, R.id.ll_site, R.id.ll_person, R.id.ll_weather})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_site:
                if (mSitePopup == null) {
                    mSitePopup = new SitePopup(getContext(), view);
                    mSitePopup.setOnCheckedChangeListener(new SitePopup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged() {
                            getPersonPosition();
                            getPersonList();
                        }
                    });
                }
                mSitePopup.show();
                break;
            case R.id.ll_layer:
                mLayerPopup.show();
                break;
            case R.id.ll_person:
                mPersonPopup.show();
                break;
            case R.id.ll_inspection:
                if (mInspectionPopup == null) {
                    mInspectionPopup = new InspectionPopup(getContext(), view);
                    mInspectionPopup.setInspectionListener(new InspectionPopup.InspectionListener() {
                        @Override
                        public void onStateChanged(boolean opend, long endTime) {
                            if (opend) {
                                long duration = endTime - System.currentTimeMillis();
                                SpUtil.getInstance(getContext()).putLong("end_time", System.currentTimeMillis() + duration);
                                mTimeCount = new TimeCount(duration);
                                mTimeCount.start();
                                lastReportTime = 0;
                                tvCountdown.setVisibility(View.VISIBLE);
                                startLocation(false, LOCATION_DURATION);
                            } else {
                                endReport(false);
                            }
                            mNeedReport = opend;
                        }
                    });
                }
                // When no inspection runs, any stored end time is stale and is cleared before the
                // popup shows.
                if (mNeedReport) {
                    mInspectionPopup.setChecked(true);
                } else {
                    SpUtil.getInstance(getContext()).remove("end_time");
                }
                mInspectionPopup.show();
                break;
            case R.id.ll_weather:
                if (mWeatherPopup == null) {
                    mWeatherPopup = new WeatherPopup(getContext(), view);
                }
                // Passes the cached weather, which is still null until the first weather request
                // succeeds.
                mWeatherPopup.setWeather(mWeather);
                mWeatherPopup.show();
                break;
            case R.id.ll_location:
                // Back to the last fix; before the first fix, or without the map, nothing moves.
                Point current = PatrolApplication.getInstance().getCurrentPoint();
                if (aMap != null && current != null) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(current.getLatitude(), current.getLongitude()), 12, 0, 30));
                    aMap.moveCamera(cameraUpdate);
                }
                break;
        }
    }

    /**
     * Logging out stops reporting as a manual stop, which also cancels the countdown.
     */
    public void onEventMainThread(LogoutEvent event) {
        endReport(false);
    }

    /**
     * 结束上报
     *
     * @param auto true是定时任务停止，false为手动停止
     */
    private void endReport(boolean auto) {
        // With a live track, a final report flagged "2" is sent from the last stored point, and
        // that point joins the line. Location is then stopped completely, including single fixes.
        // An automatic stop only unticks the popup, because the timer has already finished; a
        // manual stop cancels the timer instead.
        if (mNeedReport && mTrackPolyoptions != null) {
            Point point = PatrolApplication.getInstance().getCurrentPoint();
            ReportManager.reportPosition(getContext(), point, "2", mIsAlarm);
            mTrackPolyoptions.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        mNeedReport = false;
        endLocation();
        if (auto) {
            if (mInspectionPopup != null) {
                mInspectionPopup.setChecked(false);
            }
        } else {
            if (mTimeCount != null) {
                mTimeCount.cancel();
            }
        }
        tvCountdown.setVisibility(View.GONE);
        endTrack();
        SpUtil.getInstance(getContext()).remove("end_time");
    }

    /**
     * Fetches the protection zone and draws it as a closed boundary; a failed request shows the
     * server message.
     */
    private void getZonePoint() {
        HttpClient.getInstance(getContext()).doRequestPost(API.PROTECTION_ZONE, new BaseSend(), ProtectionZoneReceive.class, new HttpClient.OnRequestListener<ProtectionZoneReceive>() {
            @Override
            public void onRequestSuccess(ProtectionZoneReceive result) {
                List<Point> points = result.getPointList();
                drawZone(points, true);
            }

            @Override
            public void onRequestFail(String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }

    private void drawZone(List<Point> points, boolean isZone) {
        if (points == null || points.isEmpty()) return;
        List<LatLng> list = new ArrayList<>();
        for (Point point : points) {
            list.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        Point point = points.get(0);
        list.add(new LatLng(point.getLatitude(), point.getLongitude()));
        if (isZone) {
            if (mZonePolyline != null) {
                mZonePolyline.remove();
            }
            mZonePolyline = aMap.addPolyline(
                    new PolylineOptions().addAll(list).width(5).color(Color.argb(255, 1, 1, 1)));
        } else {
            Polyline polyline = aMap.addPolyline(
                    new PolylineOptions().addAll(list).width(5).color(Color.argb(255, 255, 0, 0)).zIndex(5).setDottedLine(true));
            mPresetPolylineList.add(polyline);
        }
    }

    private void getPersonPosition() {
        // Old user markers are removed before the request, so a failed request leaves no user
        // markers shown, and again when an answer is drawn, so that the last answer stands.
        removePersonPosition();
        UserActiveSend sendEntity = new UserActiveSend();
        sendEntity.setUserId(SpUtil.getInstance(getContext()).getString("user_id", ""));
        // Uses the sites checked in the site popup once it exists, and the default site list
        // before that.
        sendEntity.setSiteList(mSitePopup == null ? getDefaultSiteList() : mSitePopup.getCheckedOfficeIdList());
        HttpClient.getInstance(getContext()).doRequestPost(API.USER_ACTIVE_AREA, sendEntity, ActiveAreaReceive.class, new HttpClient.OnRequestListener<ActiveAreaReceive>() {
            @Override
            public void onRequestSuccess(ActiveAreaReceive result) {
                List<ActiveArea> areaList = result.getActiveAreaList();
                removePersonPosition();
                drawActiveArea(areaList, true);
            }

            @Override
            public void onRequestFail(String message) {
            }
        });
    }

    /**
     * Sends the same user id and site list as getPersonPosition and fills the person popup with
     * the users returned; a failed request leaves the popup as it was.
     */
    private void getPersonList() {
        UserActiveSend sendEntity = new UserActiveSend();
        sendEntity.setUserId(SpUtil.getInstance(getContext()).getString("user_id", ""));
        sendEntity.setSiteList(mSitePopup == null ? getDefaultSiteList() : mSitePopup.getCheckedOfficeIdList());
        HttpClient.getInstance(getContext()).doRequestPost(API.SITE_USERS, sendEntity, SiteUserReceive.class, new HttpClient.OnRequestListener<SiteUserReceive>() {
            @Override
            public void onRequestSuccess(SiteUserReceive result) {
                List<User> userList = result.getUserList();
                if (mPersonPopup != null) {
                    mPersonPopup.setPersonList(userList);
                }
            }

            @Override
            public void onRequestFail(String message) {
            }
        });
    }

    /**
     * Removes every user marker from the map and empties the list.
     */
    private void removePersonPosition() {
        for (Marker marker : mUserMarkerList) {
            marker.remove();
        }
        mUserMarkerList.clear();
    }

    /**
     * Nothing is requested while the active-area layer is unticked. The old markers are removed
     * only once an answer arrives.
     */
    private void getActiveArea() {
        if (!mActiveAreaChecked) return;
        BaseSend sendEntity = new BaseSend(SpUtil.getInstance(getContext()).getString("user_id", ""));
        HttpClient.getInstance(getContext()).doRequestPost(API.ACTIVE_AREA, sendEntity, ActiveAreaReceive.class, new HttpClient.OnRequestListener<ActiveAreaReceive>() {
            @Override
            public void onRequestSuccess(ActiveAreaReceive result) {
                List<ActiveArea> areaList = result.getActiveAreaList();
                removeActiveArea();
                drawActiveArea(areaList, false);
            }

            @Override
            public void onRequestFail(String message) {
            }
        });
    }

    /**
     * Number of areas handled in the current draw. drawPoint enables the active-area layer toggle
     * again when this reaches the list size; it is reset at the start of each draw.
     */
    private int mLoadPointCount;

    /**
     * An empty or null list draws nothing. For active areas the layer toggle is disabled until
     * every marker, loaded asynchronously by drawPoint, has been placed.
     */
    private void drawActiveArea(List<ActiveArea> activeAreaList, boolean isUser) {
        if (activeAreaList == null || activeAreaList.isEmpty()) return;
        if (!isUser && mLayerPopup != null) {
            mLayerPopup.setActiveAreaEnable(false);
        }
        mLoadPointCount = 0;
        int size = activeAreaList.size();
        for (int i = 0; i < size; i++) {
            ActiveArea activeArea = activeAreaList.get(i);
            if (isUser) {
                drawPersonPoint(activeArea, size);
            } else {
                drawPoint(activeArea, isUser, size);
            }
        }
    }

    /**
     * Skips the current user and counts null entries as done. The marker is built from an inflated
     * layout with the avatar and name. An avatar whose last report is older than 15 minutes is
     * greyed by zero saturation, so a report 20 minutes old shows grey and one 10 minutes old
     * shows in colour.
     */
    private void drawPersonPoint(ActiveArea activeArea, int size) {
        if (activeArea == null) {
            mLoadPointCount++;
        } else {
            String currentUserId = SpUtil.getInstance(getContext()).getString("user_id", "");
            if (currentUserId.equals(activeArea.getUserId())) {
                mLoadPointCount++;
            } else {
                final View view = View.inflate(getContext(), R.layout.layout_marker, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_avatar);
                TextView textView = (TextView) view.findViewById(R.id.tv_title);
                if ((System.currentTimeMillis() - activeArea.getReportTime()) > DISABLE_DURATION) {
                    ColorMatrix grayMatrix = new ColorMatrix();
                    grayMatrix.setSaturation(0);
                    ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(grayMatrix);
                    imageView.setColorFilter(colorMatrixColorFilter);
                }
                textView.setText(activeArea.getName());
                LatLng latLng = new LatLng(activeArea.getLatitude(), activeArea.getLongitude());
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(latLng).title(activeArea.getName());
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                markerOption.icon(bitmapDescriptor);
                markerOption.setFlat(true);
                final Marker marker = aMap.addMarker(markerOption);
                marker.setObject(activeArea);
                mUserMarkerList.add(marker);
                mLoadPointCount++;
                // The avatar loads after the marker is added, so the marker's icon is taken from
                // the view again once it is there. The view is never laid out on screen, so the
                // load is sized to the layout's 30dp instead of fit().
                String pic = activeArea.getPic();
                if (!TextUtils.isEmpty(pic)) {
                    Picasso.with(getContext()).load(pic).resize(DisplayUtil.dip2px(getContext(), 30), DisplayUtil.dip2px(getContext(), 30))
                            .centerCrop().placeholder(R.mipmap.default_portrait).into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            marker.setIcon(BitmapDescriptorFactory.fromView(view));
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads a 20dp bitmap off the main thread with Picasso's blocking get. The marker is then
     * added on the main thread in onPostExecute. A missing picture on a non-user area, or a failed
     * load, leaves a null bitmap and the map's default marker icon. Every finished area raises the
     * count, and the last one enables the layer toggle again.
     */
    @SuppressLint("StaticFieldLeak")
    private void drawPoint(final ActiveArea activeArea, final boolean isUser, final int size) {
        if (activeArea == null) {
            mLoadPointCount++;
            if (!isUser && mLayerPopup != null) {
                if (mLoadPointCount == size) {
                    mLayerPopup.setActiveAreaEnable(true);
                }
            }
        } else {
            new CompatibleAsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap bitmap = null;
                    try {
                        String pic = activeArea.getPic();
                        if (TextUtils.isEmpty(pic)) {
                            if (isUser) {
                                bitmap = Picasso.with(getContext()).load(R.mipmap.default_portrait).resize(DisplayUtil.dip2px(getContext(), 20), DisplayUtil.dip2px(getContext(), 20)).get();
                            }
                        } else {
                            bitmap = Picasso.with(getContext()).load(pic).resize(DisplayUtil.dip2px(getContext(), 20), DisplayUtil.dip2px(getContext(), 20)).get();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    LatLng latLng = new LatLng(activeArea.getLatitude(), activeArea.getLongitude());
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(latLng).title(activeArea.getName());
                    if (bitmap != null) {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                        markerOption.icon(bitmapDescriptor);
                    }
                    markerOption.setFlat(true);
                    Marker marker = aMap.addMarker(markerOption);
                    marker.setObject(activeArea);
                    if (isUser) {
                        mUserMarkerList.add(marker);
                    } else {
                        mMarkerList.add(marker);
                    }

                    mLoadPointCount++;
                    if (!isUser && mLayerPopup != null) {
                        if (mLoadPointCount == size) {
                            mLayerPopup.setActiveAreaEnable(true);
                        }
                    }
                }
            }.executeAsyncTask(AsyncExecut.getAsyncExecut().getmExeCutorService(), (Void) null);
        }
    }

    /**
     * Temporary tasks arrive as sticky events. When isNeedShowDialog is true, the task marker is
     * shown at once; otherwise a dialog offers to view it. Only the dialog branch removes the
     * sticky event, so in the other branch the same task is delivered again on the next sticky
     * registration.
     */
    public void onEventMainThread(final TempTask tempTask) {
        if (tempTask != null) {
            if (tempTask.isNeedShowDialog()) {
                showTempTask(tempTask);
            } else {
                String title = tempTask.getName() + "给您布置了新的任务";
                final String content;
                String time = tempTask.getContent();
                if (!TextUtils.isEmpty(time)) {
                    // The template receives the longitude before the latitude, followed by the
                    // task content.
                    content = getString(R.string.temp_task_content1, tempTask.getTime(), tempTask.getPoint().getLongitude(), tempTask.getPoint().getLatitude(), time);
                } else {
                    content = getString(R.string.temp_task_content1_without, tempTask.getTime(), tempTask.getPoint().getLongitude(), tempTask.getPoint().getLatitude());
                }
                Dialog dialog = new CustomDialog.Builder(getContext()).setTitle(title).setMessage(content)
                        .setPositiveButton(R.string.check, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                showTempTask(tempTask);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create();
                dialog.show();
                EventBus.getDefault().removeStickyEvent(tempTask);
            }
        }
    }

    /**
     * Adds a red dot marker carrying the task, so a tap on it opens the task details, and moves
     * the camera there at zoom level 12. The two 500 ms scale animations start each other when
     * they end, so the marker pulses between 1 and 1.5 times its size with no end.
     */
    private void showTempTask(TempTask tempTask) {
        if (tempTask != null) {
            Point point = tempTask.getPoint();
            if (point != null) {
                LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                MarkerOptions options = new MarkerOptions();
                options.position(latLng).title("临时任务");
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.red_dot);
                options.icon(bitmapDescriptor);
                options.setFlat(true);
                final Marker marker = aMap.addMarker(options);
                marker.setObject(tempTask);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 12, 0, 30));
                aMap.moveCamera(cameraUpdate);
                final Animation scaleBig = new ScaleAnimation(1f, 1.5f, 1f, 1.5f);
                final Animation scaleSmall = new ScaleAnimation(1.5f, 1f, 1.5f, 1f);
                long duration = 500;
                scaleBig.setDuration(duration);
                scaleSmall.setDuration(duration);
                scaleBig.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleSmall.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleBig.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        marker.setAnimation(scaleSmall);
                        marker.startAnimation();
                    }
                });
                scaleSmall.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        marker.setAnimation(scaleBig);
                        marker.startAnimation();
                    }
                });
                marker.setAnimation(scaleBig);
                marker.startAnimation();
            }
        }
    }

    /**
     * Inflates the dialog content and keeps its input and name views; it runs only once, when the
     * dialog is first built.
     */
    private View getContenView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_send_message, null);
        mDialogEditText = (EditText) view.findViewById(R.id.edit_text);
        mDialogTextView = (TextView) view.findViewById(R.id.tv_name);
        return view;
    }

    /**
     * The dialog and its button listener are created once, so the recipient is kept in a field and
     * replaced on every tap; the confirm button then sends to the user tapped last.
     */
    private void showMessageDialog(final ActiveArea activeArea) {
        if (activeArea != null) {
            mMessageActiveArea = activeArea;
            if (mMessageDialog == null) {
                mMessageDialog = new CustomDialog.Builder(getContext())
                        .setContentView(getContenView())
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendMessage(dialog, mMessageActiveArea);
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
            }
            mDialogTextView.setText(activeArea.getName());
            mMessageDialog.show();
        }
    }

    /**
     * A missing recipient or blank text only closes the dialog. The sender and user id are both
     * the stored own id. On success the text is cleared; on failure the dialog stays open with the
     * text, so it can be sent again.
     */
    private void sendMessage(final DialogInterface dialog, ActiveArea activeArea) {
        if (dialog != null) {
            if (activeArea == null) {
                dialog.dismiss();
            } else {
                String content = mDialogEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    dialog.dismiss();
                } else {
                    ((BaseActivity) getActivity()).showLoading();
                    MessageSend entity = new MessageSend();
                    String userId = SpUtil.getInstance(getContext()).getString("user_id", "");
                    entity.setUserId(userId);
                    entity.setSendUserId(userId);
                    entity.setRecUserId(activeArea.getUserId());
                    entity.setMsgContent(content);
                    HttpClient.getInstance(getContext()).doRequestPost(API.SEND_MESSAGE, entity, BaseReceive.class, new HttpClient.OnRequestListener<BaseReceive>() {
                        @Override
                        public void onRequestSuccess(BaseReceive result) {
                            ((BaseActivity) getActivity()).dismissLoading();
                            dialog.dismiss();
                            ToastUtil.show(getContext(), R.string.send_success);
                            mDialogEditText.setText("");
                        }

                        @Override
                        public void onRequestFail(String message) {
                            ((BaseActivity) getActivity()).dismissLoading();
                            ToastUtil.show(getContext(), R.string.send_failed);
                        }
                    });
                }
            }
        }
    }

    /**
     * Removes every active-area marker from the map and empties the list.
     */
    private void removeActiveArea() {
        for (Marker marker : mMarkerList) {
            marker.remove();
        }
        mMarkerList.clear();
    }

    /**
     * Nothing is requested while the preset layer is unticked; a failed request shows the server
     * message.
     */
    private void getPresetPolyline() {
        if (!mPresetChecked) return;
        BaseSend entity = new BaseSend(SpUtil.getInstance(getContext()).getString("user_id", ""));
        HttpClient.getInstance(getContext()).doRequestPost(API.PRESET_ROUTE, entity, PresetRouteReceive.class, new HttpClient.OnRequestListener<PresetRouteReceive>() {
            @Override
            public void onRequestSuccess(PresetRouteReceive result) {
                List<List<Point>> points = result.getPresetRouteList();
                drawPresetPolyline(points);
            }

            @Override
            public void onRequestFail(String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }

    /**
     * A null answer keeps the lines already drawn; any other answer, even an empty one, replaces
     * them all.
     */
    private void drawPresetPolyline(List<List<Point>> points) {
        if (points == null) return;
        removePresetPolyline();
        for (List<Point> list : points) {
            drawZone(list, false);
        }
    }

    private void removePresetPolyline() {
        if (mPresetPolylineList != null) {
            for (Polyline polyline : mPresetPolylineList) {
                if (polyline != null) {
                    polyline.remove();
                }
            }
            mPresetPolylineList.clear();
        }
    }

    /**
     * Caches the result, and updates the weather popup if it is already open; a failed request
     * shows the server message.
     */
    private void getWeather() {
        HttpClient.getInstance(getContext()).doRequestPost(API.WEATHER, new BaseSend(), WeatherReceive.class, new HttpClient.OnRequestListener<WeatherReceive>() {
            @Override
            public void onRequestSuccess(WeatherReceive result) {
                mWeather = result;
                if (mWeatherPopup != null) {
                    mWeatherPopup.setWeather(mWeather);
                }
            }

            @Override
            public void onRequestFail(String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }

    /**
     * Failed and partial trace corrections are ignored; only finished results are drawn.
     */
    @Override
    public void onRequestFailed(int lineID, String errorInfo) {

    }

    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {

    }

    /**
     * The corrected points are added to the same options object that firstDrawTrack uses, and it
     * is not reset here, so the drawn line holds every point added to it so far. The polyline
     * joins no list, so the layer toggle does not affect it.
     */
    @Override
    public void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitingtime) {
        if (mTempPolylineOptions == null) {
            mTempPolylineOptions = getTrackPolyOptions();
        }
        mTempPolylineOptions.addAll(linepoints);
        aMap.addPolyline(mTempPolylineOptions);
    }

    private void endTrack() {
        // The closing point joins the line; the next inspection starts a new one.
        if (mTrackPolyoptions != null) {
            redrawLine();
        }
        mTrackPolyoptions = null;
        mTrackPolyline = null;
    }

    /**
     * 根据两点算取图标转的角度
     */
    private double computeAzimuth(LatLng la1, LatLng la2) {
        double lat1 = la1.latitude;
        double lng1 = la1.longitude;
        double lat2 = la2.latitude;
        double lng2 = la2.longitude;
        double result = 0;
        // Rounds both coordinates to hundredths of an arc second (360000 per degree), so points
        // closer than that count as equal. Equal points give 0, and equal longitudes give 0 for
        // north or 180 for south.
        int ilat1 = (int) (0.50 + lat1 * 360000);
        int ilat2 = (int) (0.50 + lat2 * 360000);
        int ilng1 = (int) (0.50 + lng1 * 360000);
        int ilng2 = (int) (0.50 + lng2 * 360000);
        lat1 = Math.toRadians(lat1);
        lng1 = Math.toRadians(lng1);
        lat2 = Math.toRadians(lat2);
        lng2 = Math.toRadians(lng2);
        if ((ilat1 == ilat2) && (ilng1 == ilng2)) {
            return result;
        }
        if (ilng1 == ilng2) {
            return ilat1 > ilat2 ? 180 : 0;
        }
        // The central angle c and the angle A follow from spherical trigonometry. The quadrant
        // checks then map A onto 0 to 360: northeast keeps A, southeast and southwest use 180 - A,
        // and northwest, where A is negative, adds 360. Equal latitudes fall through with A near
        // 90 going east and near -90 going west.
        double c = Math.acos(Math.sin(lat2) * Math.sin(lat1) + Math.cos(lat2) * Math.cos(lat1) * Math.cos(lng2 - lng1));
        double A = Math.asin(Math.cos(lat2) * Math.sin(lng2 - lng1) / Math.sin(c));
        result = Math.toDegrees(A);
        if ((ilat2 > ilat1) && (ilng2 > ilng1)) {
            return result;
        } else if ((ilat2 < ilat1) && (ilng2 < ilng1)) {
            return 180.0 - result;
        } else if ((ilat2 < ilat1) && (ilng2 > ilng1)) {
            return 180.0 - result;
        } else if ((ilat2 > ilat1) && (ilng2 < ilng1)) {
            return result + 360.0;
        }
        return result;
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void noLocationPermission() {
        ToastUtil.show(getContext(), getString(R.string.open_location_permission));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to the dispatcher is what lets initMap run after the user grants the
        // permission.
        HomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            // A denied location permission shows the same toast as the dispatcher callback.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i]) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])) {
                    noLocationPermission();
                }

            }
        }
    }
}
