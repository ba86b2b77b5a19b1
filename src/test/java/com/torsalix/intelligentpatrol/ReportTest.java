/*
 * Walks a report from the upload tab through UploadActivity, the picture gallery and the full-size
 * viewer to the local backend. It then checks the stored ReportModel and FileState rows that track
 * the upload. Each screen is built by hand from the intent the previous one started, and results
 * are passed back with receiveResult, so openUpload, addPictures and send must run in that order
 * on the same MainActivity. waitForStatus and waitForReports poll the LitePal tables until reports
 * reach the status the tests expect: 2 after a finished upload and 1 after a refused one. Gallery
 * stands in for the media store so the gallery lists real files written by image.
 */
package com.torsalix.intelligentpatrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsalix.intelligentpatrol.http.model.receive.AlarmRecord;
import com.torsalix.intelligentpatrol.model.FileState;
import com.torsalix.intelligentpatrol.model.ReportModel;
import com.torsalix.intelligentpatrol.ui.activity.ActivityImage;
import com.torsalix.intelligentpatrol.ui.activity.AllPhotoActivity;
import com.torsalix.intelligentpatrol.ui.activity.MainActivity;
import com.torsalix.intelligentpatrol.ui.activity.ReportDetailActivity;
import com.torsalix.intelligentpatrol.ui.activity.UploadActivity;
import com.torsalix.intelligentpatrol.utils.SpUtil;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportTest extends AppTestBase {

    /** A small real picture written with Bitmap.compress. */
    static File image(String name, Bitmap.CompressFormat format) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(format, 90, out);
        out.close();
        return file;
    }

    /** Stands in for the media store's pictures, which the gallery lists. */
    public static class Gallery extends ContentProvider {
        /**
         * Must be set by the test before the provider is queried; query dereferences it without a
         * null check.
         */
        static File[] sFiles;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < sFiles.length; i++) {
                cursor.addRow(new Object[]{i + 1, sFiles[i].getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void click(AdapterView<?> view, int position) {
        // The item view is built from the adapter and the looper is idled, so the item's click
        // handler and anything it posts run before assertions.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** The upload tab's view (other tabs reuse its view ids). */
    static View tab(MainActivity main) {
        // Index 2 of the fragment manager's list is taken as the upload tab. Looking up ids on the
        // activity instead could hit another tab that reuses the same ids.
        return main.getSupportFragmentManager().getFragments().get(2).getView();
    }

    /** Shows another tab and the upload tab again, which refreshes it. */
    static void reshow(MainActivity main) {
        // Switching away and back is what makes the upload tab refresh its count and list.
        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(R.id.rb_upload).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The upload tab's "report" button opens UploadActivity for a result. */
    static UploadActivity openUpload(MainActivity main) {
        main.findViewById(R.id.rb_upload).performClick();
        ShadowLooper.idleMainLooper();
        tab(main).findViewById(R.id.btn_upload).performClick();
        ShadowLooper.idleMainLooper();
        // The tab starts UploadActivity for a result; that intent is rebuilt here into a live
        // activity.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
    }

    /** Picks pictures as the gallery answers: AllPhotoActivity's IMGLIST. */
    static void addPictures(UploadActivity upload, File... files) {
        // Grid cell 0 is the add cell that opens the gallery. Its result is faked with the paths
        // under IMGLIST instead of driving AllPhotoActivity.
        click((GridView) upload.findViewById(R.id.gv_image), 0);
        Intent toGallery = shadowOf(upload).getNextStartedActivityForResult().intent;
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getPath();
        }
        shadowOf(upload).receiveResult(toGallery, Activity.RESULT_OK, new Intent().putExtra("IMGLIST", paths));
    }

    /** Types the message, presses "report" and hands the result back to the upload tab. */
    static void send(MainActivity main, UploadActivity upload, String message) {
        ((EditText) upload.findViewById(R.id.et_message)).setText(message);
        ShadowLooper.idleMainLooper();
        // Pressing report finishes UploadActivity. Its result code and intent are then fed to the
        // main screen as if UploadActivity had returned, which is what the upload tab acts on.
        upload.findViewById(R.id.btn_upload).performClick();
        assertTrue(upload.isFinishing());
        shadowOf(main).receiveResult(new Intent(main, UploadActivity.class), shadowOf(upload).getResultCode(),
                shadowOf(upload).getResultIntent());
    }

    static String uploadCount(MainActivity main) {
        return ((TextView) tab(main).findViewById(R.id.tv_upload_count)).getText().toString();
    }

    static void waitForStatus(final int status) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the first stored report is checked, so this suits tests that store exactly
                // one.
                ReportModel model = DataSupport.findFirst(ReportModel.class);
                return model != null && model.getReportStatus() == status;
            }
        });
    }

    /** Waits until this many stored reports have the status. */
    static void waitForReports(final int status, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts rows by the reportStatus column; the wait ends only on an exact count,
                // not on at least that many.
                return DataSupport.where("reportStatus = ?", String.valueOf(status)).find(ReportModel.class).size() == count;
            }
        });
    }

    @Test
    public void alarmReportWithPicturesReachesServerAndShowsInDetail() throws Exception {
        MainActivity main = startSignedIn("13800000001", "123456", MainActivity.class);
        UploadActivity upload = openUpload(main);
        assertEquals("0", uploadCount(main));

        // two pictures chosen in the gallery
        File jpeg = image("photo.jpg", Bitmap.CompressFormat.JPEG);
        File png = image("chosen.png", Bitmap.CompressFormat.PNG);
        // png is listed before jpeg; with the camera cell in front, they sit at gallery positions
        // 1 and 2.
        Gallery.sFiles = new File[]{png, jpeg};
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        click((GridView) upload.findViewById(R.id.gv_image), 0);
        Intent toGallery = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(9, toGallery.getIntExtra("MAXPLUS", 0));
        AllPhotoActivity gallery = Robolectric.buildActivity(AllPhotoActivity.class, toGallery).setup().get();
        final GridView roll = gallery.findViewById(R.id.gv_roll);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return roll.getAdapter().getCount() == 3; // the camera cell first
            }
        });
        // The jpeg is chosen before the png, so the upload grid shows the jpeg at position 1 and
        // the png at 2, behind the add cell at 0.
        click(roll, 2);
        click(roll, 1);
        TextView done = gallery.findViewById(R.id.tv_option);
        assertEquals("完成(2/9)", done.getText().toString());
        done.performClick();
        assertTrue(gallery.isFinishing());
        shadowOf(upload).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        GridView grid = upload.findViewById(R.id.gv_image);
        assertEquals(3, grid.getAdapter().getCount());

        // the photo is removed again from its full-size view
        click(grid, 1);
        Intent toImage = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(jpeg).toString(), toImage.getStringExtra("url"));
        ActivityImage big = Robolectric.buildActivity(ActivityImage.class, toImage).setup().get();
        big.findViewById(R.id.btn_delete).performClick();
        shadowOf(upload).receiveResult(toImage, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());
        // Deleting in the viewer drops the jpeg, leaving the add cell and the png.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(Uri.fromFile(png).toString(), grid.getAdapter().getItem(1));

        // Without this switch the report stays a non-alarm, as the refused-upload test shows. Here
        // it enables choosing a type, and item 1 of the type list is expected to read 管线泄漏.
        upload.findViewById(R.id.ll_switch).performClick();
        ShadowLooper.idleMainLooper();
        upload.findViewById(R.id.ll_alarm_type).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(types).clickOnItem(1);
        assertEquals("管线泄漏", ((TextView) upload.findViewById(R.id.tv_alarm_type)).getText().toString());
        send(main, upload, "3号阀门漏水");
        // Once sent but not yet uploaded, the report counts on the tab until its status reaches 2.
        assertEquals("1", uploadCount(main));

        waitForStatus(2);
        assertEquals("0", uploadCount(main));
        // A single FileState row for the single remaining picture, marked uploaded.
        List<FileState> files = DataSupport.findAll(FileState.class);
        assertEquals(1, files.size());
        assertTrue(files.get(0).isUploaded());

        // the tab's list refreshes when shown again and opens the report's detail
        reshow(main);
        final ListView list = tab(main).findViewById(R.id.list_view);
        // The list fills asynchronously after the re-show, so it is polled until it has more than
        // one row.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        });
        click(list, 0);
        Intent toDetail = shadowOf(main).getNextStartedActivity();
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, toDetail).setup().get();
        assertEquals("管线泄漏", ((TextView) detail.findViewById(R.id.tv_alarm_type)).getText().toString());
        assertEquals("3号阀门漏水", ((TextView) detail.findViewById(R.id.tv_report_content)).getText().toString());
        // Reporter and office come from the account of 13800000001 as the server knows it.
        assertEquals("张伟", ((TextView) detail.findViewById(R.id.tv_reporter)).getText().toString());
        assertEquals("东湖巡检站", ((TextView) detail.findViewById(R.id.tv_office_name)).getText().toString());
        assertTrue(((AlarmRecord) toDetail.getParcelableExtra("data")).isAlarm());
        GridView pictures = detail.findViewById(R.id.gv_image);
        assertEquals(1, pictures.getAdapter().getCount());
        String url = (String) pictures.getAdapter().getItem(0);
        assertEquals(files.get(0).getUrl(), url);
        // The picture URL is fetched directly, and its bytes must equal the png written earlier.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(png.toPath()), served);
        click(pictures, 0);
        assertEquals(url, shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void refusedUploadLeavesReportFailedAndCounted() throws Exception {
        MainActivity main = startSignedIn("13800000001", "123456", MainActivity.class);
        // the server refuses pictures of an unknown user
        SpUtil.getInstance(main).putString("user_id", "9999");
        UploadActivity upload = openUpload(main);
        addPictures(upload, image("a.png", Bitmap.CompressFormat.PNG), image("b.jpg", Bitmap.CompressFormat.JPEG));
        send(main, upload, "路面塌陷");
        // Status 1 is the state the report is left in after the refusal. It keeps its content and
        // has no alarm type, since the switch was never used.
        waitForStatus(1);
        ReportModel model = DataSupport.findFirst(ReportModel.class);
        assertEquals("路面塌陷", model.getReportContent());
        assertFalse(model.isAlarm());
        assertNull(model.getAlarmType());
        // Both pictures keep FileState rows linked to the report through the reportmodel_id
        // column, and none is marked uploaded.
        for (FileState file : DataSupport.where("reportmodel_id = ?", String.valueOf(model.getId())).find(FileState.class)) {
            assertFalse(file.isUploaded());
        }
        assertEquals(2, DataSupport.findAll(FileState.class).size());
        reshow(main);
        // After re-showing, the tab still counts the report as not yet sent.
        assertEquals("1", uploadCount(main));
    }

    /** A report sent while the one before still uploads its picture: both are sent. */
    @Test
    public void reportSentWhileAnotherUploadsBothArrive() throws Exception {
        MainActivity main = startSignedIn("13800000001", "123456", MainActivity.class);
        // hold and release keep back the server's uploadimg answer, so the second report is sent
        // while the first one's picture is still in flight.
        hold("uploadimg");
        UploadActivity upload = openUpload(main);
        addPictures(upload, image("c.png", Bitmap.CompressFormat.PNG));
        send(main, upload, "第一条");
        send(main, openUpload(main), "第二条");
        settle();
        release();
        // Both stored reports must reach status 2, so neither send was lost or replaced the other.
        waitForReports(2, 2);
    }
}
