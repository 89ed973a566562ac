/*
 * Returns a new OkHttp builder on every call, so each caller configures and builds its own client.
 */
package com.dradato.commons.http;

import okhttp3.OkHttpClient;

/**
 * Creates HTTP clients
 */
public class HttpClientFactory {

    public static OkHttpClient.Builder clientBuilder() {
        return new OkHttpClient.Builder();
    }
}
