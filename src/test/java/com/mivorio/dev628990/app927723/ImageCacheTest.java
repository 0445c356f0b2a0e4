/*
 * Exercises the shared image cache and its load task the way grid adapters use them. A lookup that
 * misses returns null and hands loading to the given task. The task later fills the view, and only
 * if the view's tag still names the photo. Later lookups return the stored drawable.
 */
package com.mivorio.dev628990.app927723;

import static com.mivorio.dev628990.app927723.AppTestSupport.*;
import static org.junit.Assert.*;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cache and its load task, as the grid adapters use them. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    /**
     * An asset path whose decoded colour is compared with the colour of the drawable the view ends
     * up showing.
     */
    private static final String PHOTO = "Gallery198556/gallery_3/photo_1.jpg";

    @Test
    public void loadsOnceThenServesTheCachedDrawable() throws Exception {
        ImageCache cache = ImageCache.getInstance(app());
        final ImageView view = new ImageView(app());
        view.setTag(PHOTO);
        // The first lookup misses, returns null and starts the task, which loads the photo off the
        // calling thread.
        assertNull(cache.getDrawable(PHOTO, new ImageLoadTask(view, PHOTO)));
        waitUntil(() -> view.getDrawable() != null);
        assertEquals(assetColor(PHOTO), colorOf(view.getDrawable()));
        // With a null task, a hit returns the very drawable the task set on the view.
        assertSame(view.getDrawable(), cache.getDrawable(PHOTO, null));
    }

    @Test
    public void aRecycledViewKeepsThePhotoOfItsNewTag() throws Exception {
        ImageCache cache = ImageCache.getInstance(app());
        ImageView view = new ImageView(app());
        view.setTag(PHOTO);
        cache.getDrawable(PHOTO, new ImageLoadTask(view, PHOTO));
        // Recycled for another cell whose photo came from the cache at once.
        view.setTag(null);
        // The cache filling up marks the task as done, so the null check below runs only after the
        // task could have touched the view.
        waitUntil(() -> cache.getDrawable(PHOTO, null) != null);
        assertNull(view.getDrawable());
    }
}
