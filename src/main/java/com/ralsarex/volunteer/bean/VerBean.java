/*
 * Plain serializable holder of one version reply: an integer version number, the change-log text
 * and the package URL. The values are stored exactly as set, with no checks.
 */
package com.ralsarex.volunteer.bean;

import java.io.Serializable;

/**
 * 版本信息：最新版本号、更新说明与安装包地址
 */
public class VerBean implements Serializable {

    private int new_version;
    private String log;
    private String url;

    public int getNew_version() {
        return new_version;
    }

    public void setNew_version(int new_version) {
        this.new_version = new_version;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
