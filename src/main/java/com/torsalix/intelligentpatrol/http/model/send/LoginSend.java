package com.torsalix.intelligentpatrol.http.model.send;

/**
 * Login request; the password is already AES-encrypted.
 */
public class LoginSend extends BaseSend {
    private String mobile;
    private String password;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
