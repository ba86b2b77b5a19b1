// Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk): a Service whose start delivers one push.
// The push server's part is played by starting the service with the payload as the byte[] extra "payload";
// onStartCommand hands it to onReceiveMessageData(context, GTTransmitMessage) and stops the service.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra("payload")));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);
}
