/*
 * Response body whose presetRouteList is a list of routes, each route itself an ordered list of
 * Point values.
 */
package com.torsalix.intelligentpatrol.http.model.receive;

import java.util.List;

public class PresetRouteReceive extends BaseReceive {
    private List<List<Point>> presetRouteList;

    public List<List<Point>> getPresetRouteList() {
        return presetRouteList;
    }

    public void setPresetRouteList(List<List<Point>> presetRouteList) {
        this.presetRouteList = presetRouteList;
    }
}
