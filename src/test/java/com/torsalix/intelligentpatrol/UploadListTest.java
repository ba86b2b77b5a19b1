/*
 * Drives UploadListActivity with reports that failed because the stored user_id was switched to
 * one the server refuses. It then restores a valid user to show that retry resends a report and
 * drops it from the list, and that delete removes the report together with its picture rows. Rows
 * are read through the adapter and the LitePal tables, and the upload tab's count badge is checked
 * after MainActivity reshows.
 */
package com.torsalix.intelligentpatrol;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsalix.intelligentpatrol.model.FileState;
import com.torsalix.intelligentpatrol.model.ReportModel;
import com.torsalix.intelligentpatrol.ui.activity.MainActivity;
import com.torsalix.intelligentpatrol.ui.activity.UploadActivity;
import com.torsalix.intelligentpatrol.ui.activity.UploadListActivity;
import com.torsalix.intelligentpatrol.utils.SpUtil;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadListTest extends AppTestBase {

    private MainActivity mMain;

    /** Signs in, then sends reports as an unknown user, which the server refuses: they stay failed. */
    private void failedReports(String... messages) throws Exception {
        // Signs in with a valid account first, so that MainActivity and its upload tab exist
        // before the user id is changed.
        mMain = startSignedIn("13800000001", "123456", MainActivity.class);
        SpUtil.getInstance(mMain).putString("user_id", "9999");
        for (int i = 0; i < messages.length; i++) {
            UploadActivity upload = ReportTest.openUpload(mMain);
            // Only the first report gets a picture, so in the later tests row 0 is the one that
            // uploads an image.
            if (i == 0) {
                ReportTest.addPictures(upload, ReportTest.image("p.png", Bitmap.CompressFormat.PNG));
            }
            ReportTest.send(mMain, upload, messages[i]);
            // Each send is awaited before the next upload screen opens, so row 0 is the first
            // message.
            ReportTest.waitForReports(1, i + 1);
        }
    }

    private UploadListActivity openList() {
        ReportTest.tab(mMain).findViewById(R.id.fl_upload_list).performClick();
        // Builds the list screen from the intent MainActivity started. setup takes it through
        // create, start and resume.
        return Robolectric.buildActivity(UploadListActivity.class, shadowOf(mMain).getNextStartedActivity()).setup().get();
    }

    private static View row(UploadListActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list_view);
        // Asks the adapter for a fresh view with no view to reuse, so it shows current data.
        // Callers therefore call it again after each change rather than keeping an old row.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void failedReportIsSentAgainUntilItSucceeds() throws Exception {
        failedReports("井盖缺失");
        final UploadListActivity activity = openList();
        final ListView list = activity.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(activity, 0);
        assertEquals("井盖缺失", text(row, R.id.tv_content));
        assertEquals("图片1张", text(row, R.id.tv_image_count));
        assertEquals("上报失败", text(row, R.id.tv_status));

        // still refused: failed again, with its one picture
        row.findViewById(R.id.tv_retry).performClick();
        // The status changes to in progress as soon as the click happens, before any request
        // completes.
        assertEquals("上报中", text(row(activity, 0), R.id.tv_status));
        ReportTest.waitForStatus(1);
        settle();
        row = row(activity, 0);
        assertEquals("上报失败", text(row, R.id.tv_status));
        assertEquals("图片1张", text(row, R.id.tv_image_count));
        // Retrying does not duplicate the picture's FileState row.
        assertEquals(1, DataSupport.findAll(FileState.class).size());

        SpUtil.getInstance(activity).putString("user_id", "1001");
        // Runs pending main-thread work from the failed retry before clicking again.
        ShadowLooper.idleMainLooper();
        row.findViewById(R.id.tv_retry).performClick();
        ReportTest.waitForStatus(2);
        settle();
        // A report that succeeds leaves the pending list.
        assertEquals(0, list.getAdapter().getCount());
        List<FileState> files = DataSupport.findAll(FileState.class);
        assertEquals(1, files.size());
        // The picture row is kept and now carries the URL the server returned.
        assertTrue(files.get(0).getUrl().contains("/upp/files/"));
        // the server has it: the upload tab's list shows it
        ReportTest.reshow(mMain);
        final ListView records = ReportTest.tab(mMain).findViewById(R.id.list_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return records.getAdapter().getCount() > 1;
            }
        });
        // The pending-upload badge drops to zero.
        assertEquals("0", ReportTest.uploadCount(mMain));
    }

    /** A second report retried while the first still uploads its picture: both are sent. */
    @Test
    public void twoReportsRetriedAtOnceAreBothSent() throws Exception {
        failedReports("树木倒伏", "护栏损坏");
        UploadListActivity activity = openList();
        SpUtil.getInstance(activity).putString("user_id", "1001");
        // Only row 0 has a picture, so holding "uploadimg" requests stalls just the first report
        // while the second is retried.
        hold("uploadimg");
        row(activity, 0).findViewById(R.id.tv_retry).performClick();
        row(activity, 1).findViewById(R.id.tv_retry).performClick();
        settle();
        release();
        ReportTest.waitForReports(2, 2);
        settle();
        // Both rows are gone, so neither retry was lost while the other was running.
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void deletedReportsLeaveTheList() throws Exception {
        failedReports("树木倒伏", "护栏损坏");
        UploadListActivity activity = openList();
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        row(activity, 0).findViewById(R.id.tv_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("护栏损坏", text(row(activity, 0), R.id.tv_content));
        // its picture's row goes with it
        assertTrue(DataSupport.findAll(FileState.class).isEmpty());
        row(activity, 0).findViewById(R.id.tv_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Deleting the last row empties the ReportModel table as well.
        assertTrue(DataSupport.findAll(ReportModel.class).isEmpty());
        activity.finish();
        ReportTest.reshow(mMain);
        assertEquals("0", ReportTest.uploadCount(mMain));
    }
}
