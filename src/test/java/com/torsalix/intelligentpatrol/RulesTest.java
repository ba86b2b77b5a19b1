/*
 * Runs ReportManager, HttpClient, three Parcelable models and AESUtils against a local HttpServer
 * that takes the backend's place, records every request body, and gives every call the same
 * settable status code and body. Requests finish on other threads, so sentAfter and Outcome.await
 * poll through the base class's waitFor until a new body arrives or a listener fires. A test must
 * call replaceBackend before any request it inspects, and must set mCode and mAnswer before the
 * call they are meant to answer. stopBackend releases the port after each test.
 */
package com.torsalix.intelligentpatrol;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.ReportManager;
import com.torsalix.intelligentpatrol.http.model.receive.AlarmRecord;
import com.torsalix.intelligentpatrol.http.model.receive.BaseReceive;
import com.torsalix.intelligentpatrol.http.model.receive.Point;
import com.torsalix.intelligentpatrol.http.model.receive.UploadReceive;
import com.torsalix.intelligentpatrol.model.FileState;
import com.torsalix.intelligentpatrol.model.ReportModel;
import com.torsalix.intelligentpatrol.model.TempTask;
import com.torsalix.intelligentpatrol.utils.AESUtils;
import com.torsalix.intelligentpatrol.utils.SpUtil;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: report kinds, request failures, parcels that screens hand on, the password's encryption. */
public class RulesTest extends AppTestBase {
    /**
     * Stays null unless replaceBackend ran, which is why stopBackend checks it.
     */
    private HttpServer mBackend;
    /**
     * Holds bodies in arrival order. The handler thread adds to it while the test thread reads it,
     * hence a copy-on-write list.
     */
    private final List<String> mSent = new CopyOnWriteArrayList<>();
    /**
     * Both fields are volatile because the handler reads them on the server's thread. Each request
     * is answered with whatever values are set when it arrives.
     */
    private volatile int mCode = 200;
    private volatile String mAnswer = "{\"status\":true}";

