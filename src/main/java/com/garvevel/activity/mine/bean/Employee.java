package com.garvevel.activity.mine.bean;

import java.io.Serializable;

/**
 * 员工（人脸）
 * One element of the data array of EmployeeFace/GetAllByBrand, parsed with Gson. It is passed to
 * FaceEditActivity as an extra, so it is Serializable.
 */
public class Employee implements Serializable {

    private int employee_id;
    private String employee_name;
    private String mobile;
    private String face_url;
    /**
     * 角色：0 老板，1 店长，2 理货员，3 配送员，4 推广专员
     */
    private int is_admin;
    /**
     * A JSON array string of DeliverStoreBean entries, not a list.
     */
    private String stores;

    public int getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(int employee_id) {
        this.employee_id = employee_id;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFace_url() {
        return face_url;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public String getStores() {
        return stores;
    }

    public void setStores(String stores) {
        this.stores = stores;
    }
}
