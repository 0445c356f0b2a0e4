/*
 * The constructor fixes the target size on the calling thread. doInBackground decodes the asset
 * twice: first bounds only, to choose a power-of-two sample size, then the pixels. onPostExecute,
 * back on the main thread, stores the result in ImageCache and sets it on the view. A failed read
 * or an undecodable asset yields null, which leaves both the cache and the view untouched.
 */
package com.mivorio.dev628990.app927723;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, scaled down to the view's size where it has one, and caches
 * it. The view shows it only while its tag still names that path, so a recycled cell never shows
 * another cell's photo.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String assetPath;
    private final Context appContext;
    private final int targetWidth;
    private final int targetHeight;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        this.appContext = view.getContext().getApplicationContext();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Prefers the measured width. Before layout it falls back to the layout param, where
        // MATCH_PARENT and WRAP_CONTENT are negative; a missing param gives 0. Both cases skip
        // scaling below.
        this.targetWidth = view.getWidth() > 0 ? view.getWidth() : params != null ? params.width : 0;
        this.targetHeight = view.getHeight() > 0 ? view.getHeight() : params != null ? params.height : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled. The stream is
            // closed, and decode reopens the asset for the real pass.
            decode(options);
            options.inSampleSize = 1;
            if (targetWidth > 0 && targetHeight > 0) {
                // Doubles the sample size while the next halving still stays at least as large as
                // the target in both dimensions. Example: a 1600x1200 asset for a 300x200 view
                // passes at 800x600 and at 400x300 but stops at 200x150, so inSampleSize ends at
                // 4.
                while (options.outWidth / (options.inSampleSize * 2) >= targetWidth
                        && options.outHeight / (options.inSampleSize * 2) >= targetHeight) {
                    options.inSampleSize *= 2;
                }
            }
            // Must be turned off again, or the second decode would also return only bounds and no
            // bitmap.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            // decodeStream gives null for data it cannot decode, and that is passed on as no
            // result.
            return bitmap == null ? null : new BitmapDrawable(appContext.getResources(), bitmap);
        } catch (IOException e) {
            Log.w("ImageLoadTask", "Cannot read " + assetPath, e);
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = appContext.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // Closes the asset stream even when decoding throws, for both passes.
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        // Caches before the tag check, so the photo is kept even when the view has since moved on
        // to another path.
        ImageCache.getInstance(appContext).put(assetPath, drawable);
        // The tag names the path the view is waiting for; PhotoViewerFragment sets it just before
        // starting this task.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
