/*
 * Response carrying an ordered list of BasicPoly objects as data, next to the inherited version
 * and links; data() and getData() return the same field.
 */
package com.dradato.polydata.android.storageclient.model;

import com.dradato.polydata.domain.BasicPoly;

import java.util.List;

/**
 * List of Poly objects response
 */
public class PolyListsResponse extends AbstractResponse {

    private List<BasicPoly> data;

    public List<BasicPoly> data() {
        return data;
    }

    public List<BasicPoly> getData() {
        return data;
    }

    public void setData(List<BasicPoly> data) {
        this.data = data;
    }
}
