/*
 * Gives the map tests one shared way to drive the home screen. open signs in and keeps the
 * activity and its map. Views are looked up in the first fragment, and clicks and popups run the
 * looper straight after. fix feeds a GPS location through the LocationManager shadow, report posts
 * positions to the backend under a chosen user, and reported reads them back as text. lines and
 * markers pick map overlays by colour or by their ActiveArea payload.
 */
package com.torsalix.intelligentpatrol;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.ReportManager;
import com.torsalix.intelligentpatrol.http.model.receive.ActiveArea;
import com.torsalix.intelligentpatrol.http.model.receive.Point;
import com.torsalix.intelligentpatrol.http.model.receive.ProtectionZoneReceive;
import com.torsalix.intelligentpatrol.http.model.send.BaseSend;
import com.torsalix.intelligentpatrol.ui.activity.MainActivity;
import com.torsalix.intelligentpatrol.utils.SpUtil;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the map tests share: the home screen's map, its controls, location fixes and reported tracks. */
public abstract class MapTestBase extends AppTestBase {
    /**
     * Polylines are told apart only by these exact colour values; lines() returns the ones that
     * match exactly.
     */
    protected static final int OWN = 0xFF1E88E5, OTHER = 0xFFFF9800, PRESET = 0xFFFF0000, ZONE = 0xFF010101;
    /**
     * main and map are set by open; every helper that reads the home screen needs it called first.
     */
    protected MainActivity main;
    protected AMap map;

    protected void open(String mobile, String password) throws Exception {
        main = startSignedIn(mobile, password, MainActivity.class);
        map = ((TextureMapView) home(R.id.map)).getMap();
        // Lets the first map requests answer before the test goes on.
        settle();
    }

    protected View home(int id) {
        // Assumes the home screen is the first fragment and already has its view.
        return main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(id);
    }

    /** Clicks a control of the home screen and returns the popup it opened. */
    protected View popup(int control) {
        click(home(control));
        // The shadow application's latest popup is the one the click just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    protected static void click(View view) {
        view.performClick();
        // idle(0) runs the tasks that are due now without moving the clock.
        idle(0);
    }

    protected static void idle(long millis) {
        // Moves the looper clock forward by millis and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A GPS fix, as the device would give it. */
    protected static void fix(double lat, double lng) throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current wall-clock time.
        location.setTime(System.currentTimeMillis());
        // The shadow delivers the location to the listeners registered with the manager.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Gives any report the fix set off time to reach the server.
        settle();
    }

    /** A position report sent by the app for another session of that user, a few ms apart (the server orders by report time). */
    protected static void report(String userId, String flag, double lat, double lng) throws Exception {
        // Reports go out under whatever user_id is stored, so it is switched first and left set
        // afterwards.
        SpUtil.getInstance(app()).putString("user_id", userId);
        ReportManager.reportPosition(app(), new Point(lat, lng), flag, false);
        Thread.sleep(5);
    }

    /** The user's reported positions as the server answers them to the app: "flag@lat,lng ...". */
    protected static String reported(String userId) throws Exception {
        final StringBuilder out = new StringBuilder();
        // An array, so the anonymous listener can set a flag the method then reads.
        final boolean[] done = new boolean[1];
        HttpClient.getInstance(app()).doRequestPost("/mobile/usercurrentpoints", new BaseSend(userId),
                ProtectionZoneReceive.class, new HttpClient.OnRequestListener<ProtectionZoneReceive>() {
                    @Override
                    public void onRequestSuccess(ProtectionZoneReceive entity) {
                        for (Point p : entity.getPointList())
                            out.append(p.getStEndFlag()).append('@').append(p.getLatitude()).append(',').append(p.getLongitude()).append(' ');
                        done[0] = true;
                    }

                    @Override
                    public void onRequestFail(String msg) {
                        // A failure ends up in the returned text, so the assertion shows it.
                        out.append("failed ").append(msg);
                        done[0] = true;
                    }
                });
        // The callback arrives on the main looper, which waitFor keeps running.
        waitFor(() -> done[0]);
        // trim removes the trailing space; an empty list gives "".
        return out.toString().trim();
    }

    protected List<Polyline> lines(int color) {
        List<Polyline> found = new ArrayList<>();
        for (Polyline line : map.getPolylines()) if (line.getColor() == color) found.add(line);
        return found;
    }

    protected static String points(Polyline line) {
        StringBuilder out = new StringBuilder();
        // Coordinates print as Java doubles; for example, 120.20 prints as 120.2.
        for (LatLng p : line.getPoints()) out.append(p.latitude).append(',').append(p.longitude).append(' ');
        return out.toString().trim();
    }

    /** Markers of people (with a user id) or of active areas (without). */
    protected List<Marker> markers(boolean people) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            // Only markers whose payload is an ActiveArea are counted; a user id marks a person,
            // no id marks an area.
            if (marker.getObject() instanceof ActiveArea && people == (((ActiveArea) marker.getObject()).getUserId() != null))
                found.add(marker);
        }
        return found;
    }
}
