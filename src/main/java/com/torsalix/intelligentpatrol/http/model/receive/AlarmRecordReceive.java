/*
 * Response body that adds a list of AlarmRecord entries to the fields inherited from BaseReceive.
 */
package com.torsalix.intelligentpatrol.http.model.receive;

import java.util.List;

public class AlarmRecordReceive extends BaseReceive {
    private List<AlarmRecord> alarmRecordList;

    public List<AlarmRecord> getAlarmRecordList() {
        return alarmRecordList;
    }

    public void setAlarmRecordList(List<AlarmRecord> alarmRecordList) {
        this.alarmRecordList = alarmRecordList;
    }
}
