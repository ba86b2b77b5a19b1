package com.torsalix.intelligentpatrol.http.model.receive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A position. In a reported track stEndFlag is "1" at the start of an inspection, "0" during it
 * and "2" at its end.
 */
public class Point implements Parcelable {
    private double latitude;
    private double longitude;
    private String stEndFlag;

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    protected Point(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        stEndFlag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(stEndFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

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

    public String getStEndFlag() {
        return stEndFlag;
    }

    public void setStEndFlag(String stEndFlag) {
        this.stEndFlag = stEndFlag;
    }
}
