package com.dradato.polydata.domain;

import java.util.HashMap;

/**
 * Simple implementation of Poly object
 */
public class BasicPoly extends HashMap<String, Object> implements Poly {

    /**
     * Create new instance of poly
     *
     * @return new poly
     */
    public static BasicPoly newPoly() {
        return new BasicPoly();
    }

    /**
     * Creates new poly with given id
     */
    public static BasicPoly newPoly(String id) {
        return new BasicPoly()._id(id);
    }

    @Override
    public BasicPoly _id(String id) {
        put("_id", id);
        return this;
    }

    @Override
    public String _id() {
        return fetch("_id");
    }

    /**
     * Fetch value from poly by key name
     *
     * @return value of null if poly does not have such key
     */
    @Override
    public <T> T fetch(String name) {
        // A missing key and a key mapped to null both return null here.
        if (!super.containsKey(name)) {
            return null;
        }
        // Unchecked cast: a wrong T fails at the caller's assignment, not here.
        return (T) get(name);
    }

    @Override
    public <T> T fetch(String name, T defaultValue) {
        // A key present with a null value returns null, not defaultValue; only an absent key gives
        // the default.
        if (super.containsKey(name)) {
            return (T) get(name);
        }
        return defaultValue;
    }

    public String getLink() {
        return fetch("link");
    }

    public String get_id() {
        return fetch("_id");
    }

    @Override
    public BasicPoly link(String link) {
        put("link", link);
        return this;
    }

    @Override
    public String link() {
        return fetch("link");
    }

    public void setLink(String link) {
        put("link", link);
    }

    public void set_id(String _id) {
        put("_id", _id);
    }

    @Override
    public <T, P extends Poly> P with(String key, T value) {
        put(key, value);
        // Returns this, so chained with() calls all write into the same map.
        return (P) this;
    }
}
