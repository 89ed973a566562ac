/*
 * HTTP client for an insights service. Three fetch methods POST a JSON body naming an insight, a
 * time interval and the tenant to a path under the root URL, then parse the reply into an
 * InsightResponse. logInsight POSTs a key/value record with a ClientId header. Every body is a
 * BasicPoly map serialized by the shared static ObjectMapper and sent synchronously through one
 * OkHttpClient built in the constructor. IOExceptions are logged and swallowed, so the fetch
 * methods return null and logInsight returns normally.
 */
package com.dradato.polydata.polyinsights;

import android.content.Context;
import android.util.Log;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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

    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Milliseconds, applied to the connect, read and write timeouts alike: 30 * 1000 = 30000 ms,
     * or 30 seconds.
     */
    public final static Integer REQUEST_TIMEOUT = 30 * 1000;

    private String rootUrl;

    private OkHttpClient httpClient;

    private String tenant;

    /**
     * Static, so every client instance serializes requests and parses replies with this one
     * mapper.
     */
    public static ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public PolyInsightsClient(String rootUrl, String tenant) {
        this.rootUrl = rootUrl;
        this.tenant = tenant;
        // Built once per instance and reused for every request it sends.
        this.httpClient = HttpClientFactory.clientBuilder().connectTimeout(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
                        .readTimeout(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
                        .writeTimeout(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
                        .build();
    }

    /**
     * POSTs insight, interval and tenant to /insight/value/average. Neither context nor key is
     * sent. Returns null if serialization, the call or parsing throws an IOException.
     */
    public InsightResponse fetchInsightAverage(Context context, String insight, String key, TimeInterval timeInterval) {
        Response response = null;
        try {
            BasicPoly insightValuePoly = new BasicPoly();
            insightValuePoly.put("insight", insight);
            // The TimeInterval object itself goes into the map, so its JSON form is whatever the
            // mapper produces for that type.
            insightValuePoly.put("interval", timeInterval);
            insightValuePoly.put("tenant", tenant);

            String data = OBJECT_MAPPER.writeValueAsString(insightValuePoly);
            RequestBody body = RequestBody.create(JSON, data);

            Request okHttpRequest = new Request.Builder()
                    .url(rootUrl + "/insight/value/average")
                    .post(body)
                    .build();
            // execute() blocks the calling thread until a reply arrives or a timeout fires, so on
            // Android it cannot run on the main thread.
            response = httpClient.newCall( okHttpRequest ).execute();

            // An HTTP error status does not throw in OkHttp, so an error reply's body is also
            // handed to readValue here.
            return OBJECT_MAPPER.readValue(response.body().string(), InsightResponse.class);
        } catch (IOException e) {
            // After the finally block closes any response, control falls through to the null
            // return.
            Log.w("insights", "Failed to log insight " + insight);
        } finally {
            // response is still null if serialization or execute() failed; otherwise closing
            // releases the connection even when parsing threw.
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    /**
     * Same flow as fetchInsightAverage, posted to /insight/value/sum; key and context are again
     * not sent.
     */
    public InsightResponse fetchInsightSum(Context context, String insight, String key, TimeInterval timeInterval) {
        Response response = null;
        try {
            BasicPoly insightValuePoly = new BasicPoly();
            insightValuePoly.put("insight", insight);
            insightValuePoly.put("interval", timeInterval);
            insightValuePoly.put("tenant", tenant);

            String data = OBJECT_MAPPER.writeValueAsString(insightValuePoly);
            RequestBody body = RequestBody.create(JSON, data);

            Request okHttpRequest = new Request.Builder()
                    .url(rootUrl + "/insight/value/sum")
                    .post(body)
                    .build();
            response = httpClient.newCall( okHttpRequest ).execute();

            return OBJECT_MAPPER.readValue(response.body().string(), InsightResponse.class);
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
     * Unlike the two value fetches, this one also puts key in the body, and it posts to
     * /insight/key.
     */
    public InsightResponse fetchPolyInsights(Context context, String insight, String key, TimeInterval timeInterval) {
        Response response = null;
        try {
            BasicPoly insightValuePoly = new BasicPoly();
            insightValuePoly.put("insight", insight);
            insightValuePoly.put("interval", timeInterval);
            insightValuePoly.put("key", key);
            insightValuePoly.put("tenant", tenant);

            String data = OBJECT_MAPPER.writeValueAsString(insightValuePoly);
            RequestBody body = RequestBody.create(JSON, data);

            Request okHttpRequest = new Request.Builder()
                    .url(rootUrl + "/insight/key")
                    .post(body)
                    .build();
            response = httpClient.newCall( okHttpRequest ).execute();

            return OBJECT_MAPPER.readValue(response.body().string(), InsightResponse.class);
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
     * Writes one record: the insight name is sent under "type", not "insight", and the value is
     * sent as a string.
     */
    public void logInsight(Context context, String insight, String key, String value) {

        // This runs before the try, so anything getClientId throws propagates to the caller.
        String clientId = NetworkUtils.getClientId(context);

        BasicPoly insightPoly = new BasicPoly();
        insightPoly.put("tenant", tenant);
        insightPoly.put("type", insight);
        insightPoly.put("key", key);
        insightPoly.put("value", value);

        try {
            String data = OBJECT_MAPPER.writeValueAsString(insightPoly);
            RequestBody body = RequestBody.create(JSON, data);

            Request okHttpRequest = new Request.Builder()
                    .url(rootUrl + "/insight")
                    .post(body)
                    .header("ClientId", clientId)
                    .build();
            // The response is closed unread, so its HTTP status and body are never checked.
            httpClient.newCall( okHttpRequest ).execute().close();
        } catch (IOException e) {
            Log.w("insights", "Failed to log insight " + insight);
        }
    }
}
