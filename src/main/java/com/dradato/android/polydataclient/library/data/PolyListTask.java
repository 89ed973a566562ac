package com.dradato.android.polydataclient.library.data;

import com.c.a.e_2;
import com.dradato.polydata.android.storageclient.PolyClientException;
import com.dradato.polydata.domain.BasicPolyList;

import java.util.List;

/**
 * Loads the polys with the given ids, in the order of the ids
 */
public class PolyListTask extends com.c.a.d_2 {

    private final List<String> ids;

    public PolyListTask(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public Object a() {
        try {
            return PolyDataManager.getInstance().findPolys(ids);
        } catch (PolyClientException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Class<? extends e_2<BasicPolyList>> b() {
        return PolyListLoader.class;
    }

    public static final class PolyListLoader extends e_2<BasicPolyList> {

    }
}
