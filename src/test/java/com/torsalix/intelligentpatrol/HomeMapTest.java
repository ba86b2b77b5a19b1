/*
 * Tests the home map of MainActivity. Positions are reported under a user before login; flags "1",
 * "0" and "2" open, continue and close a track line, which MapTestBase reads back as polylines
 * sorted by colour. The tests check what the map first shows: areas as markers, preset routes, own
 * tracks, office colleagues, a GPS fix and the weather. They then check that the layer switches
 * add and remove their overlays, and that choices in the site and person popups change the people
 * markers and draw a chosen person's track.
 */
package com.torsalix.intelligentpatrol;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.squareup.okhttp.Dispatcher;
import com.torsalix.intelligentpatrol.http.HttpClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeMapTest extends MapTestBase {

    /** The first show of the map, a fix, the weather and re-centring. */
    @Test
    public void openingTheMapShowsPositionPeopleLayersOwnTracksAndWeather() throws Exception {
        // These reports form two tracks for user 1002 (1→2 and 1→0→2) and one starting point for
        // 1003.
        report("1002", "1", 30.26, 120.21);
        report("1002", "2", 30.261, 120.211);
        report("1002", "1", 30.25, 120.22);
        report("1002", "0", 30.251, 120.221);
        report("1002", "2", 30.252, 120.222);
        report("1003", "1", 30.255, 120.215);
        open("13800000002", "lina2024");
        // The three area markers mark the moment the map has loaded.
        waitFor(() -> markers(false).size() == 3);
        // Two preset routes are drawn, the first with four points.
        assertEquals(2, lines(PRESET).size());
        assertEquals(4, lines(PRESET).get(0).getPoints().size());
        List<Polyline> own = lines(OWN);
        assertEquals(2, own.size());
        // Each run from a "1" to its "2" becomes one line of its own.
        assertEquals("30.26,120.21 30.261,120.211", points(own.get(0)));
        assertEquals("30.25,120.22 30.251,120.221 30.252,120.222", points(own.get(1)));
        // Zone boundaries stay off until their switch is turned on.
        assertTrue(lines(ZONE).isEmpty());
        // people of her own office with a reported position, herself left out
        List<Marker> people = markers(true);
        assertEquals(1, people.size());
        assertEquals("王强", people.get(0).getTitle());
        // The marker sits at the position 1003 reported.
        assertEquals(30.255, people.get(0).getPosition().latitude, 1e-9);

        // a tapped area's name shows until the map is tapped
        Marker area = markers(false).get(0);
        // Tapping an area marker opens its info window.
        map.clickMarker(area);
        assertTrue(area.isInfoWindowShown());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same spot, 100 ms apart, make a plain tap on the map view.
        home(R.id.map).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        home(R.id.map).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 50, 0));
        assertFalse(area.isInfoWindowShown());

        // One fix moves three things: the my-location dot, the camera and the application's
        // current point.
        fix(30.2575, 120.2175);
        // Each of the next three checks compares one of them with the fix's latitude.
        assertEquals(30.2575, map.getMyLocation().getLatitude(), 1e-9);
        assertEquals(30.2575, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(30.2575, PatrolApplication.getInstance().getCurrentPoint().getLatitude(), 1e-9);

        // The weather popup shows the server's values with their units.
        View weather = popup(R.id.ll_weather);
        assertEquals("26\u2103", text(weather, R.id.tv_temperature));
        assertEquals("65%", text(weather, R.id.tv_humidity));
        assertEquals("42", text(weather, R.id.tv_pm));
        assertEquals("0mm", text(weather, R.id.tv_rainfall));

        // panned away, the location button brings the map back to the last fix
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(30.0, 120.0), 12, 0, 0)));
        // The button returns to the last fix, not to where the camera was before it moved.
        click(home(R.id.ll_location));
        assertEquals(30.2575, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(120.2175, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void layerSwitchesShowAndHideTheirLayers() throws Exception {
        report("1002", "1", 30.26, 120.21);
        report("1002", "2", 30.261, 120.211);
        // an inspection left open (the app was closed), not running now
        report("1002", "1", 30.25, 120.22);
        report("1002", "0", 30.251, 120.221);
        open("13800000002", "lina2024");
        waitFor(() -> markers(false).size() == 3);
        // The open line is drawn alongside the closed one.
        assertEquals(2, lines(OWN).size());
        View layers = popup(R.id.ll_layer);

        click(layers.findViewById(R.id.switch_area_bound));
        // Zones are fetched only once the switch is on, so the test waits for them to arrive.
        waitFor(() -> lines(ZONE).size() == 1);
        assertEquals(5, lines(ZONE).get(0).getPoints().size());
        click(layers.findViewById(R.id.switch_area_bound));
        // Turning the switch off removes the zone line at once, without waiting.
        assertTrue(lines(ZONE).isEmpty());

        // both own lines, the open one too, follow the action-track switch
        click(layers.findViewById(R.id.switch_action_track));
        for (Polyline line : lines(OWN)) assertFalse(line.isVisible());
        click(layers.findViewById(R.id.switch_action_track));
        for (Polyline line : lines(OWN)) assertTrue(line.isVisible());

        click(layers.findViewById(R.id.switch_preset_route));
        click(layers.findViewById(R.id.switch_active_area));
        // Routes and areas also vanish as soon as their switches go off.
        assertTrue(lines(PRESET).isEmpty());
        assertTrue(markers(false).isEmpty());
        // Gives any late answer time to arrive before checking that nothing was redrawn.
        settle();
        assertTrue(lines(PRESET).isEmpty()); // nothing comes back while off
        click(layers.findViewById(R.id.switch_preset_route));
        click(layers.findViewById(R.id.switch_active_area));
        // Turned back on, both layers are fetched and drawn again.
        waitFor(() -> lines(PRESET).size() == 2 && markers(false).size() == 3);
    }

    /** Sites chosen in SitePopup decide the people shown; a person chosen in PersonPopup shows their track. */
    @Test
    public void chosenSitesShowTheirPeopleAndAChosenPersonTheirTrack() throws Exception {
        report("1004", "1", 30.24, 120.20);
        report("1004", "0", 30.241, 120.201);
        // 1003 reports a start but no further points.
        report("1003", "1", 30.255, 120.215);
        // position 1: the people of every site
        open("13800000001", "123456");
        ListView persons = (ListView) popup(R.id.ll_person).findViewById(R.id.list_view);
        // Two people markers, for 1003 and 1004, and four rows in the person list.
        waitFor(() -> markers(true).size() == 2 && persons.getCount() == 4);
        assertEquals("赵敏", ((TextView) persons.getChildAt(3)).getText().toString());
        // The row is clicked with its own view, position and id.
        persons.performItemClick(persons.getChildAt(3), 3, 3);
        waitFor(() -> lines(OTHER).size() == 1);
        // The line follows 1004's reports; 120.20 prints as 120.2 because a double is turned into
        // text.
        assertEquals("30.24,120.2 30.241,120.201", points(lines(OTHER).get(0)));
        // The camera moves to the track's last point.
        assertEquals(30.241, map.getCameraPosition().target.latitude, 1e-9);
        // someone without a track: the other line goes, a toast says so
        persons.performItemClick(persons.getChildAt(0), 0, 0);
        settle();
        // Choosing a person without a track removes the earlier line.
        assertTrue(lines(OTHER).isEmpty());
        assertEquals(app().getString(R.string.no_track), ShadowToast.getTextOfLatestToast());

        // opened the first time, the popup ticks each site, each asking for the people again
        ListView sites = (ListView) popup(R.id.ll_site).findViewById(R.id.list_view);
        // Running calls are counted to know when the repeated people requests have all finished.
        Dispatcher requests = HttpClient.getInstance(app()).getClient().getDispatcher();
        waitFor(() -> requests.getRunningCallCount() == 0 && markers(true).size() == 2);
        settle();
        // Once the requests have settled, the marker count is back at two.
        assertEquals(2, markers(true).size());
        assertEquals(3, sites.getCount());
        // Tapping site row 1 leaves one person marker, 王强, and three rows in the person list.
        sites.performItemClick(sites.getChildAt(1), 1, 1);
        waitFor(() -> markers(true).size() == 1 && persons.getCount() == 3);
        assertEquals("王强", markers(true).get(0).getTitle());
    }
}
