package com.dradato.android.polydataclient.library.data;

import com.c.a.e_2;
import com.dradato.polydata.android.storageclient.PolyClientException;
import com.dradato.polydata.android.storageclient.model.IndexResponse;

/**
 * Loads the storage server's index, which the page queries then use
 */
public class IndexTask extends com.c.a.d_2 {

    @Override
    public Object a() {
        try {
            return PolyDataManager.getInstance().loadIndex();
        } catch (PolyClientException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Class<? extends e_2<IndexResponse>> b() {
        return IndexLoader.class;
    }

    public static final class IndexLoader extends e_2<IndexResponse> {

    }
}
