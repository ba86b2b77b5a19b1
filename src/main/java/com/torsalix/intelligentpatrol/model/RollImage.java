package com.torsalix.intelligentpatrol.model;

/**
 * An image of the device's gallery: its media id and file path, and whether it is selected.
 */
public class RollImage {
    private int id;
    private String imgPath;
    private boolean selected;

    public RollImage(int id, String imgPath) {
        this.id = id;
        this.imgPath = imgPath;
    }

    public int getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
