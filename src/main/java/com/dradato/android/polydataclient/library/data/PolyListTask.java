/*
 * A Chronos operation that loads the polys for a list of ids through PolyDataManager.findPolys.
 * The result keeps the order of the ids and skips ids the server lacks. A PolyClientException is
 * wrapped in a RuntimeException so the operation fails, and the list arrives as a PolyListLoader.
 */
package com.dradato.android.polydataclient.library.data;

import com.dradato.polydata.android.storageclient.PolyClientException;
import com.dradato.polydata.domain.BasicPolyList;
import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;

import java.util.List;

/**
 * Loads the polys with the given ids, in the order of the ids
 */
public class PolyListTask extends ChronosOperation<BasicPolyList> {

    /**
     * The list is kept as passed, without a copy. Changing it before run executes changes which
     * polys are requested.
     */
    private final List<String> ids;

    public PolyListTask(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public BasicPolyList run() {
        try {
            return PolyDataManager.getInstance().findPolys(ids);
        } catch (PolyClientException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Class<? extends ChronosOperationResult<BasicPolyList>> getResultClass() {
        return PolyListLoader.class;
    }

    public static final class PolyListLoader extends ChronosOperationResult<BasicPolyList> {

    }
}
