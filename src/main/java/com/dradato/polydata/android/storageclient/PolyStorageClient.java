/*
 * Client for the polydata storage server, built on one OkHttp client and a Jackson mapper.
 * fetchIndex GETs the root URL. fetchPolys and fetchPolysById then follow the index's "polys" and
 * "byId" links, adding query parameters. Every call goes through get, which turns a bad URL, a
 * non-success status, a network error or unreadable JSON into a PolyClientException.
 */
package com.dradato.polydata.android.storageclient;

import android.text.TextUtils;

import com.dradato.commons.http.HttpClientFactory;
import com.dradato.polydata.android.storageclient.model.IndexResponse;
import com.dradato.polydata.android.storageclient.model.PolyListsResponse;
import com.dradato.polydata.android.storageclient.model.PolyMapResponse;
import com.dradato.polydata.android.storageclient.model.PolyQuery;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Polydata storage server client: the index, then pages of polys and polys by id through the
 * index's links
 */
public class PolyStorageClient {

    /**
     * Unknown JSON fields are ignored, so fields the server adds do not break parsing.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String rootUrl;

    /**
     * One HTTP client is built per storage client and reused for all its requests.
     */
    private final OkHttpClient httpClient = HttpClientFactory.clientBuilder().build();

    public PolyStorageClient(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public IndexResponse fetchIndex() throws PolyClientException {
        // HttpUrl.parse returns null for an invalid root URL. get reports that case as "Invalid
        // storage url".
        return get(HttpUrl.parse(rootUrl), IndexResponse.class);
    }

    public PolyListsResponse fetchPolys(IndexResponse index, PolyQuery query) throws PolyClientException {
        // page and itemPerPage are always sent, while tag and randomOrder are added only when set.
        // A page-0 request with 20 per page and tag "cats" ends in
        // "?page=0&itemPerPage=20&tag=cats".
        HttpUrl.Builder url = link(index, "polys").newBuilder()
                .addQueryParameter("page", String.valueOf(query.getPage()))
                .addQueryParameter("itemPerPage", String.valueOf(query.getItemPerPage()));
        if (query.getTag() != null) {
            url.addQueryParameter("tag", query.getTag());
        }
        if (query.getRandomOrder() != null) {
            url.addQueryParameter("randomOrder", String.valueOf(query.getRandomOrder()));
        }
        return get(url.build(), PolyListsResponse.class);
    }

    public PolyMapResponse fetchPolysById(IndexResponse index, List<String> ids) throws PolyClientException {
        // The ids are joined with commas, so [a, b] becomes ids=a,b and an empty list sends an
        // empty ids value.
        HttpUrl url = link(index, "byId").newBuilder().addQueryParameter("ids", TextUtils.join(",", ids)).build();
        return get(url, PolyMapResponse.class);
    }

    private HttpUrl link(IndexResponse index, String name) throws PolyClientException {
        // A link is the map under _links[name], and its "href" is the URL. A missing href becomes
        // the text "null", which does not parse, so it is reported like a missing link.
        Map<String, Object> link = index.get_links() == null ? null : index.get_links().get(name);
        HttpUrl url = link == null ? null : HttpUrl.parse(String.valueOf(link.get("href")));
        if (url == null) {
            throw new PolyClientException("The index has no link " + name);
        }
        return url;
    }

    private <T> T get(HttpUrl url, Class<T> type) throws PolyClientException {
        if (url == null) {
            // link already throws for a null URL, so only fetchIndex can reach this branch, which
            // is why the root URL is named.
            throw new PolyClientException("Invalid storage url " + rootUrl);
        }
        try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new PolyClientException("Status " + response.code() + " from " + url);
            }
            // The body is read in full as a string before parsing. A Jackson parse failure is an
            // IOException and falls into the catch below.
            return OBJECT_MAPPER.readValue(response.body().string(), type);
        } catch (IOException e) {
            throw new PolyClientException("Failed to fetch " + url, e);
        }
    }
}
