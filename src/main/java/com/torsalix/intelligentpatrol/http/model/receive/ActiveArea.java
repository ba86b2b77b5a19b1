package com.torsalix.intelligentpatrol.http.model.receive;

/**
 * A marked place on the map, or a user's latest reported position (then userId is set and
 * reportTime is the time of that report in ms).
 */
public class ActiveArea {
    private String userId;
    private String name;
    private String pic;
    private double latitude;
    private double longitude;
    private long reportTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }
}
