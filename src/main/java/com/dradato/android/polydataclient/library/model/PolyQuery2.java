package com.dradato.android.polydataclient.library.model;

import com.dradato.polydata.domain.BasicPolyList;

import java.io.Serializable;

/**
 * Polys to list, and the name of the storage that holds them in full (null: the polys are whole)
 */
public class PolyQuery2 implements Serializable {

    private final BasicPolyList polys;

    private final String storage;

    public PolyQuery2(BasicPolyList polys, String storage) {
        this.polys = polys;
        this.storage = storage;
    }

    public static PolyQuery2 fromPolyList(BasicPolyList polys) {
        return new PolyQuery2(polys, null);
    }

    public BasicPolyList getPolys() {
        return polys;
    }

    public String getStorage() {
        return storage;
    }
}
