package com.torsalix.intelligentpatrol.http.model.receive;

import org.litepal.crud.DataSupport;

/**
 * A stored dictionary entry; type is "upp_alarm_type" or "sys_user_type".
 */
public class Dict extends DataSupport {
    private String type;
    private String label;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
