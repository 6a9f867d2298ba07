package com.baidu.platform.comjni.map.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.platform.comjni.util.AppMD5;
import com.garvevel.testing.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Db;
import standin.StandInServer;

/** 百度云检索中心 (P10): 范围、详情和反地理编码检索经百度 HTTP 替身到达替身服务器, 结果回到监听者. */
@RunWith(RobolectricTestRunner.class)
public class CloudCenterTest {

    private static final String CLOUD = "https://api.map.baidu.com";
    private static final String TABLE = "?ak=standin-ak&geotable_id=200001";
    private static final String TOKEN = "standin token/1";

    /** What the listener heard, as "method status message". */
    private final List<String> heard = new ArrayList<>();
    private a center;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        // The Baidu HTTP stand-in holds an auth token only when the setting names one (an authorised SDK).
        System.setProperty("standin.baidu.authToken", TOKEN);
        center = new a();
        center.a(new CloudListener() {
            @Override
            public void onGetSearchResult(CloudSearchResult result, int error) {
                heard.add("search " + error + " " + result.message);
            }

            @Override
            public void onGetDetailSearchResult(DetailSearchResult result, int error) {
                heard.add("detail " + error + " " + result.message);
            }

            @Override
            public void onGetCloudRgcResult(CloudRgcResult result, int error) {
                heard.add("rgc " + error + " " + result.message);
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.baidu.authToken");
    }

    private String answer() {
        App.until(() -> !heard.isEmpty());
        return heard.remove(0);
    }

    /** Each search reaches its cloud path, signed, and its answer comes to its own listener method. */
    @Test
    public void searchesReachTheCloudAndAnswerTheListener() {
        assertTrue(center.a(CLOUD + "/geosearch/v3/nearby" + TABLE + "&location=113.2665,23.1322&radius=1000&q=门店"));
        assertEquals("search 0 成功", answer());
        StandInServer.Req nearby = Db.last("/geosearch/v3/nearby");
        assertEquals("113.2665,23.1322", nearby.p("location"));
        assertEquals("", nearby.p("token"));
        assertFalse(nearby.p("sign").isEmpty());

        assertTrue(center.b(CLOUD + "/geosearch/v3/detail/3001" + TABLE));
        assertEquals("detail 0 成功", answer());

        // Only the reverse geocode carries the token; the signature covers everything before it.
        String url = CLOUD + "/cloudrgc/v1" + TABLE + "&location=23.1322,113.2665";
        assertTrue(center.c(url));
        assertEquals("rgc 0 成功", answer());
        StandInServer.Req rgc = Db.last("/cloudrgc/v1");
        assertEquals(TOKEN, rgc.p("token"));
        String signed = "ak=standin-ak&geotable_id=200001&location=23.1322,113.2665&token=" + AppMD5.encodeUrlParamsValue(TOKEN);
        assertEquals(AppMD5.getSignMD5String(signed), rgc.p("sign"));
    }

    /** A refusal of the cloud and a failed request reach the listener as their statuses. */
    @Test
    public void refusalsAndFailuresReachTheListener() {
        // A table the cloud does not hold: the cloud's parameter error.
        assertTrue(center.a(CLOUD + "/geosearch/v3/local?ak=standin-ak&geotable_id=1&region=广州市"));
        assertEquals("search 2 参数错误: geotable_id", answer());
        // A point that does not exist has no detail path: a server error (-2).
        assertTrue(center.b(CLOUD + "/geosearch/v3/detail/9999" + TABLE));
        assertEquals("detail -2 null", answer());
    }

    /** Without an auth token nothing is sent and the listener hears -4. */
    @Test
    public void withoutAuthTokenNothingIsSent() {
        System.clearProperty("standin.baidu.authToken");
        assertFalse(center.c(CLOUD + "/cloudrgc/v1" + TABLE + "&location=23.1322,113.2665"));
        assertEquals("rgc -4 null", heard.get(0));
        App.settle();
        assertNull(Db.last("/cloudrgc/v1"));
    }
}
