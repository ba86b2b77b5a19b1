/*
 * Response body that adds a list of ActiveArea entries to whatever fields BaseReceive supplies.
 */
package com.torsalix.intelligentpatrol.http.model.receive;

import java.util.List;

public class ActiveAreaReceive extends BaseReceive {
    private List<ActiveArea> activeAreaList;

    public List<ActiveArea> getActiveAreaList() {
        return activeAreaList;
    }

    public void setActiveAreaList(List<ActiveArea> activeAreaList) {
        this.activeAreaList = activeAreaList;
    }
}
