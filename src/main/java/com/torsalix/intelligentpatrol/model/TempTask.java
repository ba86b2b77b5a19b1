/*
 * Temporary task passed between components: a target Point, a time string, a name, free-text
 * content, the send time and a flag for whether a dialog should appear. It is Parcelable so it can
 * ride in an Intent extra, which is how the push service sends it after building it from a push
 * payload.
 */
package com.torsalix.intelligentpatrol.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsalix.intelligentpatrol.http.model.receive.Point;

public class TempTask implements Parcelable {
    private Point point;
    private String time;
    private String name;
    private String content;
    private long sendTime;
    private boolean needShowDialog;

    public TempTask() {
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isNeedShowDialog() {
        return needShowDialog;
    }

    public void setNeedShowDialog(boolean needShowDialog) {
        this.needShowDialog = needShowDialog;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. The Point is read with Point's
     * class loader, which Parcel needs to find the right CREATOR for a nested Parcelable.
     */
    protected TempTask(Parcel in) {
        point = in.readParcelable(Point.class.getClassLoader());
        time = in.readString();
        name = in.readString();
        content = in.readString();
        sendTime = in.readLong();
        needShowDialog = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the Point's class name before its data, which lets
        // readParcelable rebuild it; a null point is written as null and read back as null.
        dest.writeParcelable(point, flags);
        dest.writeString(time);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeLong(sendTime);
        dest.writeByte((byte) (needShowDialog ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TempTask> CREATOR = new Creator<TempTask>() {
        @Override
        public TempTask createFromParcel(Parcel in) {
            return new TempTask(in);
        }

        @Override
        public TempTask[] newArray(int size) {
            return new TempTask[size];
        }
    };
}
