/*
 * Exercises the Mine tab of the main screen against the local backend while signed in as user
 * 1002. It covers the profile and statistics derived from stored reports, the paged patrol
 * records, password change, feedback, the version check, the offline map download and logout.
 * Reports are seeded through the app's own HttpClient before the tab is shown, because the tab
 * reads its figures from the server each time it appears. openMine must run first in every test,
 * since showMine and open work on the MainActivity it stores in mMain. open turns the intent fired
 * by a tapped row into a live activity so that screen can be driven.
 */
package com.torsalix.intelligentpatrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.BaseReceive;
import com.torsalix.intelligentpatrol.http.model.receive.Point;
import com.torsalix.intelligentpatrol.http.model.receive.User;
import com.torsalix.intelligentpatrol.http.model.send.ReportInfoSend;
import com.torsalix.intelligentpatrol.server.BackendServer;
import com.torsalix.intelligentpatrol.ui.activity.AboutUsActivity;
import com.torsalix.intelligentpatrol.ui.activity.FeedbackActivity;
import com.torsalix.intelligentpatrol.ui.activity.LoginActivity;
import com.torsalix.intelligentpatrol.ui.activity.MainActivity;
import com.torsalix.intelligentpatrol.ui.activity.OfflineMapActivity;
import com.torsalix.intelligentpatrol.ui.activity.PatrolRecordActivity;
import com.torsalix.intelligentpatrol.ui.activity.UpdatePasswordActivity;
import com.torsalix.intelligentpatrol.ui.fragment.MineFragment;
import com.torsalix.intelligentpatrol.utils.AESUtils;
import com.torsalix.intelligentpatrol.utils.SpUtil;
import com.torsalix.intelligentpatrol.utils.TimeUtils;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestBase {
    /**
     * Milliseconds in an hour; report times are built from it so patrol durations come out as
     * round tenths of an hour.
     */
    private static final long HOUR = 3600000L;
    /**
     * Set only by openMine; showMine and open dereference it, so calling them before openMine
     * fails with a null pointer.
     */
    private MainActivity mMain;

    /** Signs in as 李娜 (1002) and switches to the Mine tab; returns the tab's view. */
    private View openMine() throws Exception {
        mMain = startSignedIn("13800000002", "lina2024", MainActivity.class);
        return showMine();
    }

    /**
     * Tapping the Mine button and settling the looper is what attaches MineFragment. The fragment
     * is found by type because the manager also holds the other tabs' fragments. Called again
     * after another tab was shown, it re-shows the same fragment, whose view then reloads its
     * figures.
     */
    private View showMine() throws Exception {
        mMain.findViewById(R.id.rb_mine).performClick();
        settle();
        for (Fragment fragment : mMain.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) return fragment.getView();
        }
        throw new AssertionError("no MineFragment");
    }

    /** Taps a Mine row and starts the screen it opens. */
    private <T extends Activity> T open(View mine, int row, Class<T> screen) throws Exception {
        // The row only fires an intent, which Robolectric records without starting anything. The
        // intent is therefore checked against the expected screen and built into that screen by
        // hand, with setup driving it to resumed.
        mine.findViewById(row).performClick();
        Intent next = shadowOf(mMain).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        settle();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted, such as dialogs or toasts, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores reports of 1002 on the server: each {type, flag or null, time, picture count}. */
    private static void report(Object[]... reports) throws Exception {
        // Counts the server's answers. A failure throws from the callback, and the wait below ends
        // only once every report has been answered.
        final AtomicInteger answered = new AtomicInteger();
        for (Object[] r : reports) {
            ReportInfoSend send = new ReportInfoSend();
            send.setUserId("1002");
            send.setReportType((String) r[0]);
            send.setReportTime((Long) r[2]);
            // With a flag, the entry becomes a patrol report at a fixed position carrying that
            // flag. Without one, it becomes a picture report with r[3] copies of one picture path,
            // a content and alarm type 1. r[3] is read only in that second case, so patrol entries
            // may leave it out.
            if (r[1] != null) {
                send.setPoint(new Point(29.7, 116.0));
                send.setStEndFlag((String) r[1]);
            } else {
                send.setPicList(Collections.nCopies((Integer) r[3], "/upp/files/a.jpg"));
                send.setReportContent("井盖缺失");
                send.setAlarmType("1");
            }
            HttpClient.getInstance(RuntimeEnvironment.getApplication()).doRequestPost(API.REPORT_INFO, send,
                    BaseReceive.class, new HttpClient.OnRequestListener<BaseReceive>() {
                        @Override
                        public void onRequestSuccess(BaseReceive entity) {
                            answered.incrementAndGet();
                        }

                        @Override
                        public void onRequestFail(String msg) {
                            throw new AssertionError(msg);
                        }
                    });
        }
        final int count = reports.length;
        waitFor(() -> answered.get() == count);
    }

    @Test
    public void profileAndStatisticsFollowStoredReports() throws Exception {
        long now = System.currentTimeMillis();
        // Expected figures, traced. The type 3 reports flagged 1 at now-3h and 2 at now-1.5h make
        // one patrol of 1.5h, with the 0 at now-2.5h inside it. The 1 at now-1h and the type 4
        // flagged 2 at now-0.75h make a second patrol of 0.25h, giving 2 patrols and 1.75 hours.
        // Pictures total 2 + 1 = 3. Only one alarm is expected, although both picture reports set
        // an alarm type.
        report(new Object[]{"3", "1", now - 3 * HOUR}, new Object[]{"3", "0", now - 5 * HOUR / 2},
                new Object[]{"3", "2", now - 3 * HOUR / 2}, new Object[]{"3", "1", now - HOUR},
                new Object[]{"4", "2", now - 3 * HOUR / 4}, new Object[]{"1", null, now, 2},
                new Object[]{"2", null, now, 1});
        View mine = openMine();
        assertEquals("李娜", text(mine, R.id.tv_name));
        assertEquals("班组长", text(mine, R.id.tv_title));
        assertEquals("13800000002", text(mine, R.id.tv_phone));
        assertEquals("2次", text(mine, R.id.tv_patrol_count));
        assertEquals("1.75小时", text(mine, R.id.tv_total_time));
        assertEquals("3张", text(mine, R.id.tv_upload_count));
        assertEquals("1次", text(mine, R.id.tv_alarm_count));
        // a new alarm shows when the tab is shown again
        report(new Object[]{"1", null, now, 3});
        // Leaving for the home tab first is what lets the Mine tap show the tab anew; the old view
        // is then asserted because the same fragment is re-shown.
        mMain.findViewById(R.id.rb_home).performClick();
        showMine();
        assertEquals("2次", text(mine, R.id.tv_alarm_count));
        assertEquals("6张", text(mine, R.id.tv_upload_count));
    }

    @Test
    public void patrolRecordsArePagedNewestFirst() throws Exception {
        // Eleven patrols two hours apart, starting 30 hours ago. Patrol i lasts (i+1)/10 hour, so
        // the newest (i = 10, starting at base + 20h) lasts 1.1 hours and the oldest (i = 0) lasts
        // 0.1 hours.
        long base = System.currentTimeMillis() - 30 * HOUR;
        Object[][] reports = new Object[22][];
        for (int i = 0; i < 11; i++) {
            reports[2 * i] = new Object[]{"3", "1", base + i * 2 * HOUR};
            reports[2 * i + 1] = new Object[]{"3", "2", base + i * 2 * HOUR + (i + 1) * HOUR / 10};
        }
        report(reports);
        PatrolRecordActivity records = open(openMine(), R.id.ll_patrol, PatrolRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.list_view);
        // Footer views are subtracted so that only record rows are counted; the first page holds
        // 10 of the 11 patrols.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1.1小时", text(first, R.id.tv_patrol_duration));
        assertEquals(TimeUtils.getDateString(base + 20 * HOUR), text(first, R.id.tv_patrol_date));
        // the user drags the list up to its bottom: the next page is added below the first
        dragToEnd(list);
        settle();
        assertEquals(11, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("1.1小时", text(list.getAdapter().getView(0, null, list), R.id.tv_patrol_duration));
        assertEquals("0.1小时", text(list.getAdapter().getView(10, null, list), R.id.tv_patrol_duration));
    }

    @Test
    public void passwordChangeChecksOldPasswordAndNewOneLogsIn() throws Exception {
        UpdatePasswordActivity update = open(openMine(), R.id.ll_update_pwd, UpdatePasswordActivity.class);
        // Each row holds the old password, the new password, the repeat and the toast expected.
        // The checks run in this order: empty old, blank new with empty repeat, length 6 to 20
        // (here 3), mismatch, then the server's refusal of a wrong old password. Only the last row
        // succeeds.
        String[][] tries = {{"", "newpass1", "newpass1", "请输入原密码"},
                {"lina2024", " ", "", "请输入新密码"}, {"lina2024", "abc", "abc", "新密码长度应为6到20位"},
                {"lina2024", "newpass1", "newpass2", "两次输入的新密码不一致"},
                {"wrong1", "newpass1", "newpass1", "修改失败"}, {"lina2024", "newpass1", "newpass1", "修改成功"}};
        for (String[] t : tries) {
            ((EditText) update.findViewById(R.id.et_origin_pwd)).setText(t[0]);
            ((EditText) update.findViewById(R.id.et_new_pwd)).setText(t[1]);
            ((EditText) update.findViewById(R.id.et_new_pwd_again)).setText(t[2]);
            click(update.findViewById(R.id.btn_submit));
            settle();
            assertEquals(t[3], ShadowToast.getTextOfLatestToast());
            // The screen closes only on success, so the same activity serves every earlier try.
            assertEquals(t[3].equals("修改成功"), update.isFinishing());
        }
        // The locally saved password is the AESUtils-encrypted form of the new one.
        assertEquals(AESUtils.getInstance().setEncString("newpass1"),
                SpUtil.getInstance(update).getString("password", ""));
        // the login screen offers the stored new password, and it signs in
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("newpass1", text(login.getWindow().getDecorView(), R.id.et_password));
        click(login.findViewById(R.id.btn_login));
        settle();
        assertTrue(login.isFinishing());
        // The server must now refuse the old password.
        LoginTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000002", "lina2024");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedbackReachesServerOnlyWithContent() throws Exception {
        FeedbackActivity feedback = open(openMine(), R.id.ll_feedback, FeedbackActivity.class);
        // The test server's private feedback list is read by reflection to see exactly what
        // arrived.
        Field field = BackendServer.class.getDeclaredField("feedback");
        field.setAccessible(true);
        List<JsonObject> stored = (List<JsonObject>) field.get(server);
        EditText content = (EditText) feedback.findViewById(R.id.et_feedback);
        // Whitespace-only content is treated as empty, so nothing reaches the server.
        content.setText("  ");
        click(feedback.findViewById(R.id.btn_submit));
        settle();
        assertTrue(stored.isEmpty());
        content.setText("巡检点三号路灯不亮");
        click(feedback.findViewById(R.id.btn_submit));
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored.size());
        assertEquals("巡检点三号路灯不亮", stored.get(0).get("content").getAsString());
        // The server stores the signed-in user's id alongside the content.
        assertEquals("1002", stored.get(0).get("userId").getAsString());
    }

    @Test
    public void aboutUsOffersTheServersNewerVersion() throws Exception {
        AboutUsActivity about = open(openMine(), R.id.ll_about_us, AboutUsActivity.class);
        View root = about.getWindow().getDecorView();
        assertEquals("1.0.0", text(root, R.id.tv_current_version));
        click(about.findViewById(R.id.tv_check_update));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The server answers with a newer release, whose name and notes fill the dialog.
        assertEquals("发现新版本 1.1.0", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("1. 巡检轨迹按次显示\n2. 修复若干问题", text(dialog.getWindow().getDecorView(), R.id.tv_message));
        // Accepting hands the release file to a viewer through ACTION_VIEW, with the file path
        // served by the local server.
        dialog.findViewById(R.id.btn_positive).performClick();
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/upp/files/intelligent-patrol-1.1.0.apk",
                view.getDataString());
        // once the server's version is the installed one, it says the app is the newest
        Field field = BackendServer.class.getDeclaredField("data");
        field.setAccessible(true);
        ((JsonObject) field.get(server)).getAsJsonObject("version").addProperty("versionCode", 1);
        click(about.findViewById(R.id.tv_check_update));
        settle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineMapDownloadsPausesResumesAndCompletes() throws Exception {
        OfflineMapActivity map = open(openMine(), R.id.ll_offline_map, OfflineMapActivity.class);
        View root = map.getWindow().getDecorView();
        // One second of looper time lets the screen finish loading before the update button is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View update = map.findViewById(R.id.btn_update);
        View control = map.findViewById(R.id.ll_control);
        ImageView pause = (ImageView) map.findViewById(R.id.tv_pause);
        assertEquals(View.VISIBLE, update.getVisibility());
        click(update);
        assertEquals(View.VISIBLE, control.getVisibility());
        // Progress advances only with the main looper's clock, so idleFor steps stand in for
        // elapsed time. The pause is proven by 2 seconds passing with no change in the shown
        // percentage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals("已下载30%", text(root, R.id.tv_update_time));
        click(pause);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("已下载30%", text(root, R.id.tv_update_time));
        // The pause button's icon swaps between play and pause; it is read back through the
        // drawable's resource id.
        assertEquals(R.drawable.ic_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        click(pause);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("已下载50%", text(root, R.id.tv_update_time));
        assertEquals(R.drawable.ic_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());
        // stopped, the download goes no further and starts again from nothing
        click(map.findViewById(R.id.tv_stop));
        assertEquals(View.GONE, control.getVisibility());
        assertEquals(View.VISIBLE, update.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("已下载50%", text(root, R.id.tv_update_time));
        click(update);
        // Only 10% shows 50 ms after restarting, so the earlier 50% was discarded. Three more
        // seconds complete the download and hide both the controls and the update button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("已下载10%", text(root, R.id.tv_update_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("下载完成", text(root, R.id.tv_update_time));
        assertEquals(View.GONE, control.getVisibility());
        assertEquals(View.GONE, update.getVisibility());
        // opened again, the stored map shows its date and offers no update
        OfflineMapActivity again = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(again.getWindow().getDecorView(), R.id.tv_update_time).startsWith("更新时间："));
        assertEquals(View.GONE, again.findViewById(R.id.btn_update).getVisibility());
    }

    @Test
    public void logoutClearsCredentialsAndReturnsToLogin() throws Exception {
        // during an inspection, which the logout ends as a manual stop does
        MapTestBase.report("1002", "1", 30.25, 120.21);
        // The stored end time lies two minutes ahead, so the inspection started by the report
        // above is still running when Mine opens.
        SpUtil.getInstance(app()).putLong("end_time", System.currentTimeMillis() + 120000);
        View mine = openMine();
        // A newer location reading after sign-in becomes the place where logout closes the
        // inspection.
        MapTestBase.fix(30.251, 120.211);
        // Signing in bound the push alias to the user id; logout must clear it.
        assertEquals("1002", PushManager.getInstance().getAlias());
        click(mine.findViewById(R.id.ll_logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", text(dialog.getWindow().getDecorView(), R.id.tv_message));
        dialog.findViewById(R.id.btn_positive).performClick();
        SpUtil sp = SpUtil.getInstance(mMain);
        // Concatenated so that one assertion proves all three stored credentials are empty.
        assertEquals("", sp.getString("user_id", "") + sp.getString("username", "") + sp.getString("password", ""));
        assertTrue(DataSupport.findAll(User.class).isEmpty());
        assertNull(PushManager.getInstance().getAlias());
        Intent next = shadowOf(mMain).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(mMain.isFinishing());
        assertFalse(dialog.isShowing());
        // The reports of the ended inspection are sent asynchronously, so the looper settles
        // before the server's record is read. Each entry is flag@latitude,longitude in order: the
        // start at the reported point, then 0 and 2 at the last location.
        settle();
        assertEquals("1@30.25,120.21 0@30.251,120.211 2@30.251,120.211", MapTestBase.reported("1002"));
    }
}
