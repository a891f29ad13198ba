// Stand-in of the device's media store (authority "media", its images) for running here: an SQLite table, files in the app's cache folder.
package com.cytavio.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/** Registered with Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY). */
public class MediaStoreProvider extends ContentProvider {

	private static final String TABLE = "images";

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		this.mHelper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.Images.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ MediaStore.Images.Media.DISPLAY_NAME + " TEXT, "
						+ MediaStore.Images.Media.TITLE + " TEXT, " + MediaStore.Images.Media.MIME_TYPE + " TEXT, "
						+ MediaStore.Images.Media.DATE_ADDED + " INTEGER, " + MediaStore.Images.Media.DATE_MODIFIED + " INTEGER, "
						+ MediaStore.Images.Media.IS_PENDING + " INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final ContentValues row = new ContentValues(values);
		final String displayName = row.getAsString(MediaStore.Images.Media.DISPLAY_NAME);
		if (displayName != null && !row.containsKey(MediaStore.Images.Media.TITLE)) {
			final int dot = displayName.lastIndexOf('.');
			row.put(MediaStore.Images.Media.TITLE, dot > 0 ? displayName.substring(0, dot) : displayName);
		}
		// DATE_ADDED is stored only as the caller gives it, so a row without it keeps null in this
		// stub, whereas the platform's media store sets it on insert.
		final long id = this.mHelper.getWritableDatabase().insert(TABLE, null, row);
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return this.mHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return this.mHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final String where = where(uri, selection);
		final SQLiteDatabase db = this.mHelper.getWritableDatabase();
		try (Cursor rows = db.query(TABLE, new String[] { MediaStore.Images.Media._ID }, where, selectionArgs, null, null, null)) {
			while (rows.moveToNext()) {
				file(rows.getLong(0)).delete();
			}
		}
		return db.delete(TABLE, where, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Always null in this stub, unlike the platform's media store, which answers an image
		// item's MIME type.
		return null;
	}

	private File file(long id) {
		return new File(getContext().getCacheDir(), "media_" + id);
	}

	private static String where(Uri uri, String selection) {
		if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
			return selection;
		}
		final String id = MediaStore.Images.Media._ID + "=" + ContentUris.parseId(uri);
		return selection == null ? id : id + " AND (" + selection + ")";
	}
}
