/*
 * Response body carrying the site list as Office entries, added to the BaseReceive fields.
 */
package com.torsalix.intelligentpatrol.http.model.receive;

import java.util.List;

public class SiteListReceive extends BaseReceive {
    private List<Office> siteList;

    public List<Office> getSiteList() {
        return siteList;
    }

    public void setSiteList(List<Office> siteList) {
        this.siteList = siteList;
    }
}
