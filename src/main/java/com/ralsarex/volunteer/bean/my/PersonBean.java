/*
 * Describes one entry for display: an image, a name, a team name, residence parts, an int type and
 * a community id. Getters and setters pass values through unchanged. The community id is the only
 * field whose initial value differs from the Java default.
 */
package com.ralsarex.volunteer.bean.my;

import java.io.Serializable;

public class PersonBean implements Serializable {

    private String img_url;
    private String real_name;
    private String team_name;
    private String live_country;
    private String live_province;
    private String live_city;
    private String live_area;
    private String live_address;
    /**
     * No fixed set of values is defined for type here; it starts at 0 and the setter accepts any
     * int.
     */
    private int type;//类型
    /**
     * The -1 initializer runs when the object is constructed, so a new instance reports -1 rather
     * than 0 until setCommunity_id is called. An id of 0 therefore reads as a real value, not as
     * unset.
     */
    private int community_id = -1;//位于某个社区时的id标识，-1为没有该标识

    public int getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(int community_id) {
        this.community_id = community_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getLive_country() {
        return live_country;
    }

    public void setLive_country(String live_country) {
        this.live_country = live_country;
    }

    public String getLive_province() {
        return live_province;
    }

    public void setLive_province(String live_province) {
        this.live_province = live_province;
    }

    public String getLive_city() {
        return live_city;
    }

    public void setLive_city(String live_city) {
        this.live_city = live_city;
    }

    public String getLive_area() {
        return live_area;
    }

    public void setLive_area(String live_area) {
        this.live_area = live_area;
    }

    public String getLive_address() {
        return live_address;
    }

    public void setLive_address(String live_address) {
        this.live_address = live_address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
