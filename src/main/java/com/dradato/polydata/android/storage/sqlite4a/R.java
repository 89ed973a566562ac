package com.dradato.polydata.android.storage.sqlite4a;

public final class R {
}
