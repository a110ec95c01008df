package com.yk.banma.ui.album;

import java.io.Serializable;

/**
 * One local photo of the album grid: its file path and whether it is checked.
 */
public class PhotoModel implements Serializable {

    private String path;
    private boolean isSelect;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
