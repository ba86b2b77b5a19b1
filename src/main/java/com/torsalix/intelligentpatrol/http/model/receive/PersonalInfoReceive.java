/*
 * Response body of four summary counters added to BaseReceive: inspection count, total inspection
 * duration, picture count and alarm count. Each is exposed through a getter and setter with no
 * checks.
 */
package com.torsalix.intelligentpatrol.http.model.receive;

public class PersonalInfoReceive extends BaseReceive{
    private int inspectionTimes;
    /**
     * Duration is a double here, while Inspection stores its per-item duration as a float.
     */
    private double inspectionDuration;
    private int picNumbers;
    private int alarmTimes;

    public int getInspectionTimes() {
        return inspectionTimes;
    }

    public void setInspectionTimes(int inspectionTimes) {
        this.inspectionTimes = inspectionTimes;
    }

    public double getInspectionDuration() {
        return inspectionDuration;
    }

    public void setInspectionDuration(double inspectionDuration) {
        this.inspectionDuration = inspectionDuration;
    }

    public int getPicNumbers() {
        return picNumbers;
    }

    public void setPicNumbers(int picNumbers) {
        this.picNumbers = picNumbers;
    }

    public int getAlarmTimes() {
        return alarmTimes;
    }

    public void setAlarmTimes(int alarmTimes) {
        this.alarmTimes = alarmTimes;
    }
}
