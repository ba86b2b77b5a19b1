/*
 * Request parameters that add a single dutyTime, stored as a long, to BaseSend.
 */
package com.torsalix.intelligentpatrol.http.model.send;

public class ContactsSend extends BaseSend {
    private long dutyTime;

    public long getDutyTime() {
        return dutyTime;
    }

    public void setDutyTime(long dutyTime) {
        this.dutyTime = dutyTime;
    }
}
