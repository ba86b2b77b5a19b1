package com.torsalix.intelligentpatrol.http.model.receive;

import org.litepal.crud.DataSupport;

/**
 * A stored contact. isDuty marks those on duty; sortLetter is the first letter of the name's
 * pinyin (or "#"), filled in before sorting.
 */
public class Contacts extends DataSupport {
    private String name;
    private String mobile;
    private boolean isDuty;
    private String sortLetter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isDuty() {
        return isDuty;
    }

    public void setDuty(boolean duty) {
        isDuty = duty;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
