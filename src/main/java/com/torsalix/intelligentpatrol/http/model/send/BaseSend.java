package com.torsalix.intelligentpatrol.http.model.send;

/**
 * Base of every request body; Gson writes userId only when it is set.
 */
public class BaseSend {
    private String userId;

    public BaseSend() {
    }

    public BaseSend(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
