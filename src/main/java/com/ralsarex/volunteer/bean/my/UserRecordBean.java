/*
 * One exchange record: what was exchanged, when it was added (as text), and how many points it
 * counted. All are held as plain serializable properties.
 */
package com.ralsarex.volunteer.bean.my;

import java.io.Serializable;

/**
 * 兑换记录
 */
public class UserRecordBean implements Serializable {

    private String title;
    private String add_time;
    /**
     * Points are an int, and the class puts no sign or range rule on them.
     */
    private int point;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
