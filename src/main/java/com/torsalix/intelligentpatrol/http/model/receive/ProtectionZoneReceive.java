package com.torsalix.intelligentpatrol.http.model.receive;

import java.util.List;

/**
 * Ordered points: the zone boundary, or a user's reported track with its flags.
 */
public class ProtectionZoneReceive extends BaseReceive {
    private List<Point> pointList;

    public List<Point> getPointList() {
        return pointList;
    }

    public void setPointList(List<Point> pointList) {
        this.pointList = pointList;
    }
}
