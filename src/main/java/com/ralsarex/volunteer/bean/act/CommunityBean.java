/*
 * A community entry with a numeric id and a display name. A selection list can flip its yes flag
 * through setYes without touching the id or name.
 */
package com.ralsarex.volunteer.bean.act;

import java.io.Serializable;

/**
 * 社区，yes 为是否选中
 */
public class CommunityBean implements Serializable {

    private int id;
    private String dname;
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

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public boolean getYes() {
        return yes;
    }

    public void setYes(boolean yes) {
        this.yes = yes;
    }
}
