/*
 * Tests the timed inspection started from the home map. While it runs, the home screen shows a
 * countdown and GPS fixes are reported to the server with flags: "1" for the first point, "0" for
 * later ones, "2" at the end. Only the first fix within a minute is reported. The saved "end_time"
 * setting lets an inspection resume after a restart, and it is cleared to 0 when the inspection
 * stops or runs out; each inspection draws its own track line.
 */
package com.torsalix.intelligentpatrol;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.torsalix.intelligentpatrol.utils.SpUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InspectionTest extends MapTestBase {

    /** Start, countdown, a report on the first fix and none more within the minute, stop, start again. */
    @Test
    public void inspectionReportsDrawsItsTrackAndStartsANewLineEachTime() throws Exception {
        // a saved end time that has passed resumes nothing
        SpUtil.getInstance(app()).putLong("end_time", System.currentTimeMillis() - 1000);
        // Opening after a passed end time shows no countdown.
        open("13800000002", "lina2024");
        View countdown = home(R.id.tv_countdown);
        assertEquals(View.GONE, countdown.getVisibility());

        View popup = popup(R.id.ll_inspection);
        // Picks the 60-minute duration before switching the inspection on.
        click(popup.findViewById(R.id.rb_duration_60));
        click(popup.findViewById(R.id.switch_inspection));
        // After one second of looper time the countdown reads 00:59:5x.
        idle(1000);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        String shown = ((TextView) countdown).getText().toString();
        assertTrue(shown, shown.startsWith("巡检剩余：00:59:5"));

        // The first fix of an inspection is sent as its start, flag "1".
        fix(30.25, 120.21);
        assertEquals("1@30.25,120.21", reported("1002"));
        fix(30.251, 120.211); // within the minute: not reported
        assertEquals("1@30.25,120.21", reported("1002"));

        popup = popup(R.id.ll_inspection);
        assertTrue(((Switch) popup.findViewById(R.id.switch_inspection)).isChecked());
        // Switching off sends an end report, flag "2", at the last fix; settle lets it go out.
        click(popup.findViewById(R.id.switch_inspection));
        settle();
        assertEquals(View.GONE, countdown.getVisibility());
        // The saved end time is cleared to 0.
        assertEquals(0, SpUtil.getInstance(app()).getLong("end_time", 0));
        assertEquals("1@30.25,120.21 2@30.251,120.211", reported("1002"));
        assertEquals(1, lines(OWN).size());
        assertEquals("30.25,120.21 30.251,120.211", points(lines(OWN).get(0)));

        // the next inspection starts from the last known position and is a line of its own
        click(home(R.id.ll_inspection));
        click(popup.findViewById(R.id.switch_inspection));
        settle();
        // This fix falls inside the second inspection.
        fix(30.26, 120.22);
        // The first line keeps its two points.
        assertEquals("30.25,120.21 30.251,120.211", points(lines(OWN).get(0)));
        click(home(R.id.ll_inspection));
        click(popup.findViewById(R.id.switch_inspection));
        settle();
        // The second inspection starts with "1" at the last known position and ends with "2" at
        // the new fix.
        assertEquals("1@30.25,120.21 2@30.251,120.211 1@30.251,120.211 2@30.26,120.22", reported("1002"));
        assertEquals(2, lines(OWN).size());
        assertEquals("30.25,120.21 30.251,120.211", points(lines(OWN).get(0)));
        // The second inspection is drawn as a second line that starts where the first one ended.
        assertEquals("30.251,120.211 30.26,120.22", points(lines(OWN).get(1)));
    }

    /** A running inspection resumes from the saved end time, goes on with the open track and ends by itself. */
    @Test
    public void inspectionResumesAfterRestartAndEndsWhenTimeIsUp() throws Exception {
        // An open start is left on the server, with the end time two minutes ahead.
        report("1002", "1", 30.25, 120.21);
        SpUtil.getInstance(app()).putLong("end_time", System.currentTimeMillis() + 120000);
        open("13800000002", "lina2024");
        // The countdown resumes as soon as the app opens.
        assertEquals(View.VISIBLE, home(R.id.tv_countdown).getVisibility());

        fix(30.251, 120.211);
        // On resuming, a fix continues the open track with flag "0" instead of starting a new one.
        assertEquals("1@30.25,120.21 0@30.251,120.211", reported("1002"));
        assertEquals(1, lines(OWN).size());
        // The resumed points join the open line rather than making a new one.
        assertEquals("30.25,120.21 30.251,120.211", points(lines(OWN).get(0)));

        // Two minutes of looper time reach the saved end time.
        idle(120000);
        settle();
        assertEquals(View.GONE, home(R.id.tv_countdown).getVisibility());
        // Ending on its own also sends "2" at the last fix and clears the saved time.
        assertEquals("1@30.25,120.21 0@30.251,120.211 2@30.251,120.211", reported("1002"));
        assertEquals(0, SpUtil.getInstance(app()).getLong("end_time", 0));
    }
}
