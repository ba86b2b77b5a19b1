/*
 * Alarm record that is a plain bean with getters and setters and also a Parcelable, so it can
 * travel in an Intent or Bundle between Android components. The Parcel constructor and
 * writeToParcel read and write the same seven fields in the same order. CREATOR is the hook
 * Android uses to rebuild instances from a Parcel.
 */
package com.torsalix.intelligentpatrol.http.model.receive;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AlarmRecord implements Parcelable {

    private long alarmTime;
    private String alarmType;
    private List<String> alarmPicList;
    private String alarmContent;
    private boolean isAlarm;
    private String userName;
    private String officeName;

    public AlarmRecord() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one place without the other shifts every later read.
     */
    protected AlarmRecord(Parcel in) {
        alarmTime = in.readLong();
        alarmType = in.readString();
        // createStringArrayList pairs with writeStringList in writeToParcel; a null list written
        // there comes back as null here.
        alarmPicList = in.createStringArrayList();
        alarmContent = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isAlarm = in.readByte() != 0;
        userName = in.readString();
        officeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(alarmTime);
        dest.writeString(alarmType);
        dest.writeStringList(alarmPicList);
        dest.writeString(alarmContent);
        dest.writeByte((byte) (isAlarm ? 1 : 0));
        dest.writeString(userName);
        dest.writeString(officeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmRecord> CREATOR = new Creator<AlarmRecord>() {
        @Override
        public AlarmRecord createFromParcel(Parcel in) {
            return new AlarmRecord(in);
        }

        @Override
        public AlarmRecord[] newArray(int size) {
            return new AlarmRecord[size];
        }
    };

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmContent() {
        return alarmContent;
    }

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public List<String> getAlarmPicList() {
        return alarmPicList;
    }

    public void setAlarmPicList(List<String> alarmPicList) {
        this.alarmPicList = alarmPicList;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

}
