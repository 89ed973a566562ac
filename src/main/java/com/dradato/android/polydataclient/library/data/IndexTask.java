/*
 * Fetches the storage server's index in the background through PolyDataManager, which also keeps
 * it for later page and id queries, so PolyDataManager.init must have run first. The checked
 * PolyClientException is wrapped in a RuntimeException so that run can throw it, and the result is
 * delivered as an IndexLoader.
 */
package com.dradato.android.polydataclient.library.data;

import com.dradato.polydata.android.storageclient.PolyClientException;
import com.dradato.polydata.android.storageclient.model.IndexResponse;
import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;

/**
 * Loads the storage server's index, which the page queries then use
 */
public class IndexTask extends ChronosOperation<IndexResponse> {

    @Override
    public IndexResponse run() {
        try {
            return PolyDataManager.getInstance().loadIndex();
        } catch (PolyClientException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Class<? extends ChronosOperationResult<IndexResponse>> getResultClass() {
        return IndexLoader.class;
    }

    public static final class IndexLoader extends ChronosOperationResult<IndexResponse> {

    }
}
