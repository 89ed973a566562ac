/*
 * Response carrying BasicPoly objects keyed by string as data, next to the inherited version and
 * links; data() and getData() both return that field, null until set.
 */
package com.dradato.polydata.android.storageclient.model;

import com.dradato.polydata.domain.BasicPoly;

import java.util.Map;

/**
 * Map of Poly objects response
 */
public class PolyMapResponse extends AbstractResponse {

    private Map<String, BasicPoly> data;

    public Map<String, BasicPoly> data() {
        return data;
    }

    public Map<String, BasicPoly> getData() {
        return data;
    }

    public void setData(Map<String, BasicPoly> data) {
        this.data = data;
    }
}
