package com.torsalix.intelligentpatrol.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsalix.intelligentpatrol.http.model.receive.Point;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * A stored report with its pictures. The point is not stored; latitude and longitude are, so a
 * report read back from the store still has its position.
 */
public class ReportModel extends DataSupport implements Parcelable {
    private long id;
    private String reportContent;
    private boolean isAlarm;
    private String alarmType;
    // 0 上报中, 1 上报失败, 2 上报完成
    private int reportStatus;
    private double latitude;
    private double longitude;
    private Point point;
    private List<FileState> fileStateList;

    public ReportModel() {
    }

    protected ReportModel(Parcel in) {
        id = in.readLong();
        reportContent = in.readString();
        isAlarm = in.readByte() != 0;
        alarmType = in.readString();
        reportStatus = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        fileStateList = in.createTypedArrayList(FileState.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(reportContent);
        dest.writeByte((byte) (isAlarm ? 1 : 0));
        dest.writeString(alarmType);
        dest.writeInt(reportStatus);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeTypedList(fileStateList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportModel> CREATOR = new Creator<ReportModel>() {
        @Override
        public ReportModel createFromParcel(Parcel in) {
            return new ReportModel(in);
        }

        @Override
        public ReportModel[] newArray(int size) {
            return new ReportModel[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Rebuilt from latitude/longitude when the model came from the store or a parcel; null when
     * the report was made without a position.
     */
    public Point getPoint() {
        if (point == null && (latitude != 0 || longitude != 0)) {
            point = new Point(latitude, longitude);
        }
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public List<FileState> getFileStateList() {
        return fileStateList;
    }

    public void setFileStateList(List<FileState> fileStateList) {
        this.fileStateList = fileStateList;
    }
}