    /** Puts a server in the backend's place that keeps each body it is sent and answers every call alike. */
    private void replaceBackend() throws Exception {
        // Stops the base class's server before a new one binds the port taken from
        // HttpClient.HOST.
        server.stop();
        // URI.getPort gives -1 if HOST names no explicit port, and InetSocketAddress rejects that.
        // The "/" context matches every path, so calls and uploads alike reach the handler below.
        mBackend = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(HttpClient.HOST).getPort()), 0);
        mBackend.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            // Reads byte by byte until read returns -1 at the end of the request body.
            for (int b = in.read(); b != -1; b = in.read()) {
                body.write(b);
            }
            // The body is recorded before any response goes out, so by the time a listener fires,
            // its request is already in mSent.
            mSent.add(body.toString("UTF-8"));
            byte[] out = mAnswer.getBytes("UTF-8");
            // The length is declared up front, so even a 500 carries the same body.
            ex.sendResponseHeaders(mCode, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        mBackend.start();
    }

    @After
    public void stopBackend() {
        if (mBackend != null) {
            // Stops with no delay so the port is free before the next test binds it.
            mBackend.stop(0);
        }
    }

    /** What one request ends in: "ok" or the failure message. */
    private static class Outcome<T> implements HttpClient.OnRequestListener<T> {
        /**
         * Null means still pending. Any failure message ends the wait, including the empty one an
         * unreadable body gives, because only null counts as pending.
         */
        volatile String result;

        @Override
        public void onRequestSuccess(T entity) {
            result = "ok";
        }

        @Override
        public void onRequestFail(String msg) {
            result = msg;
        }

        /**
         * Polls until either listener method has set result, then returns "ok" or the failure
         * message.
         */
        String await() throws Exception {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return result != null;
                }
            });
            return result;
        }
    }

    private JsonObject sentAfter(Runnable call) throws Exception {
        // Takes the size before the call. For example, with 2 bodies already kept, before is 2,
        // the wait lasts until there are 3, and mSent.get(2) is parsed.
        final int before = mSent.size();
        call.run();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mSent.size() > before;
            }
        });
        // Parses the first body that arrived after the call, not the latest one.
        return new Gson().fromJson(mSent.get(before), JsonObject.class);
    }

    @Test
    public void reportKindFollowsPositionOrContentAndTheAlarmFlag() throws Exception {
        replaceBackend();
        // The report's userId is read from this stored preference, as the assertion on "1002"
        // shows.
        SpUtil.getInstance(app()).putString("user_id", "1002");
        final Point point = new Point(30.25, 120.21);
        // A position report with the flag false goes out as reportType "3", and its third argument
        // becomes stEndFlag.
        JsonObject sent = sentAfter(() -> ReportManager.reportPosition(app(), point, "1", false));
        assertEquals("3", sent.get("reportType").getAsString());
        assertEquals("1", sent.get("stEndFlag").getAsString());
        assertEquals("1002", sent.get("userId").getAsString());
        assertEquals(30.25, sent.getAsJsonObject("point").get("latitude").getAsDouble(), 0);
        // reportTime is the send time in epoch milliseconds, accepted within 10 seconds of now.
        assertTrue(Math.abs(System.currentTimeMillis() - sent.get("reportTime").getAsLong()) < 10000);
        // The same position report with the flag true becomes "4".
        assertEquals("4", sentAfter(() -> ReportManager.reportPosition(app(), point, "2", true)).get("reportType").getAsString());

        final Outcome<BaseReceive> outcome = new Outcome<>();
        // A content report with the alarm flag true is reportType "1". Its picture list is sent as
        // a JSON array in the given order.
        sent = sentAfter(() -> ReportManager.reportAlarm(app(), Arrays.asList("u1", "u2"), "积水", point, true, "3", outcome));
        assertEquals("1", sent.get("reportType").getAsString());
        assertEquals("[\"u1\",\"u2\"]", sent.get("picList").toString());
        assertEquals("积水", sent.get("reportContent").getAsString());
        assertEquals("3", sent.get("alarmType").getAsString());
        // Content reports carry no stEndFlag at all.
        assertFalse(sent.has("stEndFlag"));
        assertEquals("ok", outcome.await());
        // Shows that a null point, alarmType and listener are all accepted. With the alarm flag
        // false the type is "2".
        sent = sentAfter(() -> ReportManager.reportAlarm(app(), Collections.<String>emptyList(), "巡查正常", null, false, null, null));
        assertEquals("2", sent.get("reportType").getAsString());
        // A null point leaves the field out rather than sending null.
        assertFalse(sent.has("point"));
    }

    /** A refused status, another HTTP code, an unreadable body and no server at all each end in onRequestFail, for calls and uploads. */
    @Test
    public void failedCallsAndUploadsReachTheirListener() throws Exception {
        replaceBackend();
        File file = ReportTest.image("a.jpg", Bitmap.CompressFormat.JPEG);
        // Each row holds a status code, a body and the expected failure message. Status false
        // gives a fixed message, a 500 gives the code as text, and a body that is not JSON gives
        // an empty message.
        String[][] answers = {{"200", "{\"status\":false}", "接口返回失败"}, {"500", "{\"status\":true}", "500"},
                {"200", "<html>", ""}};
        for (String[] answer : answers) {
            mCode = Integer.parseInt(answer[0]);
            mAnswer = answer[1];
            Outcome<BaseReceive> call = new Outcome<>();
            // A null picture list is accepted.
            ReportManager.reportAlarm(app(), null, "积水", null, false, null, call);
            // The body serves as the assertion message, so a failure names the row that caused it.
            assertEquals(answer[1], answer[2], call.await());
            Outcome<UploadReceive> upload = new Outcome<>();
            HttpClient.getInstance(app()).uploadFileRequest(file, upload);
            assertEquals(answer[1], answer[2], upload.await());
        }
        // Each iteration sends the call first and then the upload, so index 1 is the first
        // upload's multipart body, with form field appimage and the file's name.
        assertTrue(mSent.get(1).contains("name=\"appimage\"; filename=\"a.jpg\""));

        // With nothing listening, requests fail at connect time. The message then comes from the
        // HTTP stack, so the test only requires that it is not "ok".
        mBackend.stop(0);
        Outcome<BaseReceive> call = new Outcome<>();
        ReportManager.reportAlarm(app(), null, "积水", null, false, null, call);
        assertFalse(call.await().equals("ok"));
        Outcome<UploadReceive> upload = new Outcome<>();
        HttpClient.getInstance(app()).uploadFileRequest(file, upload);
        assertFalse(upload.await().equals("ok"));
    }

    /**
     * Copies an object through a real Parcel, as happens when one screen hands it to another.
     */
    private static <T extends Parcelable> T parcelled(T in, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        in.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first written value. Without this, the read
        // would begin past the end of the data.
        parcel.setDataPosition(0);
        T out = creator.createFromParcel(parcel);
        parcel.recycle();
        return out;
    }

    @Test
    public void parcelsKeepEveryFieldScreensHandOn() {
        AlarmRecord record = new AlarmRecord();
        record.setAlarmTime(1700000000000L);
        record.setAlarmType("3");
        record.setAlarmPicList(Arrays.asList("u1", "u2"));
        record.setAlarmContent("积水");
        record.setAlarm(true);
        record.setUserName("张伟");
        record.setOfficeName("东湖巡检站");
        AlarmRecord r = parcelled(record, AlarmRecord.CREATOR);
        // All fields are compared in one list, so a single failure shows every value at once.
        assertEquals(Arrays.asList(1700000000000L, "3", Arrays.asList("u1", "u2"), "积水", true, "张伟", "东湖巡检站"),
                Arrays.asList(r.getAlarmTime(), r.getAlarmType(), r.getAlarmPicList(), r.getAlarmContent(), r.isAlarm(),
                        r.getUserName(), r.getOfficeName()));

        TempTask task = new TempTask();
        task.setPoint(new Point(30.25, 120.21));
        task.setTime("30");
        task.setName("王强");
        task.setContent("查看河道");
        task.setSendTime(1700000000000L);
        task.setNeedShowDialog(true);
        TempTask t = parcelled(task, TempTask.CREATOR);
        assertEquals(Arrays.asList(30.25, 120.21, "30", "王强", "查看河道", 1700000000000L, true),
                Arrays.asList(t.getPoint().getLatitude(), t.getPoint().getLongitude(), t.getTime(), t.getName(),
                        t.getContent(), t.getSendTime(), t.isNeedShowDialog()));

        ReportModel model = new ReportModel();
        model.setId(7);
        model.setReportContent("积水");
        model.setAlarm(true);
        model.setAlarmType("3");
        model.setReportStatus(1);
        // Latitude and longitude are set separately but read back through getPoint, so the
        // parcelled model rebuilds its point from them.
        model.setLatitude(30.25);
        model.setLongitude(120.21);
        FileState file = new FileState("file:/a.jpg");
        file.setId(9);
        file.setUploaded(true);
        file.setUrl("http://x/a.jpg");
        // The second FileState is left untouched, so after the trip it must keep id 0, uploaded
        // false and a null url.
        model.setFileStateList(Arrays.asList(file, new FileState("file:/b.jpg")));
        ReportModel m = parcelled(model, ReportModel.CREATOR);
        // 7L because getId returns a long, and the list compares boxed values.
        assertEquals(Arrays.asList(7L, "积水", true, "3", 1, 30.25, 120.21),
                Arrays.asList(m.getId(), m.getReportContent(), m.isAlarm(), m.getAlarmType(), m.getReportStatus(),
                        m.getPoint().getLatitude(), m.getPoint().getLongitude()));
        List<FileState> files = m.getFileStateList();
        assertEquals(2, files.size());
        assertEquals(Arrays.asList(9L, "file:/a.jpg", true, "http://x/a.jpg", 0L, "file:/b.jpg", false, null),
                Arrays.asList(files.get(0).getId(), files.get(0).getFilePath(), files.get(0).isUploaded(), files.get(0).getUrl(),
                        files.get(1).getId(), files.get(1).getFilePath(), files.get(1).isUploaded(), files.get(1).getUrl()));
    }

    @Test
    public void passwordEncryptionRoundTripsAndRefusesForeignText() {
        String sent = AESUtils.getInstance().setEncString("巡检pass123");
        assertFalse(sent.contains("pass123"));
        // Encryption is deterministic: the same input gives the same output on every call.
        assertEquals(sent, AESUtils.getInstance().setEncString("巡检pass123"));
        assertEquals("巡检pass123", AESUtils.getInstance().setDesString(sent));
        // Text that is not this class's output decrypts to null rather than throwing.
        assertNull(AESUtils.getInstance().setDesString("not a password"));
    }
}
