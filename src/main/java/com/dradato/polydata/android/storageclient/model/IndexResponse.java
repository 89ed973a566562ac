package com.dradato.polydata.android.storageclient.model;

/**
 * Main index response
 */
public class IndexResponse extends AbstractResponse {
}
