/*
 * Assembles what outgoing requests carry: a Date, Source and Authorization header trio, built as
 * OkGo HttpHeaders by getHttpHeader and as OkHttp Headers by getHeader, a pipe-joined brand token
 * from the preference store, a signature string over key-sorted parameters, and a URL with query
 * parameters added. In both header builders one Date string feeds both c.sign and the Date header.
 */
package com.garvevel.utils;

import com.lzy.okgo.f.c;
import com.lzy.okgo.f.f;
import com.lzy.okgo.model.HttpHeaders;
import com.garvevel.MyApplication;
import com.garvevel.library.utils.ApiConfig;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.utils.session.PreferenceStore;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;

/**
 * 签名的类
 */
public class XHttpHeaderUtils extends HttpHeaders {


    /**
     * 获取请求头
     */
    public static HttpHeaders getHttpHeader(){
        // The Date string is read once and reused for the signature input and the header, so the
        // two always match.
        String dateS = c.getGMTTime();
        String signature = null;
        try {
            // If signing throws, the stack trace is printed and signature stays null, which the
            // concatenation below writes as the text null.
            signature = c.sign(ApiConfig.signingSecret, dateS, "ANDROID_OEM|" + AppUtils.getPackerName(MyApplication.getInstance()) + "|" + AppUtils.getVersionName(MyApplication.getInstance()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Quoted id, algorithm, the signed header names date and source, and the signature; the
        // Source header below is built from the same parts as the signed string.
        String authorization = "hmac id=" + "\"" + ApiConfig.signingId + "\"" + ",algorithm=\"hmac-sha1\",headers=\"date source\"," + "signature=" + "\"" + signature + "\"";
        HttpHeaders headers =new HttpHeaders();
        headers.put("Date", dateS);
        headers.put("Authorization", authorization);
        headers.put("Source", "ANDROID_OEM|" + AppUtils.getPackerName(MyApplication.getInstance()) + "|" + AppUtils.getVersionName(MyApplication.getInstance()));
        return headers;
    }

    /**
     * 获取商户token字符串
     */
    public static String getBrandtoken(int platfrom) {
        // Brand ID, user ID, token and platform joined with pipes plus a trailing pipe; e.g. brand
        // 7, user 42, token abc, platform 1 gives 7|42|abc|1|.
        String brandToken = PreferenceStore.getInstance().getBrandId() + "|" + PreferenceStore.getInstance()
                .getUserId() + "|" + PreferenceStore.getInstance().getToken() + "|" + platfrom + "|";
        return brandToken;
    }

    /**
     * 获取签名的方式
     */
    public static  String getSign(Map<String, String> params){
        //创建字符缓冲区
        StringBuffer sb = new StringBuffer();
        // Set-->List
        List<Map.Entry<String, String>> sortedParams = new ArrayList<Map.Entry<String, String>>(params.entrySet());
        // Keys are sorted ignoring case; entries that compare equal keep their map order, because
        // Collections.sort is stable.
        Collections.sort(sortedParams, new Comparator<Map.Entry<String, String>>()
        {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2)
            {
                return (o1.getKey()).compareToIgnoreCase(o2.getKey());
            }
        });
        for (int i = 0; i < sortedParams.size(); i++) {
            String val = sortedParams.get(i).getValue();
            // The last pair gets no ampersand; e.g. {b=2, a=1} becomes a=1&b=2.
            if(i == sortedParams.size() - 1){
                sb.append(sortedParams.get(i).getKey() + "=" + val);
            }else{
                sb.append(sortedParams.get(i).getKey() + "=" + val + "&");
            }
        }
        // 这里是加上key这个常量，做一个拼接
        final String key = "YOUR_SIGN_KEY";
        // The key constant is joined with another ampersand, e.g. a=1&b=2&YOUR_SIGN_KEY, before
        // going to f.md5; with no params the string starts with the ampersand.
        sb.append("&" + key);
        //把签名值用MD5加密返回使用
        String sign = f.md5(sb.toString());
        return sign;
    }


    /**
     * 給地址加上參數
     */
    public static String getHttpQueryUlr(String baseurl, Map<String, String> queryParam){
        // baseurl must be an absolute http or https URL, because HttpUrl.parse returns null
        // otherwise.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(baseurl).newBuilder();


        // Set-->List
        List<Map.Entry<String, String>> sortedParams = new ArrayList<Map.Entry<String, String>>(queryParam.entrySet());

        for (int i = 0; i < sortedParams.size(); i++) {
            // Parameters are added unsorted, in the map's iteration order, and addQueryParameter
            // percent-encodes each name and value.
            httpBuilder.addQueryParameter(sortedParams.get(i).getKey(),sortedParams.get(i).getValue());
        }
        return  httpBuilder.toString();

    }


    public static Headers getHeader() {




        String dateS = c.getGMTTime();
        String signature = null;
        try {
            signature = c.sign(ApiConfig.signingSecret, dateS, "ANDROID_OEM|" + AppUtils.getPackerName(MyApplication.getInstance()) + "|" + AppUtils.getVersionName(MyApplication.getInstance()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        String authorization = "hmac id=" + "\"" + ApiConfig.signingId + "\"" + ",algorithm=\"hmac-sha1\",headers=\"date source\"," + "signature=" + "\"" + signature + "\"";

        // Same Date, Authorization and Source values as getHttpHeader, in an immutable OkHttp
        // Headers.
        Headers header =new Headers.Builder()
                .add("Date", dateS)
                .add("Authorization", authorization)
                .add("Source", "ANDROID_OEM|" + AppUtils.getPackerName(MyApplication.getInstance()) + "|" + AppUtils.getVersionName(MyApplication.getInstance()))
                .build();
        return header;
    }
}
