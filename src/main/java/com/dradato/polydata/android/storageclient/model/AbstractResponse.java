/*
 * Shared base for the response types: it holds a version string and a map of maps under _links.
 * Each field has a get-prefixed getter and a short-named method, and both return the same stored
 * value.
 */
package com.dradato.polydata.android.storageclient.model;

import java.util.Map;

/**
 * Basic abstract response
 */
public abstract class AbstractResponse {

    private String version;

    private Map<String, Map<String, Object>> _links;

    public String version() {
        return version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, Map<String, Object>> get_links() {
        return _links;
    }

    public void set_links(Map<String, Map<String, Object>> _links) {
        this._links = _links;
    }

    public Map<String, Map<String, Object>> links() {
        return _links;
    }
}
