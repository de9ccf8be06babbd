package com.alnerio.ipcam;

import android.database.Cursor;

/**
 * One stored camera, a row of the ipcam table. Id 0 means a camera that is not stored yet.
 */
public class CamRecord {

	public long id = 0;
	public String name = null;
	public String url = null;
	public int demo = 0;
	public int manual = 0;
	public int failed = 0;
	public int type = 0;

	public CamRecord() {}

	/**
	 * Reads the current row of a cursor from CamDatabase.queryCams.
	 */
	public CamRecord(Cursor cursor) {
		id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		name = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
		demo = cursor.getInt(cursor.getColumnIndexOrThrow("isdemo"));
		manual = cursor.getInt(cursor.getColumnIndexOrThrow("manual"));
		failed = cursor.getInt(cursor.getColumnIndexOrThrow("failed"));
		type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
	}
}
