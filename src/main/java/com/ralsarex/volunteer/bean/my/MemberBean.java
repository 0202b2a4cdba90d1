/*
 * Carries a small set of contact details for one member: an int mid plus name, image URL, phone,
 * residential address and mail strings. Each setter stores its argument unchanged and each getter
 * returns it, so a String that was never set reads as null and mid reads as 0.
 */
package com.ralsarex.volunteer.bean.my;

import java.io.Serializable;

public class MemberBean implements Serializable {

    private int mid;

    private String real_name;

    private String img_url;

    private String tel;

    private String live_address;

    private String mail;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }


    public String getLive_address() {
        return live_address;
    }

    public void setLive_address(String live_address) {
        this.live_address = live_address;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
