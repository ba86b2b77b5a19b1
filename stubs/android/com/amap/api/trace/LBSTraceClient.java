// Stand-in for the AMap trace SDK (com.amap.api.trace): no correction service; a query answers with the points it was given and their length.
package com.amap.api.trace;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {

    private static final LBSTraceClient INSTANCE = new LBSTraceClient();

    public static LBSTraceClient getInstance(Context context) {
        return INSTANCE;
    }

    public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int type, final TraceListener listener) {
        final List<LatLng> points = new ArrayList<>();
        float[] meters = new float[1];
        float distance = 0;
        for (TraceLocation location : locations) {
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            if (!points.isEmpty()) {
                LatLng last = points.get(points.size() - 1);
                Location.distanceBetween(last.latitude, last.longitude, point.latitude, point.longitude, meters);
                distance += meters[0];
            }
            points.add(point);
        }
        final int total = Math.round(distance);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The type argument is ignored, waiting time is always 0 and onTraceProcessing
                // never fires here, unlike the AMap service.
                listener.onFinished(lineID, points, total, 0);
            }
        });
    }
}
