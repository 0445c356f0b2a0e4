/*
 * Builds one page from its argument Bundle: the title and caption texts, the caption visibility,
 * and an asset path whose photo comes from ImageCache or, on a miss, from an ImageLoadTask that
 * fills the view later. Caption visibility is written back into the arguments, so a page the
 * framework recreates keeps the latest state. The cache handed to newInstance lives only in a
 * field and is not kept across recreation.
 */
package com.mivorio.dev628990.app927723;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of a photo screen: the photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";
    private static final long FADE_MS = 200;

    private ImageCache imageCache;
    private View captionView;

    /**
     * Everything but the cache goes into the arguments, which the framework keeps when it
     * recreates the fragment; the cache is only a plain field.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View root = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) root.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) root.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        captionView = root.findViewById(R.id.photo_text);
        // GONE rather than INVISIBLE, so the hidden text takes no space in the layout.
        captionView.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) root.findViewById(R.id.photo);
        // A long press opens the screen's wallpaper and share menu.
        getActivity().registerForContextMenu(photo);
        // A page rebuilt from saved state has no cache handed in.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        // The tag marks the path this view waits for. ImageLoadTask sets its drawable only while
        // the tag still equals this path.
        photo.setTag(assetPath);
        // On a miss, getDrawable starts the task and returns null, and the photo arrives later on
        // the main thread; on a hit, no task is started.
        BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a hit, no load is pending for this view, so the waiting mark is cleared.
            photo.setTag(null);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped together with the view, so a later setCaptionVisible only updates the argument.
        captionView = null;
    }

    /** Shows or hides the title and caption, fading them when animate. */
    public void setCaptionVisible(final boolean visible, boolean animate) {
        // Stored first, so the choice holds even when there is no view yet and survives
        // recreation.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captionView == null) {
            return;
        }
        final View view = captionView;
        // Cancels any running fade. A cancelled animation skips its end action, so an old fade
        // cannot undo this new state.
        view.animate().cancel();
        if (!animate) {
            // Resets an alpha that a cancelled fade may have left part-way.
            view.setAlpha(1f);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        // Fading in from hidden starts fully transparent; a view that is already shown fades from
        // its current alpha.
        if (visible && view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(visible ? 1f : 0f).setDuration(FADE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Visibility settles only when the fade ends, and alpha returns to 1 so that a
                // later show without animation is opaque.
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
                view.setAlpha(1f);
            }
        });
    }
}
