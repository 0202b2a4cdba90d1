/*
 * Holds a social organisation's profile: contact and residence fields, service area and type,
 * activity totals, a team name, an avatar image and an int zid. Its fields match MyProfileBean's
 * plus team_name and zid, yet the two classes are unrelated types, so converting one into the
 * other means copying values field by field. Each getter returns the stored field, and each setter
 * overwrites it with no checks.
 */
package com.ralsarex.volunteer.bean.society;

import java.io.Serializable;

/**
 * 社会组织bean
 */
public class SocietyBean implements Serializable{
   /**
    * All fields are private and every accessor is a plain pass-through, so an instance is a
    * mutable holder that any caller holding a reference can change.
    */
   private String real_name;//姓名
   private String tel; //电话
   private String mail;
   private String live_country;
   private String live_province;
   private String live_city;
   private String live_area;
   private String live_address;
   /**
    * Service area province, city and area are kept as three separate strings, and nothing here
    * checks that they agree with each other.
    */
   private String service_area_province; // 服务区域省
   private String service_area_city;    // 服务区域城市
   private String service_area_area;    // 服务区域区县
   private String service_type;          // 服务类型
   /**
    * The activity totals start at 0 and 0.0 and have no increment method; a new total is set by
    * computing it in the caller and passing it to the setter.
    */
   private int activity_num;
   private int activity_timelong;
   private double activity_point;
   private String team_name;
   private String img_url;//头像
   /**
    * Like the other ints, zid starts at 0, so an unset id cannot be told apart from an id of 0.
    */
   private int zid;//组织id





    /**
     * getZid and setZid follow JavaBeans naming, so the property is exposed as zid. Renaming only
     * the field leaves the property name unchanged, but renaming the accessors changes it.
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

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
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
