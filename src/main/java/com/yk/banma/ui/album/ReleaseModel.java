package com.yk.banma.ui.album;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Passed to the album screens as "data": pic holds the paths the post already has, filepath the
 * folder being browsed.
 */
public class ReleaseModel implements Serializable {

    private ArrayList<String> pic = new ArrayList<String>();
    private String filepath;

    public ArrayList<String> getPic() {
        return pic;
    }

    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
