/*
 * Checked exception for client-side failures, built with no message, a message, or a message plus
 * cause.
 */
package com.dradato.polydata.android.storageclient;

public class PolyClientException extends Exception {

    public PolyClientException() {
    }

    public PolyClientException(String detailMessage) {
        super(detailMessage);
    }

    public PolyClientException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
