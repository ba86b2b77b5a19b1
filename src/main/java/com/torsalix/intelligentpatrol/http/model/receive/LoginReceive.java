package com.torsalix.intelligentpatrol.http.model.receive;

public class LoginReceive extends BaseReceive {
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
