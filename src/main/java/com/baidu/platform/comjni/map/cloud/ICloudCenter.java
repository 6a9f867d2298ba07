package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

/**
 * 云检索中心：设置检索监听者，发出范围检索、详情检索和反地理编码检索请求。
 * 每个检索方法返回请求是否已发出（不代表检索成功），结果通过监听者回调。
 */
public interface ICloudCenter {

    /**
     * 设置检索监听者
     */
    void a(CloudListener listener);

    /**
     * 在指定的区域内搜索
     */
    boolean a(String url);

    /**
     * 得到POI的详细信息指定条件
     */
    boolean b(String url);

    /**
     * 反地理编码搜索
     */
    boolean c(String url);
}
