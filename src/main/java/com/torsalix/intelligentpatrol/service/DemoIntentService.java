/*
 * Receives push payloads through the GTIntentService callbacks, parses each JSON payload into a
 * PushReceive and alerts the user. When the app is in the background it posts a system
 * notification; in the foreground it posts work to the main thread, which shows a dialog. Both
 * paths branch on the payload type: "1" opens MainActivity with a TempTask extra and "2" opens
 * MessageCenterActivity, while any other type is dropped.
 */
package com.torsalix.intelligentpatrol.service;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.model.receive.Point;
import com.torsalix.intelligentpatrol.model.PushReceive;
import com.torsalix.intelligentpatrol.model.TempTask;
import com.torsalix.intelligentpatrol.ui.activity.MainActivity;
import com.torsalix.intelligentpatrol.ui.activity.MessageCenterActivity;
import com.torsalix.intelligentpatrol.ui.widget.CustomDialog;
import com.torsalix.intelligentpatrol.utils.CommonUtils;
import com.torsalix.intelligentpatrol.utils.SpUtil;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class DemoIntentService extends GTIntentService {

    /**
     * Created on the first foreground message and reused afterwards; bound to the main Looper so
     * posted work runs on the UI thread.
     */
    private Handler mHandler;

    public void onReceiveServicePid(Context context, int pid) {
    }

    /**
     * Null or empty payloads end after a log line; otherwise the parsed result goes to a
     * notification or a dialog.
     */
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();

        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {

            // new String(byte[]) uses the platform default charset, which is UTF-8 on Android, so
            // senders must encode the JSON as UTF-8.
            String data = new String(payload);

            if (!TextUtils.isEmpty(data)) {
                Log.d("GTIntentService", "receiver payload = " + data);
//            1:临时任务
//            2:消息

                PushReceive pushReceive = new Gson().fromJson(data, PushReceive.class);
                // Gson returns null for a document with no content, such as whitespace only.
                if (pushReceive == null) {
                    return;
                }

                if (!CommonUtils.isAppOnForeground(context)) {
                    showNotification(context, pushReceive);
                } else {
                    if (mHandler == null) {
                        mHandler = new Handler(getMainLooper());
                    }
                    // showDialog runs later on the main thread, after this callback has returned.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(context, pushReceive);
                        }
                    });
                }
            }
        }
    }

    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> clientid = " + clientid);
    }

    public void onReceiveOnlineState(Context context, boolean online) {
    }

    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    /**
     * Types other than "1" and "2" return before the counter is touched, so no notification is
     * posted and no id is used.
     */
    private void showNotification(Context context, PushReceive pushReceive) {
        if (pushReceive == null) {
            return;
        }
        String type = pushReceive.getType();
        String title;
        String content;

        Intent it = new Intent();
        // Format arguments pass longitude before latitude, so the string resources' placeholders
        // must follow that order; the longer resource is used only when inspection content is
        // non-empty.
        if ("1".equals(type)) {
            title = pushReceive.getName() + "给您布置了新的任务";
            String inspectionContent = pushReceive.getInspectionContent();
            if (!TextUtils.isEmpty(inspectionContent)) {
                content = getString(R.string.temp_task_content1, pushReceive.getTime(),
                        pushReceive.getLongitude(), pushReceive.getLatitude(), inspectionContent);
            } else {
                content = getString(R.string.temp_task_content1_without, pushReceive.getTime(),
                        pushReceive.getLongitude(), pushReceive.getLatitude());
            }
            it.setClass(context, MainActivity.class);
            TempTask tempTask = new TempTask();
            // Point's constructor takes latitude first, the reverse of the order in the format
            // arguments above.
            Point point = new Point(pushReceive.getLatitude(), pushReceive.getLongitude());
            tempTask.setPoint(point);
            tempTask.setName(pushReceive.getName());
            tempTask.setTime(pushReceive.getTime());
            tempTask.setSendTime(pushReceive.getSendTime());
            tempTask.setContent(pushReceive.getInspectionContent());
            // Whoever reads this Intent must use the key "data" to get the TempTask back.
            it.putExtra("data", tempTask);
        } else if ("2".equals(type)) {
            title = pushReceive.getName() + "向您发送了一条新的消息";
            content = pushReceive.getContent();
            it.setClass(context, MessageCenterActivity.class);
        } else {
            return;
        }

        // The counter is persisted: starting from the default 0, the first notification gets id 1
        // and the next gets 2. New notifications therefore do not replace older ones, even across
        // restarts.
        int count = SpUtil.getInstance(context).getInt("notify_count", 0);
        count++;
        SpUtil.getInstance(context).putInt("notify_count", count);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Intent.FLAG_ACTIVITY_NEW_TASK stood here, which as a PendingIntent flag is
        // FLAG_CANCEL_CURRENT; the intent is not filled in later, so it is immutable.
        PendingIntent pi = PendingIntent.getActivity(context, count, it,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // DEFAULT_ALL asks for default sound, vibration and lights, and setAutoCancel clears the
        // entry once it is tapped.
        Notification n = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker("新消息")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pi)
                .setContentTitle(title)
                .setContentText(content)
                .getNotification();
        // Reusing count as the request code above keeps each PendingIntent distinct; with a shared
        // code, FLAG_CANCEL_CURRENT would cancel the earlier notification's tap target.
        nm.notify(count, n);
    }

    /**
     * Mirrors showNotification's type handling but offers the target through the positive button;
     * no counter is used here.
     */
    private void showDialog(final Context context, PushReceive pushReceive) {
        if (pushReceive == null) {
            return;
        }
        String type = pushReceive.getType();
        String title;
        String content;
        final Intent it = new Intent();
        // Needed because context may not be an Activity, as when it is this service.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if ("1".equals(type)) {
            title = pushReceive.getName() + "给您布置了新的任务";
            String inspectionContent = pushReceive.getInspectionContent();
            if (!TextUtils.isEmpty(inspectionContent)) {
                content = getString(R.string.temp_task_content1, pushReceive.getTime(),
                        pushReceive.getLongitude(), pushReceive.getLatitude(), inspectionContent);
            } else {
                content = getString(R.string.temp_task_content1_without, pushReceive.getTime(),
                        pushReceive.getLongitude(), pushReceive.getLatitude());
            }
            it.setClass(context, MainActivity.class);
            TempTask tempTask = new TempTask();
            Point point = new Point(pushReceive.getLatitude(), pushReceive.getLongitude());
            tempTask.setPoint(point);
            tempTask.setName(pushReceive.getName());
            tempTask.setTime(pushReceive.getTime());
            tempTask.setSendTime(pushReceive.getSendTime());
            tempTask.setContent(pushReceive.getInspectionContent());
            it.putExtra("data", tempTask);
        } else if ("2".equals(type)) {
            title = pushReceive.getName() + "向您发送了一条新的消息";
            content = pushReceive.getContent();
            it.setClass(context, MessageCenterActivity.class);
        } else {
            return;
        }

        // Built with the service itself as the Context rather than the passed context.
        Dialog dialog = new CustomDialog.Builder(this).setTitle(title).setMessage(content).setPositiveButton(
                R.string.check, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        context.startActivity(it);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        }).create();
        // Set because a dialog shown from a Service has no Activity window token to attach to.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        dialog.show();
    }
}
