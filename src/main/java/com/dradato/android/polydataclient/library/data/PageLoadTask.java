package com.dradato.android.polydataclient.library.data;

import com.dradato.android.polydataclient.library.model.PolyQuery2;
import com.dradato.polydata.android.storageclient.PolyClientException;

public class PageLoadTask extends com.c.a.d_2 {

    /**
     * Defaults to reloading the current page when setPage is never called.
     */
    private PageTarget page = PageTarget.CURRENT_PAGE;

    @Override
    public Object a() {
        return loadPage();
    }

    public void setPage(PageTarget page) {
        this.page = page;
    }

    @Override
    public Class<? extends com.c.a.e_2<PolyQuery2>> b() {
        return com.dradato.android.polydataclient.library.data.PageLoadTask.PageLoadResult.class;
    }

    /**
     * Client failures are rethrown as a RuntimeException wrapping the PolyClientException, so
     * callers never get a null result for them.
     */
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

    /**
     * Picks the PolyDataManager call loadPage makes: queryPage, nextPage or previousPage.
     */
    public enum PageTarget {
        CURRENT_PAGE, NEXT, BACK
    }

    public static final class PageLoadResult extends com.c.a.e_2<PolyQuery2> {

    }

}
