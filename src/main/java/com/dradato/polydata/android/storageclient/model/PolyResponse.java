/*
 * Response carrying a single BasicPoly as data, next to the inherited version and links; data()
 * and getData() return the same field.
 */
package com.dradato.polydata.android.storageclient.model;

import com.dradato.polydata.domain.BasicPoly;

/**
 * Single poly response
 */
public class PolyResponse extends AbstractResponse {

    private BasicPoly data;

    public BasicPoly data() {
        return data;
    }

    public BasicPoly getData() {
        return data;
    }

    public void setData(BasicPoly data) {
        this.data = data;
    }
}
