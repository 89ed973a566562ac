/*
 * Loads one page of poly query results in the background through Chronos. The caller picks
 * CURRENT_PAGE, NEXT or BACK with setPage before the task runs, and loadPage maps that choice onto
 * the matching PolyDataManager call. The resulting PolyQuery2 is delivered wrapped in
 * PageLoadResult.
 */
package com.dradato.android.polydataclient.library.data;

import com.dradato.android.polydataclient.library.model.PolyQuery2;
import com.dradato.polydata.android.storageclient.PolyClientException;
import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;

public class PageLoadTask extends ChronosOperation<PolyQuery2> {

    /**
     * Defaults to CURRENT_PAGE, so a task started without setPage queries the current page again.
     */
    private PageTarget page = PageTarget.CURRENT_PAGE;

    @Override
    public PolyQuery2 run() {
        return loadPage();
    }

    public void setPage(PageTarget page) {
        this.page = page;
    }

    @Override
    public Class<? extends ChronosOperationResult<PolyQuery2>> getResultClass() {
        return PageLoadResult.class;
    }

    public PolyQuery2 loadPage() {
        PolyQuery2 polyQuery2 = null;

        try {
            switch (page) {
                case CURRENT_PAGE:
                    polyQuery2 = PolyDataManager.getInstance().queryPage();
                    break;
                case NEXT:
                    polyQuery2 = PolyDataManager.getInstance().nextPage();
                    break;
                case BACK:
                    polyQuery2 = PolyDataManager.getInstance().previousPage();
                    break;
            }
        } catch (PolyClientException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return polyQuery2;
    }

    public enum PageTarget {
        CURRENT_PAGE, NEXT, BACK
    }

    public static final class PageLoadResult extends ChronosOperationResult<PolyQuery2> {

    }

}
