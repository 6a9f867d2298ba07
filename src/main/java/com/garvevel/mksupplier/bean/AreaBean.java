/*
 * Stores one node of an area hierarchy: its id, name, the parent node's id, creation time and a
 * numeric level; the accessors only read and write these fields.
 */
package com.garvevel.mksupplier.bean;

import java.io.Serializable;

public class AreaBean implements Serializable {

    private String AreaId;
    private String AreaName;
    /**
     * Nodes are linked only through this parent id string; nothing here checks that the parent
     * exists or that the levels match.
     */
    private String ParentId;
    private String AddTime;
    private int AreaLevel;
    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }


    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }


    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public int getAreaLevel() {
        return AreaLevel;
    }

    public void setAreaLevel(int areaLevel) {
        AreaLevel = areaLevel;
    }
}
