package com.torsalix.intelligentpatrol.model.event;

/**
 * Number of images currently selected in the gallery grid.
 */
public class SelectCountEvent {
    private int selectCount;

    public SelectCountEvent(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getSelectCount() {
        return selectCount;
    }
}
