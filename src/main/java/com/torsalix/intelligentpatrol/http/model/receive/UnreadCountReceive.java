/*
 * Response body of five unread counters layered on BaseReceive: notices, duty items, inspection
 * alarms, environment alarms and everything else. The fields are plain ints with getters and
 * setters, so a counter that is never set stays at Java's default of 0.
 */
package com.torsalix.intelligentpatrol.http.model.receive;

public class UnreadCountReceive extends BaseReceive {
    /**
     * The counters are independent, and nothing here sums them into a total.
     */
    private int noticeNumber;
    private int dutyNumber;
    private int inspectionAlarmNumber;
    private int envAlarmNumber;
    private int otherNumber;

    public int getNoticeNumber() {
        return noticeNumber;
    }

    public void setNoticeNumber(int noticeNumber) {
        this.noticeNumber = noticeNumber;
    }

    public int getDutyNumber() {
        return dutyNumber;
    }

    public void setDutyNumber(int dutyNumber) {
        this.dutyNumber = dutyNumber;
    }

    public int getInspectionAlarmNumber() {
        return inspectionAlarmNumber;
    }

    public void setInspectionAlarmNumber(int inspectionAlarmNumber) {
        this.inspectionAlarmNumber = inspectionAlarmNumber;
    }

    public int getEnvAlarmNumber() {
        return envAlarmNumber;
    }

    public void setEnvAlarmNumber(int envAlarmNumber) {
        this.envAlarmNumber = envAlarmNumber;
    }

    public int getOtherNumber() {
        return otherNumber;
    }

    public void setOtherNumber(int otherNumber) {
        this.otherNumber = otherNumber;
    }
}
