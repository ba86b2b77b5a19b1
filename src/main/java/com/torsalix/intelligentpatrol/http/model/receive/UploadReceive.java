package com.torsalix.intelligentpatrol.http.model.receive;

/**
 * Answer to an image upload: where the server keeps the file.
 */
public class UploadReceive extends BaseReceive {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
