package com.torsalix.intelligentpatrol.http.model.receive;

import java.util.List;

public class SiteUserReceive extends BaseReceive {
    private List<User> userList;

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }
}
