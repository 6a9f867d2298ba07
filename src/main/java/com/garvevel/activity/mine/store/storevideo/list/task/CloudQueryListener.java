/*
 * Reports how a cloud record query ended: queryTaskOver on every finish, plus separate methods for
 * no data, cloud results, device-only recordings, or a failure.
 */
package com.garvevel.activity.mine.store.storevideo.list.task;

import com.garvevel.activity.mine.store.storevideo.list.bean.CloudRecordGroup;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.List;

/**
 * CloudRecordTask 的查询结果回调，实现者必须是 Activity（任务从它读取小时文字）
 */
public interface CloudQueryListener {
    /**
     * 每次查询结束都先回调
     */
    void queryTaskOver(int type, int queryMode, int queryIndex, String deviceSN);

    /**
     * 当天没有云录像
     */
    void queryHasNoData();

    /**
     * 查到云录像：items 为按小时分好的行（每行最多三段），cloudParts 为按开始时间排好的全部录像段
     */
    void queryCloudSucess(List<CloudRecordGroup> items, int queryMsgType, List<CloudPartInfoFile> cloudParts);

    /**
     * Reached when the day has recordings on the device but none in the cloud.
     */
    void queryOnlyHasLocalFile();

    void queryException();
}
