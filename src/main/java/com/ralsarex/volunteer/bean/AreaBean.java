/*
 * Holds one province of a three-level region tree for a picker whose first column shows the
 * province name. Each province holds a list of CityBean, and each city holds a list of
 * DistrictBean. The lists are stored and returned as given, so the picker reads the same list
 * objects that were set.
 */
package com.ralsarex.volunteer.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.List;

/**
 * 全国地区：省 -> 市 -> 区
 */
public class AreaBean implements Serializable, IPickerViewData {

    private String provinceName;
    /**
     * Cities under this province. It stays null until set, so code walking the tree must check it
     * before reading the second level.
     */
    private List<CityBean> mallCityList;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<CityBean> getMallCityList() {
        return mallCityList;
    }

    public void setMallCityList(List<CityBean> mallCityList) {
        this.mallCityList = mallCityList;
    }

    /**
     * 三级选择器第一级显示的文字
     */
    public String getPickerViewText() {
        return provinceName;
    }

    /**
     * 市
     */
    public static class CityBean implements Serializable {

        private String cityName;
        /**
         * Districts of this city, the third picker level. Like the city list, it is null until
         * set.
         */
        private List<DistrictBean> mallList;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public List<DistrictBean> getMallList() {
            return mallList;
        }

        public void setMallList(List<DistrictBean> mallList) {
            this.mallList = mallList;
        }
    }

    /**
     * 区
     */
    public static class DistrictBean implements Serializable {

        private String areaName;

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }
}
