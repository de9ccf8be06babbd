/*
 * Stores camera records in one SQLite table, ipcam, at schema version 3, and maps rows to
 * CamRecord objects. Every read goes through queryCams, which fixes the column list and sorts by
 * _id, so loadCams and loadCam both see rows in id order. saveCam picks insert or update from the
 * record's id, where 0 means the record is not yet stored.
 */
package com.alnerio.ipcam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class CamDatabase extends SQLiteOpenHelper {
    
	public CamDatabase(Context context) {
		// Version 3 drives onUpgrade, so raising it needs a matching step there and the column in
		// onCreate.
		super(context, "ipcam.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE ipcam (_id INTEGER PRIMARY KEY,isdemo INTEGER DEFAULT 0,title TEXT,manual INTEGER DEFAULT 0,type INTEGER DEFAULT 0,failed INTEGER DEFAULT 0,url TEXT )");
	}

	/**
	 * Adds the columns that are missing in older versions of the database.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Each step runs for every older version. A version 1 database gets failed, manual and
		// type in turn, while a version 2 one gets only type.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE ipcam ADD COLUMN failed INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE ipcam ADD COLUMN manual INTEGER DEFAULT 0");
		}
		
		if (oldVersion < 3) {
			db.execSQL("ALTER TABLE ipcam ADD COLUMN type INTEGER DEFAULT 0");
		}
			
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);		
	}

	
	// ----------------------- DATABASE ACTIONS ---------------------------
	
	public Cursor queryCams(String where, String[] whereArgs) {
		SQLiteDatabase db = getReadableDatabase();
		return db.query("ipcam", new String[] {"_id", "title", "url", "isdemo", "manual", "failed", "type"}, where, whereArgs, null, null, "_id");
	}
    

	public Cursor queryAllCams() {
		return queryCams(null, null);
	}
	
    public ArrayList loadCams() {
		// An empty table yields an empty list, never null.
		ArrayList result = new ArrayList();
		Cursor cursor = queryAllCams();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					CamRecord cam = new CamRecord(cursor);
					result.add(cam);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}	

	public boolean saveCam(CamRecord cam) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", cam.name);
		values.put("url", cam.url);
		values.put("isdemo", cam.demo);
		values.put("manual", cam.manual);
		values.put("failed", cam.failed);
		values.put("type", cam.type);

		boolean result = true;
		// Id 0 marks a new record, so it is inserted; any other id updates its row. The call
		// reports success only when exactly one row changed, so an id with no row returns false.
		if (cam.id == 0) {
			// Create new record
			if (db.insert("ipcam", "title",
					values) == -1) {
				result = false;
			}
		} else {
			// Update current record
			if (db.update("ipcam", values, "_id=?",
					new String[] { String.valueOf(cam.id) }) != 1) {
				result = false;
			}
		}
		return result;
	}
	
    public CamRecord loadCam(long id) {
		CamRecord camRecord = null;
		// Id 0 is never stored, so it returns null without querying; an id with no matching row
		// also returns null.
		if (id != 0) {
			Cursor cursor = queryCams("_id=?",
					new String[] { String.valueOf(id) });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					camRecord = new CamRecord(cursor);
				}
				cursor.close();
			}
		}
		return camRecord;
	}
    

	public long nextCamId() {
		SQLiteDatabase db = getReadableDatabase();
		// Sorting by _id descending puts the largest id first, so ids 1 and 4 give 5, and an empty
		// table leaves 0.
		Cursor c = db.query("ipcam", new String[] {"_id"},null,null,null,null, "_id DESC");
		long nextId = 0;
		if (c != null) {
			if (c.moveToNext()) {
				nextId = c.getLong(0) + 1;
			}
			c.close();
		}
		return nextId;
	}

	public void deleteCam(CamRecord cam) {
		SQLiteDatabase db = getWritableDatabase();
		int del = db.delete("ipcam", "_id=?", new String[] {String.valueOf(cam.id)});
		// del is the number of rows removed, 0 when no row had this id.
		Log.d("IPCAM", "Result of delete: " + del);
	}	

	
}
