/*
 * Serializable holder of one string, checked_at, which stays null until setChecked_at stores a
 * value.
 */
package com.yk.banma.obj;

import java.io.Serializable;

public class PageObj implements Serializable {
    protected String checked_at;

    public String getChecked_at() {
        return checked_at;
    }

    public void setChecked_at(String checked_at) {
        this.checked_at = checked_at;
    }
}
