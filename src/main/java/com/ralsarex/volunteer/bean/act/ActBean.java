/*
 * Describes one activity row in a list: its id, picture path, team name, title, start time as text
 * and an integer status. All are plain serializable properties with no logic.
 */
package com.ralsarex.volunteer.bean.act;

import java.io.Serializable;

/**
 * 活动列表项
 */
public class ActBean implements Serializable {

    private int aid;
    private String pic;
    private String team_name;
    private String atitle;
    /**
     * Kept as a String, so no date parsing or time-zone handling happens here, and the text stays
     * exactly as it was set.
     */
    private String service_start;
    /**
     * Status stays a raw int, and this class gives no meaning to any of its values.
     */
    private int status;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getAtitle() {
        return atitle;
    }

    public void setAtitle(String atitle) {
        this.atitle = atitle;
    }

    public String getService_start() {
        return service_start;
    }

    public void setService_start(String service_start) {
        this.service_start = service_start;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
