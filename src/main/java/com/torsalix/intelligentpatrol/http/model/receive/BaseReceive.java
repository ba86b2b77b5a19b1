package com.torsalix.intelligentpatrol.http.model.receive;

/**
 * Base of every response; status false means the server refused the request.
 */
public class BaseReceive {
    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
