package com.torsalix.intelligentpatrol.http.model.receive;

import java.util.List;

public class PatrolRecordReceive extends BaseReceive {
    private List<Inspection> inspectionList;

    public List<Inspection> getInspectionList() {
        return inspectionList;
    }

    public void setInspectionList(List<Inspection> inspectionList) {
        this.inspectionList = inspectionList;
    }
}
