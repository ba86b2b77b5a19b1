package com.torsalix.intelligentpatrol.http.model.send;

/**
 * Asks for one dictionary by its type, e.g. "upp_alarm_type".
 */
public class DictSend extends BaseSend {
    private String type;

    public DictSend(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
