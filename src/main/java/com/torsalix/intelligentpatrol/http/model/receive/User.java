package com.torsalix.intelligentpatrol.http.model.receive;

import org.litepal.crud.DataSupport;

/**
 * The logged-in user (stored, one row) or a member of a site. position is a value of the
 * sys_user_type dictionary; "1" sees every office.
 */
public class User extends DataSupport {
    private String id;
    private String name;
    private String position;
    private String officeId;
    private String mobile;
    private String photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getOfficeId() {
        return officeId;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
