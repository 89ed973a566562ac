package com.dradato.polydata.domain;

/**
 * Poly object: a map of named values with an id and a link
 */
public interface Poly {

    Poly _id(String id);

    String _id();

    <T> T fetch(String name);

    <T> T fetch(String name, T defaultValue);

    Poly link(String link);

    String link();

    <T, P extends Poly> P with(String key, T value);
}
