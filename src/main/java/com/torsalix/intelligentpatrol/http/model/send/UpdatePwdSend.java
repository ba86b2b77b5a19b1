package com.torsalix.intelligentpatrol.http.model.send;

/**
 * Both passwords are AES-encrypted.
 */
public class UpdatePwdSend extends BaseSend {
    private String oldPwd;
    private String newPwd;

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
