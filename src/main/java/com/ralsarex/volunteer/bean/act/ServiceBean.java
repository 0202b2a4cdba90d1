/*
 * A service-type entry with a numeric id and a title. A selection list can flip its yes flag
 * through setYes without touching the id or title.
 */
package com.ralsarex.volunteer.bean.act;

import java.io.Serializable;

/**
 * 服务类型，yes 为是否选中
 */
public class ServiceBean implements Serializable {

    private int id;
    private String title;
    /**
     * Defaults to false, so a newly built entry starts out unselected.
     */
    private boolean yes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getYes() {
        return yes;
    }

    public void setYes(boolean yes) {
        this.yes = yes;
    }
}
