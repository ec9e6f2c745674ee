/*
 * Drives the consent reporters directly and reads what they posted to the test server. setUp
 * empties the cached confirm result and remembers how many posts were already recorded, so each
 * test sees only its own requests under /consent/. One test checks the order and JSON of the
 * statistics, cached-result and consent posts, and that a successful send empties the cache. The
 * other checks that the cache keeps the newest 50 entries, survives a failed send, and restarts
 * when it does not parse.
 */
package com.huawei.hms.ads.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.ads.consent.bean.network.ApiStatisticsReq;
import com.huawei.hms.ads.consent.bean.network.ConfirmResultReq;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.lemon.play.supertractor.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The consent reporters as a library call, against the stub publisher server
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentReporterTest {

    private static final String BASE = "/consent/";

    private Context context;

    private ConsentStore store;

    private List<String> posts;

    private int firstPost;

    @Before
    public void setUp() throws Exception {
        posts = AppTestSupport.server().posts;
        context = RuntimeEnvironment.getApplication();
        store = ConsentStore.getInstance(context);
        // An empty string means nothing is cached; the first test expects to see it again after a
        // successful send.
        store.setConfirmResult("");
        firstPost = posts.size();
    }

    /** The consent posts of this test, "url body" each */
    private List<String> consentPosts() {
        List<String> out = new ArrayList<>();
        // Copied under the list's monitor, so posts that arrive meanwhile do not disturb the
        // sublist.
        synchronized (posts) {
            for (String post : posts.subList(firstPost, posts.size())) {
                if (post.startsWith(BASE)) {
                    out.add(post.substring(BASE.length()));
                }
            }
        }
        return out;
    }

    private static JSONObject body(String post) throws Exception {
        // Each recorded post is the path, a space, then the JSON body, so everything after the
        // first space is parsed.
        return new JSONObject(post.substring(post.indexOf(' ') + 1));
    }

    private JSONArray cached() throws Exception {
        return new JSONObject(store.getConfirmResult()).getJSONArray("statisticsList");
    }

    /** Waits until the tasks queued so far on the background thread have run */
    private static void drainTasks() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // TaskRunner runs tasks one at a time in order, so when this marker runs, every task
        // queued before it has finished.
        TaskRunner.execute(() -> done.set(true));
        AppTestSupport.waitFor(done::get, 10000);
    }

    @Test
    public void setConsentStatusSendsStatisticsThenCachedResultThenConsent() throws Exception {
        store.setConsentResultStatus(ConsentStatus.UNKNOWN.getValue());
        store.setConsentedDsp("dsp-7");
        store.setUnderAge(true);
        new ApiStatisticsReporter(context).reportSetConsentStatus(3, 0, new JSONObject().put("k", "v"), true);
        // Three posts are awaited because one reportSetConsentStatus call is expected to send all
        // three.
        AppTestSupport.waitFor(() -> consentPosts().size() >= 3, 10000);

        List<String> sent = consentPosts();
        assertTrue(sent.get(0).startsWith("apistatistics "));
        assertTrue(sent.get(1).startsWith("reportconfirmresult "));
        assertTrue(sent.get(2).startsWith("reportconsenttokit "));
        JSONObject stats = body(sent.get(0));
        assertEquals("setConsentStatus", stats.getString("apiName"));
        assertEquals("consentsdk", stats.getString("sdkName"));
        // type and params are the first and third arguments; params arrives as the JSONObject's
        // text.
        assertEquals(3, stats.getInt("type"));
        assertEquals("{\"k\":\"v\"}", stats.getString("params"));
        JSONArray confirmed = body(sent.get(1)).getJSONArray("statisticsList");
        // The confirm result carries only the entry just recorded, since setUp emptied the cache.
        assertEquals(1, confirmed.length());
        assertEquals("setConsentStatus", confirmed.getJSONObject(0).getString("apiName"));
        JSONObject consent = body(sent.get(2));
        assertEquals(ConsentStatus.UNKNOWN.getValue(), consent.getInt("consent_result_status"));
        assertEquals("dsp-7", consent.getString("consented_dsp"));
        assertTrue(consent.getBoolean("under_age_of_promise"));
        // the 200 cleared the cache
        assertEquals("", store.getConfirmResult());

        // not personalized: sent as NON_PERSONALIZED whatever the store holds
        new KitConsentReporter(context).reportConsentToKit(false);
        AppTestSupport.waitFor(() -> consentPosts().size() >= 4, 10000);
        assertEquals(ConsentStatus.NON_PERSONALIZED.getValue(),
                body(consentPosts().get(3)).getInt("consent_result_status"));
    }

    @Test
    public void cacheKeepsTheNewest50AndStaysWhenTheSendFails() throws Exception {
        ConfirmResultReq full = new ConfirmResultReq();
        // Fills the cache to 50 entries with types 0 to 49.
        for (int i = 0; i < 50; i++) {
            ApiStatisticsReq req = new ApiStatisticsReq();
            req.setType(i);
            full.getStatisticsList().add(req);
        }
        store.setConfirmResult(JsonUtils.toJson(full));

        String port = AppTestSupport.proxyToClosedPort();
        try {
            new ApiStatisticsReporter(context).reportSetConsentStatus(50, 0, null, true);
            drainTasks();
            // the oldest dropped, the new one last, kept after the failed send
            JSONArray cached = cached();
            assertEquals(50, cached.length());
            // Adding type 50 to a full cache drops type 0, so the list now runs from 1 to 50.
            assertEquals(1, cached.getJSONObject(0).getInt("type"));
            assertEquals(50, cached.getJSONObject(49).getInt("type"));
            assertEquals("setConsentStatus", cached.getJSONObject(49).getString("apiName"));

            // a cache that doesn't parse starts a new list
            store.setConfirmResult("not json");
            new ApiStatisticsReporter(context).reportSetConsentStatus(7, 0, null, true);
            drainTasks();
            assertEquals(1, cached().length());
            assertEquals(7, cached().getJSONObject(0).getInt("type"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // No consent post was recorded while the proxy pointed at a closed port.
        assertEquals(0, consentPosts().size());
    }
}
