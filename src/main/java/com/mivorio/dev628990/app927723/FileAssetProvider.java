/*
 * Serves files packaged in the app's assets through a content provider, and reports every one as a
 * JPEG image. The URI path, minus its leading slash, is the asset name. onCreate caches the
 * AssetManager that openAssetFile, openTypedAssetFile and query use to open that name. Insert,
 * delete and update change nothing.
 */
package com.mivorio.dev628990.app927723;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	private AssetManager assetManager;

	/**
	 * Builds the message from the app's unable_to_open_file string and the URI, read through the
	 * application instance.
	 */
	private static String buildErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * The same type is returned for any URI, whatever asset it names.
	 */
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	public Uri insert(Uri uri, ContentValues contentValues) {
		return null;
	}

	public boolean onCreate() {
		// Every open and query call reads this field.
		this.assetManager = getContext().getAssets();
		return true;
	}

	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// For a URI whose path is /photo.jpg, the asset opened is photo.jpg.
		String path = uri.getPath().substring(1);
		if (path != null) {
			try {
				return this.assetManager.openFd(path);
			} catch (IOException e) {
			}
		}
		// A failed openFd is swallowed above and ends here as a FileNotFoundException with the
		// localized message.
		throw new FileNotFoundException(buildErrorMessage(uri));
	}

	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	/**
	 * Ignores the MIME filter and options, and opens the asset just as openAssetFile does.
	 */
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String path = uri.getPath().substring(1);
		if (path != null) {
			try {
				return this.assetManager.openFd(path);
			} catch (IOException e) {
			}
		}
		throw new FileNotFoundException(buildErrorMessage(uri));
	}

	/**
	 * Opens the asset only to read its length, closes it again, and returns one row describing it.
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		long length = 0;
		String path = uri.getPath().substring(1);
		if (path != null) {
			try {
				AssetFileDescriptor descriptor = this.assetManager.openFd(path);
				if (descriptor != null) {
					length = descriptor.getLength();
					try {
						descriptor.close();
					} catch (IOException ignored) {
					}
				}
			} catch (IOException ignored) {
			}
		}
		// The size column is left out when the asset length is unknown.
		String[] columns = length == 0 ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		MatrixCursor matrixCursor = new MatrixCursor(columns);
		// length stays 0 when the asset could not be opened or is empty, so the row has three
		// values: name, type and data.
		if (length == 0) {
			Object[] row = new Object[3];
			row[0] = uri.getLastPathSegment();
			row[1] = "image/jpeg";
			row[2] = uri.getLastPathSegment();
			matrixCursor.addRow(row);
		} else {
			// For a 2048-byte asset named photo.jpg, this row holds photo.jpg, 2048, image/jpeg
			// and photo.jpg.
			Object[] rowWithSize = new Object[4];
			rowWithSize[0] = uri.getLastPathSegment();
			rowWithSize[1] = length;
			rowWithSize[2] = "image/jpeg";
			rowWithSize[3] = uri.getLastPathSegment();
			matrixCursor.addRow(rowWithSize);
		}
		return matrixCursor;
	}

	public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
		return 0;
	}
}
