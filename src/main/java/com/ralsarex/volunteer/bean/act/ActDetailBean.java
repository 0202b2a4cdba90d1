/*
 * Holds the details of one entry: a title, a service location split into province, city, area and
 * street address, recruit and service time windows, images and QR codes, counters and flags. Every
 * field is private and is reached only through a getter and setter pair. Each setter stores its
 * argument as given, with no checks, so the object keeps whatever a caller or mapping step puts
 * in. Because the class implements Serializable and declares no serialVersionUID, the JVM derives
 * one from the class shape, so adding, removing or retyping a field changes the serialized
 * identity.
 */
package com.ralsarex.volunteer.bean.act;

import java.io.Serializable;

/**
 * Getter names such as getService_area_province yield JavaBeans property names that keep the
 * underscores (service_area_province), so renaming a getter or setter changes the property name
 * that any name-based mapping sees.
 */
public class ActDetailBean implements Serializable {
    /**
     * Int fields start at 0 and String fields start at null until they are set, so a 0 here cannot
     * be told apart from a value that was never filled in.
     */
    private int aid;
    private String atitle;
    private int anum;
    /**
     * The four service_area fields are separate strings, and nothing here checks that a city
     * belongs to its province or that an area belongs to its city.
     */
    private String service_area_province;
    private String service_area_city;
    private String service_area_area;
    private String service_area_add;         //详细地址
    private int stid;
    private String object;//服务对象
    /**
     * The recruit and service start and end values are plain strings, so nothing parses them or
     * checks that a start comes before its end; the caller that sets them must keep any format or
     * ordering rule.
     */
    private String recruit_start;
    private String recruit_end;
    private String service_start;
    private String service_end;
    private String remark;
    private String pic;
    private String qr_code;
    private String qr_code_gl;
    private int status;
    /**
     * is_close and is_hot are ints, not booleans, and their getters return int, so any value is
     * accepted and passed through, not only 0 or 1.
     */
    private int is_close;
    /**
     * click and sign_num have no increment method, so a count changes only when the caller
     * computes the new value and passes it to the setter.
     */
    private int click;
    /**
     * add_time and creattime are two separate time strings, and no rule ties one to the other.
     */
    private String add_time;
    private String creattime;
    private int did;
    private int is_hot;
    private int mid;
    private int sign_num;
    /**
     * The display text in team_name and service_type_title is stored independently of the numeric
     * fields and is never derived from them.
     */
    private String team_name;//组织名称
    private String service_type_title;//服务类型

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getAtitle() {
        return atitle;
    }

    public void setAtitle(String atitle) {
        this.atitle = atitle;
    }

    public int getAnum() {
        return anum;
    }

    public void setAnum(int anum) {
        this.anum = anum;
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

    public String getService_area_add() {
        return service_area_add;
    }

    public void setService_area_add(String service_area_add) {
        this.service_area_add = service_area_add;
    }

    public int getStid() {
        return stid;
    }

    public void setStid(int stid) {
        this.stid = stid;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getRecruit_start() {
        return recruit_start;
    }

    public void setRecruit_start(String recruit_start) {
        this.recruit_start = recruit_start;
    }

    public String getRecruit_end() {
        return recruit_end;
    }

    public void setRecruit_end(String recruit_end) {
        this.recruit_end = recruit_end;
    }

    public String getService_start() {
        return service_start;
    }

    public void setService_start(String service_start) {
        this.service_start = service_start;
    }

    public String getService_end() {
        return service_end;
    }

    public void setService_end(String service_end) {
        this.service_end = service_end;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getQr_code_gl() {
        return qr_code_gl;
    }

    public void setQr_code_gl(String qr_code_gl) {
        this.qr_code_gl = qr_code_gl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_close() {
        return is_close;
    }

    public void setIs_close(int is_close) {
        this.is_close = is_close;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getSign_num() {
        return sign_num;
    }

    public void setSign_num(int sign_num) {
        this.sign_num = sign_num;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getService_type_title() {
        return service_type_title;
    }

    public void setService_type_title(String service_type_title) {
        this.service_type_title = service_type_title;
    }
}
