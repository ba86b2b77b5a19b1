/*
 * Builds ReportInfoSend payloads for position and alarm reports and posts them to the REPORT_INFO
 * path through HttpClient. Both public methods set their type-specific fields and then call
 * report. report fills in the stored user id and the current time before sending, so callers never
 * set those two. Replies are parsed as BaseReceive.
 */
package com.torsalix.intelligentpatrol.http;

import android.content.Context;

import com.torsalix.intelligentpatrol.http.model.receive.BaseReceive;
import com.torsalix.intelligentpatrol.http.model.receive.Point;
import com.torsalix.intelligentpatrol.http.model.send.ReportInfoSend;
import com.torsalix.intelligentpatrol.utils.SpUtil;

import java.util.List;

public class ReportManager {
    /**
     * Report type codes sent in reportType: 1 and 2 are content reports with and without an alarm,
     * 3 and 4 are position reports without and with an alarm.
     */
    public static final String REPORT_CONTENT_ALARM = "1";
    public static final String REPORT_CONTENT = "2";
    public static final String REPORT_POSITION = "3";
    public static final String REPORT_POSITION_ALARM = "4";

    /**
     * The listener ignores both outcomes, so a failed position report is dropped without notice.
     */
    public static void reportPosition(Context context, Point point, String stEndFlag, boolean isAlarm) {
        ReportInfoSend send = new ReportInfoSend();
        send.setPoint(point);
        send.setStEndFlag(stEndFlag);
        send.setReportType(isAlarm ? REPORT_POSITION_ALARM : REPORT_POSITION);
        report(context, send, new HttpClient.OnRequestListener<BaseReceive>() {
            @Override
            public void onRequestSuccess(BaseReceive entity) {
            }

            @Override
            public void onRequestFail(String msg) {
            }
        });
    }

    /**
     * Unlike reportPosition, this sets pictures, text and alarmType but no stEndFlag, and it
     * passes the caller's listener through.
     */
    public static void reportAlarm(Context context, List<String> picList, String reportContent, Point point,
                                   boolean isAlarm, String alarmType, HttpClient.OnRequestListener<BaseReceive> listener) {
        ReportInfoSend send = new ReportInfoSend();
        send.setPoint(point);
        send.setPicList(picList);
        send.setReportContent(reportContent);
        send.setReportType(isAlarm ? REPORT_CONTENT_ALARM : REPORT_CONTENT);
        send.setAlarmType(alarmType);
        report(context, send, listener);
    }


    /**
     * 信息上报
     */
    private static void report(Context context, ReportInfoSend send, HttpClient.OnRequestListener<BaseReceive> listener) {
        // A null send is dropped without calling the listener. reportTime is in milliseconds since
        // the epoch, taken at send time. Both it and userId overwrite whatever the caller set.
        if (send != null) {
            send.setUserId(SpUtil.getInstance(context).getString("user_id",""));
            send.setReportTime(System.currentTimeMillis());
            HttpClient.getInstance(context).doRequestPost(API.REPORT_INFO, send, BaseReceive.class, listener);
        }
    }
}
