/*
 * Groups TagBean entries under one tag class id, name and colour. RFIDCount has its own setter and
 * is not recomputed from RFID.size(), so the two can differ, and RFID is null until set.
 */
package com.garvevel.activity.goods.bean;

import java.util.List;

public class TagGroup {
    /**
     * tagClassId is a String, while TagBean holds tag_class_id as an int, so matching them needs
     * conversion, for example String.valueOf(3) equals "3".
     */
    private String tagClassId;

    public String getTagClassId() {
        return tagClassId;
    }

    public void setTagClassId(String tagClassId) {
        this.tagClassId = tagClassId;
    }

    public String getTagClassName() {
        return tagClassName;
    }

    public void setTagClassName(String tagClassName) {
        this.tagClassName = tagClassName;
    }

    public String getTagColour() {
        return tagColour;
    }

    public void setTagColour(String tagColour) {
        this.tagColour = tagColour;
    }

    public int getRFIDCount() {
        return RFIDCount;
    }

    public void setRFIDCount(int RFIDCount) {
        this.RFIDCount = RFIDCount;
    }

    public List<TagBean> getRFID() {
        return RFID;
    }

    public void setRFID(List<TagBean> RFID) {
        this.RFID = RFID;
    }

    private String tagClassName;
    private String tagColour;
    private int RFIDCount;
    private List<TagBean> RFID;


}
