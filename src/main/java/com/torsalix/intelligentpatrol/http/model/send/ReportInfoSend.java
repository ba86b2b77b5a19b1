package com.torsalix.intelligentpatrol.http.model.send;

import com.torsalix.intelligentpatrol.http.model.receive.Point;

import java.util.List;

/**
 * Report of a position (types 3/4, with stEndFlag) or of content (types 1/2, with pictures,
 * text and alarm type). See ReportManager.
 */
public class ReportInfoSend extends BaseSend {
    private Point point;
    private String stEndFlag;
    private String reportType;
    private List<String> picList;
    private String reportContent;
    private String alarmType;
    private long reportTime;

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public String getStEndFlag() {
        return stEndFlag;
    }

    public void setStEndFlag(String stEndFlag) {
        this.stEndFlag = stEndFlag;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }
}
