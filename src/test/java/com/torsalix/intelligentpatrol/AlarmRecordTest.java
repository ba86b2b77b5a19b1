/*
 * Robolectric tests of the alarm record lists. Each test first posts reports straight to the
 * server with report, then signs in through AppTestBase and opens a list from MainActivity. The
 * first test checks the Mine screen's list of the signed-in user's own records: newest first, ten
 * to a page, a second page on drag, and the detail screen. The second test checks the upload tab's
 * list of everyone's records and its date filter. Rows are counted without footers and read back
 * as AlarmRecord items.
 */
package com.torsalix.intelligentpatrol;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.AlarmRecord;
import com.torsalix.intelligentpatrol.ui.activity.AlarmRecordActivity;
import com.torsalix.intelligentpatrol.ui.activity.MainActivity;
import com.torsalix.intelligentpatrol.ui.activity.ReportDetailActivity;
import com.torsalix.intelligentpatrol.utils.TimeUtils;

import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AlarmRecordTest extends AppTestBase {
    /**
     * DAY is 24 * 60 * 60000 = 86400000 ms.
     */
    private static final long MINUTE = 60000, DAY = 24 * 60 * MINUTE;

    /** Stores a content report at the server, as the app sends it, at a chosen time. */
    private static void report(String userId, boolean alarm, String content, long time) throws Exception {
        JsonObject send = new JsonObject();
        send.addProperty("userId", userId);
        // Alarm reports are type "1" and others "2". Every report carries the same alarm type, so
        // all rows show one label.
        send.addProperty("reportType", alarm ? "1" : "2");
        send.addProperty("alarmType", "3");
        send.addProperty("reportContent", content);
        send.addProperty("reportTime", time);
        // execute is synchronous, so each record exists at the server before the app asks for it;
        // the response is not checked.
        new OkHttpClient().newCall(new Request.Builder().url(HttpClient.HOST + "/mobile/reportinfo")
                .post(RequestBody.create(MediaType.parse("application/json"), send.toString())).build()).execute();
    }

    private static void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count includes footer views such as the load-more footer, so they
                // are subtracted. The wait ends only when the count equals rows exactly.
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    private static String content(ListView list, int position) {
        // Positions count from the top of the adapter and assume no header views before the rows.
        return ((AlarmRecord) list.getItemAtPosition(position)).getAlarmContent();
    }

    private static void pickDate(View field, Calendar day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes Calendar's month, which counts from 0 just as the dialog's does.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog posted to the main thread before the field is checked.
        ShadowLooper.idleMainLooper();
        // The field must show the date in TimeUtils.getDateString's format.
        assertEquals(TimeUtils.getDateString(day.getTimeInMillis()), ((TextView) field).getText().toString());
    }

    @Test
    public void mineListsOwnRecordsNewestFirstWithNextPageAndDetail() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 12; i++) {
            // Record i is (13 - i) minutes old, so record 12 is newest at 1 minute and record 1
            // oldest at 12; even i are alarms.
            report("1001", i % 2 == 0, "记录" + i, now - (13 - i) * MINUTE);
        }
        // This is another user's newer record, which must not appear in the signed-in user's list.
        report("1002", true, "李娜的记录", now);
        MainActivity main = startSignedIn("13800000001", "123456", MainActivity.class);
        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(R.id.ll_alarm).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AlarmRecordActivity activity = Robolectric.buildActivity(AlarmRecordActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // The first page of 10 runs from record 12 down to record 3.
        waitForRows(list, 10);
        assertEquals("记录12", content(list, 0));
        assertEquals("记录3", content(list, 9));
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is record 12, an alarm.
        assertEquals("非法入侵", ((TextView) row.findViewById(R.id.tv_alarm_type)).getText().toString());
        assertEquals("张伟（东湖巡检站）", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        // the next page is added below the first
        dragToEnd(list);
        // The second page holds the two remaining records, 2 and 1, below the first ten.
        waitForRows(list, 12);
        assertEquals("记录12", content(list, 0));
        assertEquals("记录2", content(list, 10));
        assertEquals("记录1", content(list, 11));

        // Opens the last row, record 1, whose detail shows its content and reporter.
        ReportTest.click(list, 11);
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("记录1", ((TextView) detail.findViewById(R.id.tv_report_content)).getText().toString());
        assertEquals("张伟", ((TextView) detail.findViewById(R.id.tv_reporter)).getText().toString());
    }

    @Test
    public void uploadTabFiltersEveryonesRecordsByDate() throws Exception {
        long now = System.currentTimeMillis();
        // Twelve records by four users: one at now, nine from 1 to 9 minutes old, one a day old
        // and one three days old.
        report("1001", true, "三天前", now - 3 * DAY);
        report("1002", false, "今天", now);
        report("1004", true, "昨天", now - DAY);
        for (int i = 1; i <= 9; i++) {
            report("1003", false, "今天" + i, now - i * MINUTE);
        }
        MainActivity main = startSignedIn("13800000001", "123456", MainActivity.class);
        main.findViewById(R.id.rb_upload).performClick();
        ShadowLooper.idleMainLooper();
        View tab = ReportTest.tab(main);
        ListView list = tab.findViewById(R.id.list_view);
        // The first page is 今天, then 今天1 to 今天9, newest first.
        waitForRows(list, 10);
        assertEquals("今天", content(list, 0));
        settle(); // the tab asked twice for the first page
        // the next page is added below the first
        dragToEnd(list);
        waitForRows(list, 12);
        // Row 9 ends the first page; the second page adds the day-old and three-day-old records.
        assertEquals("今天9", content(list, 9));
        assertEquals("昨天", content(list, 10));
        assertEquals("三天前", content(list, 11));

        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now - 3 * DAY);
        // Start and end are the days of the two oldest records. Because the filter keeps both, its
        // bounds work by whole days and include both ends.
        pickDate(tab.findViewById(R.id.tv_start_time), day);
        day.setTimeInMillis(now - DAY);
        pickDate(tab.findViewById(R.id.tv_end_time), day);
        tab.findViewById(R.id.tv_search).performClick();
        // Today's ten records fall after the end date and drop out.
        waitForRows(list, 2);
        assertEquals("昨天", content(list, 0));
        assertEquals("三天前", content(list, 1));

        // Clearing the filter brings back a first page of 10 rows.
        tab.findViewById(R.id.tv_check_all).performClick();
        waitForRows(list, 10);
    }
}
