/*
 * Holds one operation-log entry: the acting user's id and name, a description, an operation type,
 * a platform code, an IP string, a time and a promotion id. It is plain fields with accessors and
 * no logic.
 */
package com.garvevel.activity.store.bean;

public class OperationLogBean {

    /**
     * The timestamp is kept as the server's string and is not parsed.
     */
    private String add_time;
    private String description;
    private int id;
    /**
     * The IP is stored as text with no format check.
     */
    private String log_ip;
    /**
     * operate_type and platform are bare ints. This class gives no names to their values, so their
     * meaning lies outside it.
     */
    private int operate_type;
    private int operator_user_id;
    private String operator_user_name;
    private int platform;
    /**
     * An int, the same type as mj_id in the record beans.
     */
    private int promotion_id;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLog_ip() {
        return log_ip;
    }

    public void setLog_ip(String log_ip) {
        this.log_ip = log_ip;
    }

    public int getOperate_type() {
        return operate_type;
    }

    public void setOperate_type(int operate_type) {
        this.operate_type = operate_type;
    }

    public int getOperator_user_id() {
        return operator_user_id;
    }

    public void setOperator_user_id(int operator_user_id) {
        this.operator_user_id = operator_user_id;
    }

    public String getOperator_user_name() {
        return operator_user_name;
    }

    public void setOperator_user_name(String operator_user_name) {
        this.operator_user_name = operator_user_name;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getPromotion_id() {
        return promotion_id;
    }

    public void setPromotion_id(int promotion_id) {
        this.promotion_id = promotion_id;
    }
}
