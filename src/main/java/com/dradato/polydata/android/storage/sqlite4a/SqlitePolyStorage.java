/*
 * Stores polys in an on-device SQLite database named after the store, in one table keyed by _id
 * that holds each poly as Jackson JSON. persist writes or replaces a row, while fetchById and list
 * parse rows back into BasicPoly in rowid order. metadata reports the name and row count. Reads
 * and writes open the database through SQLiteOpenHelper on the calling thread.
 */
package com.dradato.polydata.android.storage.sqlite4a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradato.polydata.domain.BasicPoly;
import com.dradato.polydata.domain.Poly;
import com.dradato.polydata.storage.ChangablePolyStorage;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Poly storage in an SQLite database on the device: each poly kept whole, as JSON, under its _id
 */
public class SqlitePolyStorage extends SQLiteOpenHelper implements ChangablePolyStorage {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private final String name;

    public SqlitePolyStorage(Context context, String name) {
        // The file is name + ".db", for example likes.db, at schema version 1. onCreate runs only
        // when that file is new.
        super(context, name + ".db", null, 1);
        this.name = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The poly column is NOT NULL, so every row carries a whole JSON document.
        db.execSQL("CREATE TABLE polys (_id TEXT PRIMARY KEY, poly TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public <P extends Poly> P persist(P object) {
        ContentValues values = new ContentValues();
        values.put("_id", object._id());
        try {
            values.put("poly", OBJECT_MAPPER.writeValueAsString(object));
        } catch (IOException e) {
            throw new IllegalArgumentException("Poly " + object._id() + " can't be stored", e);
        }
        // REPLACE deletes the row with the same _id and inserts a new one. A poly persisted again
        // therefore gets a new rowid and moves to the end of list().
        getWritableDatabase().insertWithOnConflict("polys", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return object;
    }

    @Override
    public boolean remove(String id) {
        // The result is true only when a row was deleted. An unknown id returns false.
        return getWritableDatabase().delete("polys", "_id = ?", new String[]{id}) > 0;
    }

    @Override
    public <P extends Poly> P fetchById(String id) {
        List<BasicPoly> polys = query("_id = ?", new String[]{id});
        // Rows are always parsed as BasicPoly. The unchecked cast to P fails in the caller if it
        // expects another Poly type.
        return polys.isEmpty() ? null : (P) polys.get(0);
    }

    @Override
    public List<BasicPoly> list() {
        return query(null, null);
    }

    @Override
    public <P extends Poly> P metadata() {
        BasicPoly metadata = BasicPoly.newPoly(name);
        // size is the live row count taken from the table at the time of the call.
        metadata.put("size", size());
        return (P) metadata;
    }

    @Override
    public long size() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "polys");
    }

    private List<BasicPoly> query(String selection, String[] selectionArgs) {
        List<BasicPoly> polys = new ArrayList<>();
        // Ordering by rowid returns polys in the order they were first inserted or last replaced.
        try (Cursor cursor = getReadableDatabase().query("polys", new String[]{"poly"}, selection, selectionArgs, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                polys.add(OBJECT_MAPPER.readValue(cursor.getString(0), BasicPoly.class));
            }
        } catch (IOException e) {
            // Any row that Jackson cannot parse fails the whole query, not just that row.
            throw new IllegalStateException("Stored poly can't be read", e);
        }
        return polys;
    }
}
