package com.dradato.polydata.domain;

import java.io.Serializable;
import java.util.List;

/**
 * List of poly objects
 */
public interface PolyList<T extends Poly> extends Serializable, List<T> {

}
