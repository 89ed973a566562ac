package com.dradato.polydata.polyinsights;

import android.content.Context;
import android.util.Log;

import c.t;
import c.u;
import c.x;
import c.y;
import c.z;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dradato.commons.http.HttpClientFactory;
import com.dradato.commons.network.NetworkUtils;
import com.dradato.polydata.domain.BasicPoly;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Basic polyinsights client
 */
public class PolyInsightsClient {

    public final static t JSON = t.a("application/json; charset=utf-8");

    /**
     * Read as milliseconds, so 30 * 1000 = 30000 ms, i.e. 30 seconds.
     */
    public final static Integer REQUEST_TIMEOUT = 30 * 1000;

    private String rootUrl;

    private u httpClient;

    private String tenant;

    /**
     * Static and non-final: one mapper is shared by every client, and reassigning it affects all
     * of them.
     */
    public static ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public PolyInsightsClient(String rootUrl, String tenant) {
        this.rootUrl = rootUrl;
        this.tenant = tenant;
        // The same 30000 ms value is passed to all three builder calls.
        this.httpClient = HttpClientFactory.clientBuilder().a(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
                        .c(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
                        .b(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
                        .a();
    }

    /**
     * Posts insight, interval and tenant as JSON; context and key are not used. On IOException it
     * logs a warning and returns null.
     */
    public InsightResponse fetchInsightAverage(Context context, String insight, String key, TimeInterval timeInterval) {
        z response = null;
        try {
            BasicPoly insightValuePoly = new BasicPoly();
            insightValuePoly.put("insight", insight);
            insightValuePoly.put("interval", timeInterval);
            insightValuePoly.put("tenant", tenant);

            String data = OBJECT_MAPPER.writeValueAsString(insightValuePoly);
            y body = y.a(JSON, data);

            x okHttpRequest = new x.a_2()
                    .a(rootUrl + "/insight/value/average")
                    .a(body)
                    .a();
            response = httpClient.a( okHttpRequest ).a();

            // No status check before parsing; Jackson parse errors are IOExceptions, so a non-JSON
            // body also ends in null.
            InsightResponse insightResponse = OBJECT_MAPPER.readValue(response.g().c(), InsightResponse.class);
            return insightResponse;
        } catch (IOException e) {
            Log.w("insights", "Failed to log insight " + insight);
        } finally {
            // response stays null if the call threw before returning, hence the guard.
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    /**
     * Same request body as fetchInsightAverage, sent to /insight/value/sum; context and key are
     * unused.
     */
    public InsightResponse fetchInsightSum(Context context, String insight, String key, TimeInterval timeInterval) {
        z response = null;
        try {
            BasicPoly insightValuePoly = new BasicPoly();
            insightValuePoly.put("insight", insight);
            insightValuePoly.put("interval", timeInterval);
            insightValuePoly.put("tenant", tenant);

            String data = OBJECT_MAPPER.writeValueAsString(insightValuePoly);
            y body = y.a(JSON, data);

            x okHttpRequest = new x.a_2()
                    .a(rootUrl + "/insight/value/sum")
                    .a(body)
                    .a();
            response = httpClient.a( okHttpRequest ).a();

            InsightResponse insightResponse = OBJECT_MAPPER.readValue(response.g().c(), InsightResponse.class);
            return insightResponse;
        } catch (IOException e) {
            Log.w("insights", "Failed to log insight " + insight);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    /**
     * The only fetch that also sends key; context is unused.
     */
    public InsightResponse fetchPolyInsights(Context context, String insight, String key, TimeInterval timeInterval) {
        z response = null;
        try {
            BasicPoly insightValuePoly = new BasicPoly();
            insightValuePoly.put("insight", insight);
            insightValuePoly.put("interval", timeInterval);
            insightValuePoly.put("key", key);
            insightValuePoly.put("tenant", tenant);

            String data = OBJECT_MAPPER.writeValueAsString(insightValuePoly);
            y body = y.a(JSON, data);

            x okHttpRequest = new x.a_2()
                    .a(rootUrl + "/insight/key")
                    .a(body)
                    .a();
            response = httpClient.a( okHttpRequest ).a();

            InsightResponse insightResponse = OBJECT_MAPPER.readValue(response.g().c(), InsightResponse.class);
            return insightResponse;
        } catch (IOException e) {
            Log.w("insights", "Failed to log insight " + insight);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    /**
     * The response is closed unread and an IOException is only logged; other exceptions propagate
     * to the caller.
     */
    public void logInsight(Context context, String insight, String key, String value) {

        // The client id goes in the ClientId header, not in the JSON body.
        String clientId = NetworkUtils.getClientId(context);

        BasicPoly insightPoly = new BasicPoly();
        insightPoly.put("tenant", tenant);
        insightPoly.put("type", insight);
        insightPoly.put("key", key);
        insightPoly.put("value", value);

        try {
            String data = OBJECT_MAPPER.writeValueAsString(insightPoly);
            y body = y.a(JSON, data);

            x okHttpRequest = new x.a_2()
                    .a(rootUrl + "/insight")
                    .a(body)
                    .b("ClientId", clientId)
                    .a();
            httpClient.a( okHttpRequest ).a().close();
        } catch (IOException e) {
            Log.w("insights", "Failed to log insight " + insight);
        }
    }
}
