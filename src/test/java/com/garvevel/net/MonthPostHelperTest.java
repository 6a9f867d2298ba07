package com.garvevel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvevel.MyApplication;
import com.garvevel.library.utils.ApiConfig;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.testing.App;
import com.garvevel.utils.XHttpHeaderUtils;
import com.lzy.okgo.f.c;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Db;
import standin.StandInServer;

/** 签名的网关 POST (P11): 签名参数进查询串, 数据进表单, 并带 Date/Authorization/Source 请求头. */
@RunWith(RobolectricTestRunner.class)
public class MonthPostHelperTest {

    private static final String PATH = "/v2/member.api/updaterule";
    /**
     * The callback fills this list on the main thread. JUnit makes a new test instance per test,
     * so it starts empty each time.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
    }

    /** Posts as the member-rule screen does (its caller) and returns once the answer was handed on. */
    private void post(String data) {
        String brandtoken = XHttpHeaderUtils.getBrandtoken(0);
        String timeStamp = System.currentTimeMillis() + "";
        HttpParams params = new HttpParams();
        params.put("data", data);
        // The sign covers brandtoken, timeStamp and data together. The query carries only
        // brandtoken, timeStamp and sign, while data travels in the form params.
        Map<String, String> signed = new HashMap<>();
        signed.put("brandtoken", brandtoken);
        signed.put("timeStamp", timeStamp);
        signed.put("data", data);
        Map<String, String> query = new HashMap<>();
        query.put("brandtoken", brandtoken);
        query.put("timeStamp", timeStamp);
        query.put("sign", XHttpHeaderUtils.getSign(signed));
        MonthPostHelper.postMonth(params, query, "https://gateway.store.example" + PATH, new com.garvevel.apilistener.LoadCallback() {
            @Override
            public void loadSuccess(String body) {
                answers.add(body);
            }

            @Override
            public void loadFailed(String msg) {
                answers.add("failed " + msg);
            }

            @Override
            public void loadEmpty() {
                answers.add("empty");
            }
        });
        // Answers are handed on through the main looper, so App.until keeps running that looper;
        // it fails after 10 s without an answer.
        App.until(() -> !answers.isEmpty());
    }

    @Test
    public void aSignedPostReachesTheGatewayAndItsAnswerIsHandedOn() throws Exception {
        post("{\"id\":\"1\",\"open_level\":false,\"description\":\"消费满额升级\"}");

        assertTrue(new JSONObject(answers.get(0)).getBoolean("success"));
        StandInServer.Req req = Db.last(PATH);
        assertEquals("POST", req.method);
        assertEquals(XHttpHeaderUtils.getBrandtoken(0), req.p("brandtoken"));
        // Only the sign's length of 32 characters is checked, since its value changes with the
        // timestamp.
        assertEquals(32, req.p("sign").length());
        assertEquals("{\"id\":\"1\",\"open_level\":false,\"description\":\"消费满额升级\"}", req.p("data"));
        // The hmac header signs the date and source that were sent with it.
        String source = "ANDROID_OEM|" + AppUtils.getPackerName(MyApplication.getInstance()) + "|"
                + AppUtils.getVersionName(MyApplication.getInstance());
        assertEquals(source, req.headers.get("source"));
        // Recomputes the signature from the date and source headers actually sent, so the check
        // holds for whatever date the client put in.
        String signature = c.sign(ApiConfig.signingSecret, req.headers.get("date"), source);
        assertEquals("hmac id=\"" + ApiConfig.signingId + "\",algorithm=\"hmac-sha1\",headers=\"date source\",signature=\""
                + signature + "\"", req.headers.get("authorization"));
        // The stored description proves that the gateway applied the form data, not just received
        // it.
        assertEquals("消费满额升级", Db.set("member_rules").get(0).get("description"));
    }

    /** A refusal of the gateway is handed on as it came (the caller shows its msg). */
    @Test
    public void aRefusalIsHandedOnUnparsed() throws Exception {
        post("{\"id\":\"99\"}");
        // answers.get(0) parses as JSON, so the refusal came through loadSuccess as the raw body
        // rather than as a "failed …" entry from loadFailed.
        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals(false, answer.getBoolean("success"));
        assertEquals("参数错误", answer.getString("msg"));
    }
}
