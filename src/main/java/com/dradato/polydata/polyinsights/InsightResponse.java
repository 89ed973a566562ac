package com.dradato.polydata.polyinsights;

import com.dradato.polydata.domain.BasicPolyList;

/**
 * Insights server response: one poly per key
 */
public class InsightResponse {

    private BasicPolyList data;

    public BasicPolyList getData() {
        return data;
    }

    public void setData(BasicPolyList data) {
        this.data = data;
    }
}
