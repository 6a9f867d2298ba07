/*
 * Holder for one search match. Only uid and score can be read back; groupID, userInfo and
 * faceliveness can be written but have no getter.
 */
package com.garvevel.account.baidufacelogin.model;

/**
 * 人脸搜索（1：N）的最佳匹配结果
 */
public class FaceResult {

    /**
     * 用户组ID（品牌ID）
     */
    private String groupID;

    /**
     * 用户ID（员工 md5 ID）
     */
    private String uid;

    /**
     * Free-form user info string as returned with the match. It is kept as a string and not
     * parsed.
     */
    private String userInfo;

    /**
     * 相似度得分（0~100）
     */
    private double score;

    /**
     * 活体分数
     */
    private double faceliveness;

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setFaceliveness(double faceliveness) {
        this.faceliveness = faceliveness;
    }
}
