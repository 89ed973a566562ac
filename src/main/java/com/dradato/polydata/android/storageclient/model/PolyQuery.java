/*
 * Parameters for a paged poly listing: an optional tag, a page number, a page size and a
 * random-order flag, each with a plain getter and setter and no range checks.
 */
package com.dradato.polydata.android.storageclient.model;

/**
 * Query for list of polys
 */
public class PolyQuery {


    public static final Long DEFAULT_ITEM_PER_PAGE = 30L;

    private String tag;

    /**
     * A new query asks for page 0 with DEFAULT_ITEM_PER_PAGE (30) items unless changed; the
     * setters accept null or any number.
     */
    private Long page = 0L;

    private Long itemPerPage = DEFAULT_ITEM_PER_PAGE;

    private Boolean randomOrder;

    public Long getItemPerPage() {
        return itemPerPage;
    }

    public Long getPage() {
        return page;
    }

    public Boolean getRandomOrder() {
        return randomOrder;
    }

    public String getTag() {
        return tag;
    }

    public void setItemPerPage(Long itemPerPage) {
        this.itemPerPage = itemPerPage;
    }

    public void setPage(Long page) {
        this.page = page;
    }

    public void setRandomOrder(Boolean randomOrder) {
        this.randomOrder = randomOrder;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // randomOrder is left out of this text, so two queries that differ only in that flag print
        // the same.
        return "PolyQuery{" +
                "tag='" + tag + '\'' +
                ", page=" + page +
                ", itemPerPage=" + itemPerPage +
                '}';
    }
}
