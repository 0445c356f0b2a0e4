/*
 * Shows a swipeable pager of photos stored as app assets, with a caption toggle, sharing, and
 * setting a photo as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per entry of
 * three parallel string arrays and keeps weak references to live fragments, so the captions menu
 * item can update pages that are already built. The wallpaper path runs from a menu item through
 * requestStoragePermission and onRequestPermissionsResult to setWallpaperFromAssets. From there
 * applyWallpaper copies the asset to public storage, resolves a MediaStore URI and offers a "set
 * as" chooser; otherwise the asset is streamed straight to WallpaperManager. Sharing copies the
 * asset into private storage and sends a file provider URI. The caption flag survives recreation
 * under the key "CaptionState", and wallpaperPending links a wallpaper change started here to the
 * broadcast receiver's success toast.
 */
package com.mivorio.dev628990.app927723;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery198559_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one checker serves every instance of this activity; isParentReachable asks it
     * about this activity with the key "material".
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    // Whether to open at the position passed in the launching intent
    private boolean useIntentIndex = true;

    // Setting photos as wallpaper is not offered on restricted devices
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    // Whether the captions toggle is offered
    private boolean captionsEnabled = true;
    /**
     * Gates the share options item, the share context item and both share intent builders; while
     * true, sharing is offered everywhere.
     */
    private boolean shareEnabled = true;

    // Set while a wallpaper change started here is pending
    private boolean wallpaperPending = false;

    /**
     * Field initializers run in order, so this copies captionsEnabled, which is already set.
     * onCreate and onRestoreInstanceState overwrite it, and each fragment the adapter creates
     * receives the value current at that moment.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Stays null until onCreate; onCreate fetches it before the adapter exists, so every fragment
     * built by getItem receives the cache.
     */
    private ImageCache imageCache = null;
    /**
     * requestStoragePermission sets this to 2 before the rationale dialog reads it;
     * onRequestPermissionsResult checks the literal 2, so the two values must stay equal.
     */
    private int permissionRequestCode;
    PhotoViewPager pager;
    PhotoPagerAdapter adapter;
    int themeColor = -1;

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * FragmentStatePagerAdapter can drop fragments for pages far from the current one.
     * fragmentRefs therefore records weak references by position, which lets the captions toggle
     * reach fragments that still exist without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Key is the page position. On destroy an entry is cleared, not removed, so a lookup can
         * return a reference whose get() is null; callers must check both.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PhotoViewerFragment result;
            Resources res = getResources();
            if (res != null) {
                // The three arrays are indexed with the same position, and getCount uses only the
                // photo files array. The titles and captions arrays must therefore be at least as
                // long, or this throws ArrayIndexOutOfBoundsException.
                String[] photoFiles = res.getStringArray(R.array.Gallery198559_photo_files);
                String[] titlesArray = res.getStringArray(R.array.Gallery198559_photo_titles);
                String[] captionsArray = res.getStringArray(R.array.Gallery198559_photo_captions);
                if ((photoFiles != null) && (titlesArray != null) && (captionsArray != null)) {
                    // Builds the asset path from fixed folders; on Android File.separator is "/",
                    // so photo entry "a.jpg" becomes "Gallery198559/gallery_6/a.jpg", the same
                    // form getPhotoFilePath produces.
                    result = PhotoViewerFragment.newInstance("Gallery198559"
                                    + File.separator + "gallery_6"
                                    + File.separator + photoFiles[position],
                            titlesArray[position], captionsArray[position], captionsVisible, imageCache);
                } else {
                    result = null;
                }
            } else {
                result = null;
            }

            return result;
        }

        @Override
        public int getCount() {
            // Reads the array each call, so the page count always equals the number of photo file
            // entries.
            return getResources().getStringArray(R.array.Gallery198559_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already held for this position or creates one
            // through getItem; the cast below assumes each page is a PhotoViewerFragment.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    // Clears the previous reference for this position before replacing it, so only
                    // the newest fragment is tracked.
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(viewerFragment));
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Lets the superclass remove the fragment first, then clears the tracked reference so
            // the captions loop skips this position.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }
    }

    /**
     * Fires on every wallpaper change on the device, but only shows the success toast when
     * wallpaperPending was set by this activity. Resetting the flag keeps later, unrelated changes
     * silent.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast toastSuccess = Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG);
                toastSuccess.show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Kept as one final instance because unregisterReceiver in onDestroy must receive the same
     * object that onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the two unpinned detail styles for their pinned counterparts, and passes any other
        // style through unchanged. For example, a base result of DetailOverrides_UnpinnedNoImage
        // becomes DetailOverrides_PinnedNoImage.
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else {
            if (result == R.style.DetailOverrides_UnpinnedNoImage) {
                result = R.style.DetailOverrides_PinnedNoImage;
            }
        }
        return result;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return Gallery198559_Content.parentChecker.isReachable(this, "material");
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery198559_activity_title);
        // The caption state is read before the adapter exists, so the first fragments get the
        // saved value. If the key is missing from a saved state it defaults to true; with no saved
        // state it comes from captionsEnabled.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true)
                : captionsEnabled;
        // Must come before the adapter is created, because getItem passes imageCache into every
        // new fragment.
        imageCache = ImageCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so success toasts can appear for as long
        // as the activity exists, including while it is paused.
        registerReceiver(wallpaperReceiver, intentFilter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // The gap is 16 dp. At density 2.0 that is 32 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // The adapter is set before setCurrentItem below, since the pager needs a page count to
        // move to a position.
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        int startPosition = -1;
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // "index_position" selects the opening page, and -1 stands for "absent", which leaves
            // the pager on page 0. ViewPager clamps other values into the page range, and passing
            // false jumps there without scrolling.
            startPosition = extras != null ? extras.getInt("index_position", -1) : -1;
            if (startPosition != -1) {
                pager.setCurrentItem(startPosition, false);
            }
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The same ad load runs again in onDelayedAdLoad.
        AdLoader.loadAd(this, contentAdLayout, AdSettings.AdUnitIds.CONTENT);
    }

    /**
     * Returns "" when the position is outside the array or its entry is empty. For example,
     * position 5 with three photo files gives "". Callers test the result with != "", which works
     * because the failure result is always this same literal, while a real path is a newly built
     * string.
     */
    private String getPhotoFilePath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery198559_photo_files);
        String path = "";
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            path = "Gallery198559/gallery_6/" + photoFiles[position];
        }
        return path;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the saved caption flag before the superclass restores state, falling back to true when
     * the key is missing, just as onCreate does with the same bundle.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under "CaptionState", the key that both onCreate and onRestoreInstanceState
            // read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        if (id == R.id.set_as_wallpaper) {
            // Wallpaper is never set directly here; it goes through the permission check, which
            // continues to the current page once write access is held.
            requestStoragePermission();
            result = true;
        } else if (id == R.id.share) {
            // Shares the page visible now; a null chooser, from a failed copy or sharing switched
            // off, silently does nothing.
            Intent shareIntent = createShareChooser(pager.getCurrentItem());
            if (shareIntent != null) {
                startActivity(shareIntent);
            }
            result = true;
        } else if (id == R.id.captions) {
            // The current page is updated with animation through setCaptionState, which can also
            // create it. Other pages change without animation, and only if a live fragment is
            // still referenced. Pages without a fragment pick up the new value from getItem when
            // they are built.
            captionsVisible = !captionsVisible;
            int currentItem = pager.getCurrentItem();
            setCaptionState(currentItem, captionsVisible, true);
            for (int i = 0; i < adapter.getCount(); i++) {
                WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(i);
                PhotoViewerFragment fragment = (PhotoViewerFragment) (fragmentRef != null ? fragmentRef.get() : null);
                if (i != currentItem && fragment != null) {
                    fragment.setCaptionVisible(captionsVisible, false);
                }
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While swiping, both the page at position and the one entering from the right get the
        // current flag without animation, so a page slides in already showing the right state. On
        // the last page, position + 1 is out of range and setCaptionState ignores it.
        setCaptionState(position, captionsVisible, false);
        setCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.pendingSelection = null;
        setCaptionState(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery198559_activity_title);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Ignores positions outside 0..count-1. instantiateItem returns the existing fragment or
     * creates one through getItem, which also records it in fragmentRefs.
     */
    private void setCaptionState(int position, boolean show, boolean animate) {
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)
                    adapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(show, animate);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        boolean handled;

        if (position != -1) {
            // Group ids carry the meaning here, matching onCreateContextMenu: 1 is wallpaper and 3
            // is share. Group 2 is consumed with no action, and any other group goes to the
            // superclass.
            switch (item.getGroupId()) {
                case 1:
                    // Checked again even though the item is only added when enabled, so a
                    // selection with wallpaper switched off is still consumed without acting.
                    if (wallpaperEnabled) {
                        requestStoragePermission();
                    }
                    handled = true;
                    break;

                case 2:
                    handled = true;
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareChooser(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;

                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Item id 0 is shared by both entries; onContextItemSelected tells them apart by the
            // group id given as the first argument.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The captions item is removed when captionsEnabled is false. The set-as-wallpaper
            // item is removed when wallpaperEnabled is false.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // The share item is added in code with id R.id.share, so onOptionsItemSelected handles it
        // in the same branch as an inflated share item would be.
        if (shareEnabled) {
            // single menu item for share
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // SHOW_AS_ACTION_ALWAYS keeps the share icon on the toolbar rather than in the
                // overflow.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void setWallpaperFromAssets(int position) {
        if (wallpaperEnabled) {
            // GINGERBREAD is API level 9, so on every device at that level or above, the chooser
            // path in applyWallpaper runs. The direct stream below runs only on older devices
            // whose helper does not prefer a chooser.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.prefersChooser()) {
                applyWallpaper(position);
            } else {
                String photoPath = getPhotoFilePath(position);
                if (photoPath != "") {
                    try (InputStream is = getResources().getAssets().open(photoPath)) {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast caused by the
                        // change finds the flag set; a failed open or write resets it and shows
                        // the failure toast instead.
                        wallpaperPending = true;
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(is);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast toastFailed = Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG);
                        toastFailed.show();
                    }
                }
            }
        }
    }

    /**
     * Turns the asset into a system image that other apps can open. It saves a copy under public
     * Pictures, finds or creates its MediaStore entry, and sends ACTION_ATTACH_DATA through a
     * chooser with read and write grants. If no activity can handle that, it falls back to the
     * helper or to a direct stream into WallpaperManager.
     */
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            String photoPath = getPhotoFilePath(position);
            if (photoPath != "") {
                Uri uri = saveWallpaperFile(position, wallpaperEnabled);
                File file = new File(uri.getPath());
                uri = findOrInsertMediaUri(this, file);
                // A null URI means there was no MediaStore row and no file on disk to insert, so
                // nothing is launched.
                if (uri != null) {
                    String mimeType = "image/*";
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, mimeType);
                    intent.putExtra("mimeType", mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen handler start in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException x) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openFallback(this);
                        } else {
                            try {
                                //noinspection ConstantConditions
                                if (photoPath != "") {
                                    try (InputStream is = getResources().getAssets().open(photoPath)) {
                                        // Same direct path as in setWallpaperFromAssets: the flag
                                        // is raised before the change so the receiver can show the
                                        // success toast.
                                        wallpaperPending = true;
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(is);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast toastFailed = Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG);
                                        toastFailed.show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri saveWallpaperFile(int position, boolean forWallpaper) {
        String assetPath = getPhotoFilePath(position);
        Uri result = null;
        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String imageFileName;
                String imageFileExtension;
                // Parsing the relative asset path lets getLastPathSegment return the file name:
                // "Gallery198559/gallery_6/sunset.png" gives "sunset.png", and the text from its
                // last "." gives ".png".
                String lastPathSegment = uri.getLastPathSegment();
                imageFileExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                if (forWallpaper) {
                    if ((lastPathSegment != null) && !("".equals(lastPathSegment))) {
                        imageFileExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        imageFileName = "wallpaper";
                    } else {
                        imageFileName = "wallpaper";
                        imageFileExtension = ".jpg";
                    }
                } else {
                    if ((lastPathSegment != null) && !("".equals(lastPathSegment))) {
                        imageFileName = lastPathSegment;
                    } else {
                        imageFileName = "image";
                        imageFileExtension = ".jpg";
                    }
                }
                File storageDir;
                // FROYO is API level 8. From there the public Pictures directory comes from the
                // platform; below it, a Pictures folder is built under the external storage root.
                // Both use the same fixed subfolder name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Saludos-Lindos Mensajes para cada día");
                } else {
                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos-Lindos Mensajes para cada día");
                }
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
                String filePath = storageDir.getAbsolutePath();
                if (filePath != null) {
                    // With wallpaper.png already present, this yields ".../wallpaper1.png", so
                    // earlier copies are never overwritten.
                    filePath = uniqueFileUri(filePath, imageFileName, imageFileExtension);
                }
                if (filePath != null) {
                    result = Uri.parse(filePath);
                    if (result != null) {
                        File imageFile = new File(result.getPath());
                        if (imageFile != null) {
                            AssetManager assets = getResources().getAssets();
                            try {
                                AssetFileDescriptor afd = assets.openFd(assetPath);
                                copyAsset(afd, imageFile);
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                                // The scan broadcast asks the media scanner to index the new file,
                                // so it can appear in MediaStore and galleries.
                                sendBroadcast(scanIntent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    private static String uniqueFileUri(String suggestedLocation, String fileBase, String fileExtension) {
        String fileName = fileBase + fileExtension;
        File file = new File(suggestedLocation, fileName);
        int i = 0;
        while (file.exists()) {
            ++i;
            fileName = fileBase + i + fileExtension;
            file = new File(suggestedLocation, fileName);
        }
        return "file://" + suggestedLocation + File.separator + fileName;
    }

    private static Uri findOrInsertMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        // Looks for an image row whose DATA column equals the file's absolute path; the trailing
        // space in the selection does not change the match.
        Cursor cur = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{path}, null);
        Uri uri = null;
        if (cur != null && cur.moveToFirst()) {
            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            // With no row, one is inserted holding only the path, and only if the file exists;
            // otherwise null is returned. The cursor is closed in either case below.
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, path);
                uri = context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cur != null) {
            cur.close();
        }
        return uri;
    }

    /**
     * Streams the asset in 8 KB chunks until read returns -1. Errors are printed and rethrown to
     * the caller, and the finally block closes input then output; closing the buffered output
     * flushes its last chunk to disk.
     */
    private static void copyAsset(AssetFileDescriptor sourceDescriptor, File destination)
            throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte data[] = new byte[8192];
            is = new BufferedInputStream(sourceDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destination));
            int bytesRead;
            while ((bytesRead = is.read(data)) != -1) {
                os.write(data, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Checks write access to external storage. If it is held, the current page goes straight to
     * setWallpaperFromAssets. If not, the request is made either directly or after a rationale
     * dialog, and the outcome arrives in onRequestPermissionsResult with code 2.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            } else {
                String rationale = getString(R.string.file_save_permission_request);
                showPermissionRationale(rationale, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same listener serves both dialog buttons, so only the positive
                        // button makes the request; cancel simply dismisses.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery198559_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
            }
        } else {
            setWallpaperFromAssets(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 matches requestStoragePermission. On a grant it acts on the page current when the
        // result arrives, which may differ from the page at request time; a denial does nothing.
        // Other codes go to the superclass.
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaperFromAssets(pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    @Override
    public void onDelayedAdLoad() {
        // Repeats the ad load from onCreate into the same layout.
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdSettings.AdUnitIds.CONTENT);
    }

    /**
     * Copies the asset into the app's private files directory and shares it as a content URI from
     * the file provider at authority package name + ".provider". Returns null when sharing is off,
     * the position has no photo, or any step throws.
     */
    private Intent createShareIntent(int position) {
        Intent intent = null;
        if (shareEnabled) {

            // Share a private copy of the photo through the file provider
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoPath = getPhotoFilePath(position);
            if (photoPath != "") {
                // Takes the extension from the last "." in the asset path, so ".../a.png" gives
                // ".png". The name then becomes the current time in milliseconds plus that
                // extension, such as "12345.png", which avoids collisions between shares.
                String imageFileExtension = photoPath.substring(photoPath.lastIndexOf("."));
                String imageFileName = System.currentTimeMillis() + imageFileExtension;
                File myFile = new File(getFilesDir(), imageFileName);
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    AssetManager assetManager = getAssets();
                    is = assetManager.open(photoPath);
                    byte[] buffer = new byte[1024];
                    int length;
                    os = new FileOutputStream(myFile);
                    // InputStream.read returns -1 at the end, which ends the loop; the buffer is
                    // nonempty, so a 0 result would not occur before then.
                    while ((length = is.read(buffer, 0, buffer.length)) > 0) {
                        os.write(buffer, 0, length);
                    }
                    os.close();
                    is.close();
                    Uri photoURI = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", myFile);
                    // The read grant lets the receiving app open the file provider URI, which it
                    // could not reach in private storage otherwise.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                } catch (Exception e) {
                    try { if (os != null) os.close(); } catch (IOException ignored) { }
                    try { if (is != null) is.close(); } catch (IOException ignored) { }
                    // Any failure closes whatever streams were opened and returns null, so callers
                    // launch nothing.
                    intent = null;
                }
            } else {
                intent = null;
            }

        }
        return intent;
    }

    /**
     * Wraps the share intent in a chooser titled with the share_using string; null propagates when
     * createShareIntent fails or sharing is off.
     */
    private Intent createShareChooser(int position) {
        Intent result = null;
        if (shareEnabled) {
            Intent intent = createShareIntent(position);
            if (intent != null) {
                String title = getString(R.string.share_using);
                result = Intent.createChooser(intent, title);
            }
        }
        return result;
    }
}
