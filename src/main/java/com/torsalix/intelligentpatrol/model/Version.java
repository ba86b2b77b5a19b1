package com.torsalix.intelligentpatrol.model;

import org.litepal.crud.DataSupport;

/**
 * The newest app version the server announced, stored at start.
 */
public class Version extends DataSupport {
    private int versionCode;
    private String versionName;
    private String downloadPath;
    private String remark;

    public Version() {
    }

    public Version(int versionCode, String versionName, String downloadPath, String remark) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.downloadPath = downloadPath;
        this.remark = remark;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getRemark() {
        return remark;
    }
}
