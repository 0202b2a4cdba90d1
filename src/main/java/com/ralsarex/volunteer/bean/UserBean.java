/*
 * Plain serializable holder of the logged-in user's id, token and role, with one getter and setter
 * per field and no checks on any value.
 */
package com.ralsarex.volunteer.bean;

import java.io.Serializable;

/**
 * 登录用户：id、令牌与角色（1 管理员，2 志愿者或组织）
 */
public class UserBean implements Serializable {

    private int id;
    private String token;
    /**
     * Role is a raw int, and this class accepts any number, not only 1 or 2.
     */
    private int role;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
