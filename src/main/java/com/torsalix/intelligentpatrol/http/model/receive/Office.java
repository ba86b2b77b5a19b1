package com.torsalix.intelligentpatrol.http.model.receive;

import org.litepal.crud.DataSupport;

/**
 * A site. The server id is not kept by the store, so callers copy it into officeId before saving.
 */
public class Office extends DataSupport {
    private String id;
    private String officeId;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOfficeId() {
        return officeId;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
