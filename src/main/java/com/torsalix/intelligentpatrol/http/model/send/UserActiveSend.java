package com.torsalix.intelligentpatrol.http.model.send;

import java.util.List;

/**
 * Request limited to the given offices (office ids).
 */
public class UserActiveSend extends BaseSend {
    private List<String> siteList;

    public List<String> getSiteList() {
        return siteList;
    }

    public void setSiteList(List<String> siteList) {
        this.siteList = siteList;
    }
}
