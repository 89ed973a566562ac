package com.dradato.polydata.android.storageclient.library;

public final class R {
}
