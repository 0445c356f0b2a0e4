/*
 * Checks the content provider through ContentResolver, as another app would. Opening a URI made of
 * the provider authority and an asset path must return the asset's exact bytes. getType and the
 * query cursor must describe the asset by name, size and MIME type. A path with no asset must fail
 * to open, yet still query with a name and no size column.
 */
package com.mivorio.dev628990.app927723;

import static com.mivorio.dev628990.app927723.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.InputStream;

/** The provider as another app uses the grid's shared URIs. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String ASSET = "Gallery198554/gallery_1/photo_2.jpg";
    private static final String BASE = "content://com.mivorio.dev628990.app927723.provider.FileAssetProvider/";

    @Test
    public void opensTheSharedAssetAndDescribesIt() throws Exception {
        ContentResolver resolver = app().getContentResolver();
        Uri uri = Uri.parse(BASE + ASSET);
        try (InputStream in = resolver.openInputStream(uri)) {
            // Compares byte for byte with the asset read directly, so the provider must stream the
            // file unchanged.
            assertArrayEquals(assetBytes(ASSET), readAll(in));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            // The size column must equal the asset's full byte count.
            assertEquals(assetBytes(ASSET).length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
    }

    @Test
    public void aMissingAssetIsNotFoundAndHasNoSize() {
        Uri uri = Uri.parse(BASE + "Gallery198554/gallery_1/none.jpg");
        try {
            app().getContentResolver().openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The exception message must be the app's unable_to_open_file string formatted with
            // the URI.
            assertEquals(app().getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
        try (Cursor cursor = app().getContentResolver().query(uri, null, null, null, null)) {
            // -1 means the cursor has no _size column at all for a missing asset, rather than a
            // size of zero.
            assertEquals(-1, cursor.getColumnIndex("_size"));
            // The row still exists, and its display name is the URI's last path segment.
            assertTrue(cursor.moveToFirst());
            assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
        }
    }
}
