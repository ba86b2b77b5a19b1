package com.torsalix.intelligentpatrol.http.model.send;

/**
 * Paged request; pageNo starts at 1.
 */
public class PageSend extends BaseSend {
    private int pageNo;
    private int pageSize;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
