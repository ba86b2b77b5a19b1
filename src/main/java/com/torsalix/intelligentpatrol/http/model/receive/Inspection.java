/*
 * Plain bean holding one inspection's time as a long and its duration as a float, with getters and
 * setters and no other logic.
 */
package com.torsalix.intelligentpatrol.http.model.receive;

public class Inspection {
    private long inspectionTime;
    private float duration;

    public long getInspectionTime() {
        return inspectionTime;
    }

    public void setInspectionTime(long inspectionTime) {
        this.inspectionTime = inspectionTime;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
