/*
 * Feeds push payloads through DemoIntentService as the push SDK would, then checks how the app
 * reacts. In the foreground, a task payload (type 1) or a message payload (type 2) raises an
 * asking dialog, and accepting it starts MainActivity or the message centre. In the background,
 * each becomes a notification instead, and an unknown type produces nothing. For a task,
 * MainActivity asks once more before drawing a TempTask marker on the map; afterwards no sticky
 * TempTask event remains on the default EventBus.
 */
package com.torsalix.intelligentpatrol;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.BaseReceive;
import com.torsalix.intelligentpatrol.http.model.send.MessageSend;
import com.torsalix.intelligentpatrol.model.TempTask;
import com.torsalix.intelligentpatrol.service.DemoIntentService;
import com.torsalix.intelligentpatrol.ui.activity.MainActivity;
import com.torsalix.intelligentpatrol.ui.activity.MessageCenterActivity;
import com.torsalix.intelligentpatrol.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {
    /**
     * Task payload; the background test removes its inspectionContent, and the notification text
     * then drops the content line.
     */
    private static final String TASK = "{\"type\":\"1\",\"name\":\"张伟\",\"time\":\"2024-05-01 10:00\",\"latitude\":30.25,"
            + "\"longitude\":120.16,\"inspectionContent\":\"检查堤坝\",\"sendTime\":1714528800000}";
    private final Context app = RuntimeEnvironment.getApplication();

    /** Plays the push server: delivers the payload as the push SDK hands it over. */
    private static void push(String json) {
        // The payload goes in as UTF-8 bytes under the payload extra. Idling the main looper then
        // runs the UI work the service posted.
        Robolectric.buildService(DemoIntentService.class,
                new Intent().putExtra("payload", json.getBytes(StandardCharsets.UTF_8))).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last dialog shown that asks something (loading dialogs have no buttons). */
    private static Dialog latest() {
        // Searched newest first and filtered on btn_positive, so loading dialogs in the same shown
        // list are skipped; returns null when no dialog asks anything.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).findViewById(R.id.btn_positive) != null) return dialogs.get(i);
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<Marker> taskMarkers(MainActivity main) {
        List<Marker> markers = new ArrayList<>();
        // Only markers whose attached object is a TempTask are kept, so other markers on the map
        // do not affect the counts.
        for (Marker marker : ((TextureMapView) main.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            if (marker.getObject() instanceof TempTask) markers.add(marker);
        }
        return markers;
    }

    @Test
    public void tempTaskInForegroundGoesFromDialogToMarkerOnMap() throws Exception {
        MainActivity main = startSignedIn("13800000002", "lina2024", MainActivity.class);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tab);
        // Another tab is selected first, so the later return to the home tab shows that the task
        // intent switches tabs.
        tabs.check(R.id.rb_contacts);
        push(TASK);
        Dialog offer = latest();
        assertEquals("张伟给您布置了新的任务", text(offer, R.id.tv_title));
        assertEquals("时间：2024-05-01 10:00\n位置：经度120.16，纬度30.25\n内容：检查堤坝", text(offer, R.id.tv_message));
        offer.findViewById(R.id.btn_positive).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // MainActivity is singleTask: the running one gets the intent
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, open);
        settle();
        assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
        Dialog ask = latest();
        // The map screen asks with a new dialog of its own and draws nothing until that dialog is
        // accepted.
        assertNotSame(offer, ask);
        assertEquals("张伟给您布置了新的任务", text(ask, R.id.tv_title));
        assertTrue(taskMarkers(main).isEmpty());
        ask.findViewById(R.id.btn_positive).performClick();
        List<Marker> markers = taskMarkers(main);
        assertEquals(1, markers.size());
        assertEquals(30.25, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(120.16, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals("临时任务", markers.get(0).getTitle());
        assertNull(EventBus.getDefault().getStickyEvent(TempTask.class));
    }

    @Test
    public void messageInForegroundOpensMessageCenterWithUnreadCount() throws Exception {
        // The message is first stored on the server for user 1002, so the message centre opened
        // from the push has one unread message to count.
        SpUtil.getInstance(app).putString("user_id", "1002");
        final boolean[] sent = {false};
        MessageSend send = new MessageSend();
        send.setSendUserId("1003");
        send.setRecUserId("1002");
        send.setMsgContent("东门有积水");
        HttpClient.getInstance(app).doRequestPost(API.SEND_MESSAGE, send, BaseReceive.class,
                new HttpClient.OnRequestListener<BaseReceive>() {
                    public void onRequestSuccess(BaseReceive entity) {
                        sent[0] = true;
                    }

                    public void onRequestFail(String msg) {
                    }
                });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sent[0];
            }
        });
        push("{\"type\":\"2\",\"name\":\"王强\",\"content\":\"东门有积水\",\"sendTime\":1714528800000}");
        Dialog dialog = latest();
        assertEquals("王强向您发送了一条新的消息", text(dialog, R.id.tv_title));
        assertEquals("东门有积水", text(dialog, R.id.tv_message));
        dialog.findViewById(R.id.btn_positive).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, open).setup().get();
        // The unread count arrives from the server asynchronously, so it is polled instead of read
        // once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(((TextView) center.findViewById(R.id.tv_other_count)).getText().toString());
            }
        });
    }

    @Test
    public void backgroundPushesBecomeOwnNotificationsAndTheTaskOneOpensTheMap() throws Exception {
        // A single cached process with the app's package name makes the app appear to be in the
        // background to whatever queries the ActivityManager.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        Dialog before = latest();
        push(TASK.replace(",\"inspectionContent\":\"检查堤坝\"", ""));
        push("{\"type\":\"2\",\"name\":\"王强\",\"content\":\"东门有积水\"}");
        push("{\"type\":\"9\",\"name\":\"王强\"}");
        // No new asking dialog appeared for any of the three pushes, and the type 9 push produced
        // no notification either, leaving exactly two.
        assertEquals(before, latest());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).size());
        // The task is posted under id 1 and the message under id 2, so both stay posted side by
        // side.
        Notification task = shadowOf(nm).getNotification(1), message = shadowOf(nm).getNotification(2);
        assertEquals("张伟给您布置了新的任务", task.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("时间：2024-05-01 10:00\n位置：经度120.16，纬度30.25",
                task.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("王强向您发送了一条新的消息", message.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("东门有积水", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(message.contentIntent).getSavedIntent().getComponent().getClassName());

        // tapping the task notification starts the map screen, which asks before drawing
        SpUtil.getInstance(app).putString("user_id", "1002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(task.contentIntent).getSavedIntent()).setup().get();
        settle();
        Dialog ask = latest();
        assertEquals("时间：2024-05-01 10:00\n位置：经度120.16，纬度30.25", text(ask, R.id.tv_message));
        ask.findViewById(R.id.btn_positive).performClick();
        assertEquals(30.25, taskMarkers(main).get(0).getPosition().latitude, 1e-9);
    }
}
