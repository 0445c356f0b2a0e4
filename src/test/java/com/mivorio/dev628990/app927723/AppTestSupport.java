/*
 * Static helpers shared by the Robolectric tests. They drive the main looper, read resources and
 * assets to compare against what the screens show, build context menus as a long press would, and
 * control the storage permission and the public Pictures folder that the wallpaper tests write
 * into.
 */
package com.mivorio.dev628990.app927723;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/** What the app's tests share: waiting on the main looper, menus, photos and permissions. */
final class AppTestSupport {
    static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Name of the folder under the public Pictures directory that picturesDir points at.
     */
    static final String PICTURES = "Saludos-Lindos Mensajes para cada día";

    /** The eight galleries, each as its name and the index of its asset folder. */
    static Collection<Object[]> galleries() {
        // Names run from Gallery198553 to Gallery198560 with folder indexes 0 to 7, so index i
        // pairs with Gallery(198553 + i).
        List<Object[]> galleries = new ArrayList<Object[]>();
        for (int i = 0; i < 8; i++) {
            galleries.add(new Object[]{"Gallery" + (198553 + i), i});
        }
        return galleries;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, giving background decodes time. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Tries up to 200 rounds of idling plus a 10 ms sleep, about two seconds, before failing.
        // The sleep gives thread-pool decodes time to finish and post their onPostExecute.
        for (int i = 0; i < 200; i++) {
            // Idling runs the posted work, such as onPostExecute, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    static void idleFor(long millis) {
        // Advances the paused looper's clock and runs delayed posts that fall due within millis,
        // such as the ad load; idleFor(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String[] array(Context context, String name) {
        // Looks up an array by name, such as <gallery>_photo_files; an unknown name gives id 0,
        // and getStringArray then throws.
        return context.getResources().getStringArray(
                context.getResources().getIdentifier(name, "array", context.getPackageName()));
    }

    static int colorOf(Drawable drawable) {
        assertNotNull(drawable);
        // Compares only the top-left pixel; the cast fails for any drawable that is not a
        // BitmapDrawable.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    static int assetColor(String path) throws IOException {
        try (InputStream in = app().getAssets().open(path)) {
            // The expected colour for colorOf, decoded from the asset itself at full size.
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    static byte[] assetBytes(String path) throws IOException {
        try (InputStream in = app().getAssets().open(path)) {
            return readAll(in);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream; the caller
        // closes the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The long-press menu that the view builds, as the framework asks for it. */
    static Menu contextMenu(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // Fills the menu through the view's own context-menu path, which includes the listener
        // that registerForContextMenu installed.
        view.createContextMenu(menu);
        return menu;
    }

    static MenuItem itemOfGroup(Menu menu, int group) {
        for (int i = 0; i < menu.size(); i++) {
            // Returns the first item in that group, or null when no item matches.
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    static File picturesDir() {
        // The folder that the wallpaper copy lands in, under the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PICTURES);
    }

    static void setPermission(boolean granted) {
        if (granted) {
            // Changes what the shadowed application reports when the app checks the permission.
            shadowOf(app()).grantPermissions(PERMISSION);
        } else {
            shadowOf(app()).denyPermissions(PERMISSION);
        }
    }

    /** The intent inside the chooser that the activity started last, or null. */
    static Intent startedChoice(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Expects a chooser that wraps the real intent in EXTRA_INTENT. getNextStartedActivity
        // also removes it from the queue, so the next call sees the following start.
        return chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
