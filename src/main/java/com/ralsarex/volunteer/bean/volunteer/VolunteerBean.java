/*
 * Carries one volunteer's profile as plain mutable state: identity and contact details, a
 * five-part home address, a three-part service area, a service type string and three activity
 * counters. It does no validation or derivation. Every setter stores its argument as given and
 * every getter returns the stored value, so any consistency between the address parts or the
 * counters must be kept by the code that fills it.
 */
package com.ralsarex.volunteer.bean.volunteer;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape;
 * adding, removing or retyping a field changes it, and copies serialized before the change then
 * fail to read back.
 */
public class VolunteerBean implements Serializable {
    private int zid;//志愿者id
    private String img_url;
    private String real_name;
    private String mail;
    private String tel;
    /**
     * The home address splits into country, province, city, area and a free-form address line,
     * while the service area below has only province, city and area.
     */
    private String live_country;
    private String live_province;
    private String live_city;
    private String live_area;
    private String live_address;
    private String service_area_province;
    private String service_area_city;
    private String service_area_area;
    private String service_type;
    /**
     * The three counters are primitives, so an instance whose setters were never called reports 0
     * and 0.0 rather than null; activity_point is the only fractional one.
     */
    private int activity_num;
    private int activity_timelong;
    private double activity_point;

    /**
     * Accessor names keep the fields' underscores, so bean-style property names come out as zid,
     * img_url, real_name and so on.
     */
    public int getZid() {
        return zid;
    }

    public void setZid(int zid) {
        this.zid = zid;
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

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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

    public String getService_area_province() {
        return service_area_province;
    }

    public void setService_area_province(String service_area_province) {
        this.service_area_province = service_area_province;
    }

    public String getService_area_city() {
        return service_area_city;
    }

    public void setService_area_city(String service_area_city) {
        this.service_area_city = service_area_city;
    }

    public String getService_area_area() {
        return service_area_area;
    }

    public void setService_area_area(String service_area_area) {
        this.service_area_area = service_area_area;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public int getActivity_num() {
        return activity_num;
    }

    public void setActivity_num(int activity_num) {
        this.activity_num = activity_num;
    }

    public int getActivity_timelong() {
        return activity_timelong;
    }

    public void setActivity_timelong(int activity_timelong) {
        this.activity_timelong = activity_timelong;
    }

    public double getActivity_point() {
        return activity_point;
    }

    public void setActivity_point(double activity_point) {
        this.activity_point = activity_point;
    }
}
