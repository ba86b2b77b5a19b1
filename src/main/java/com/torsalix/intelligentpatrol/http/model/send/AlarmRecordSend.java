/*
 * Request parameters for alarm records: a start and an end date held as nullable Long values, on
 * top of the paging fields from PageSend.
 */
package com.torsalix.intelligentpatrol.http.model.send;

public class AlarmRecordSend extends PageSend {
    public Long stDate;
    public Long enDate;

    public long getStDate() {
        return stDate;
    }

    public void setStDate(Long stDate) {
        this.stDate = stDate;
    }

    public Long getEnDate() {
        return enDate;
    }

    public void setEnDate(Long enDate) {
        this.enDate = enDate;
    }
}
