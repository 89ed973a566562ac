package com.dradato.polydata.storage;

import com.dradato.polydata.domain.Poly;

/**
 * Adds persist and remove to PolyStorage; remove returns false when no poly has that id.
 */
public interface ChangablePolyStorage extends PolyStorage {

    /**
     * Persists poly object in storage
     */
    <P extends Poly> P persist(P object);

    /**
     * Removes poly from storage
     *
     * @param id poly id
     * @return true if poly found and removed
     */
    boolean remove(String id);

}
