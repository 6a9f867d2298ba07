/*
 * Serializable holder for one printer record (printer and brand ids, serial number, status, type,
 * remark, module info and add time), each with a plain getter and setter. No value is parsed or
 * checked here: add_time and printer_status stay raw strings, while printer_type is an int.
 * Comparing statuses therefore means comparing strings, and comparing types means comparing
 * numbers. No serialVersionUID is declared, so changing the field set changes the derived id.
 */
package com.garvevel.bean;

import java.io.Serializable;

public class PrinterBean implements Serializable {

    private String add_time;
    private int brand_id;
    private String module_info;
    private int printer_id;
    private String printer_remark;
    private String printer_sn;
    private String printer_status;
    private int printer_type;

    public int getPrinter_id() {
        return printer_id;
    }

    public void setPrinter_id(int printer_id) {
        this.printer_id = printer_id;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getModule_info() {
        return module_info;
    }

    public void setModule_info(String module_info) {
        this.module_info = module_info;
    }

    public String getPrinter_sn() {
        return printer_sn;
    }

    public void setPrinter_sn(String printer_sn) {
        this.printer_sn = printer_sn;
    }

    public String getPrinter_status() {
        return printer_status;
    }

    public void setPrinter_status(String printer_status) {
        this.printer_status = printer_status;
    }

    public int getPrinter_type() {
        return printer_type;
    }

    public void setPrinter_type(int printer_type) {
        this.printer_type = printer_type;
    }

    public String getPrinter_remark() {
        return printer_remark;
    }

    public void setPrinter_remark(String printer_remark) {
        this.printer_remark = printer_remark;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
