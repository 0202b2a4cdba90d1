/*
 * Holds one address as three separate strings for province, city and district. Each can be set on
 * its own, and any of them stays null until it is set.
 */
package com.ralsarex.volunteer.bean.act;

import java.io.Serializable;

/**
 * 地址：省、市、区
 */
public class AddressBean implements Serializable {

    private String province;
    private String city;
    private String district;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
