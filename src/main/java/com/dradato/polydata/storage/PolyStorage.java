package com.dradato.polydata.storage;

import com.dradato.polydata.domain.Poly;

import java.util.Collection;

/**
 * Storage of poly objects
 *
 * Various data storage pull java objects from storage by ID
 */
public interface PolyStorage {

    /**
     * Attempts to fetch object from storage
     *
     * @return object with id or null if object does not present in storage
     */
    <P extends Poly> P fetchById(String id);

    /**
     * Returns list of all objects of storage
     *
     * @return list of objects or empty list if storage does not contains objects
     */
    Collection<? extends Poly> list();

    /**
     * Fetch metadata information about storage
     *
     * @return metadata poly object (might be not present)
     */
    <P extends Poly> P metadata();

    /**
     * Return number of items in storage
     */
    long size();
}
