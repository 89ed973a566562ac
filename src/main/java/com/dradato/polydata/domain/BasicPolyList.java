/*
 * Concrete, mutable list of BasicPoly objects that meets the PolyList contract by extending
 * ArrayList.
 */
package com.dradato.polydata.domain;

import java.util.ArrayList;

/**
 * Simple implementation of List<Poly> object
 */
public class BasicPolyList extends ArrayList<BasicPoly> implements PolyList<BasicPoly> {

    public static BasicPolyList newList() {
        return new BasicPolyList();
    }

}
