/*
 * Shows the photos bundled in the app's assets as a swipeable pager, with captions the user can
 * toggle, and lets the user share the current photo or set it as wallpaper. Three parallel
 * resource arrays (files, titles, captions) set the page count and each page's fragment. The
 * adapter keeps weak references to live fragments so a caption toggle can reach pages that are not
 * on screen. Sharing copies the asset into internal storage and sends it as a FileProvider URI.
 * Setting a wallpaper checks the storage permission, copies the asset into public Pictures, finds
 * or inserts its MediaStore row and opens a "set as" chooser, with a WallpaperManager path as a
 * fallback. A receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * only while wallpaperSetPending is set.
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
import android.support.v4.content.ContextCompat;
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

/**
 * Activity that hosts the photo pager and also acts as its page-change listener, so dragging and
 * selecting pages keep each visible page's caption in step with captionsShown.
 */
public class Gallery198555_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one checker; isParentReachable asks it
     * about the "material" parent.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    int currentIndex = -1;
    /**
     * Stays true, so onCreate always tries to open the page given by the launching intent's
     * "index_position" extra.
     */
    private boolean useIntentIndex = true;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Set to 2 before a permission request, so the rationale dialog asks with the same code that
     * onRequestPermissionsResult checks for.
     */
    private int permissionRequestCode;
    PhotoViewPager pager;
    /**
     * Read once at construction from the feature flag; it gates the wallpaper menu item, the
     * context menu entry and both wallpaper methods.
     */
    private boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
    private boolean shareSupported = true;
    private boolean captionsSupported = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or when WallpaperReceiver
     * sees the change, so only wallpaper changes made here produce the success toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Field initializers run in declaration order, so captionsSupported is already true here;
     * onCreate overwrites this value from the saved state when there is one.
     */
    private boolean captionsShown = this.captionsSupported;
    /**
     * Filled in onCreate and passed to every page fragment that getItem creates.
     */
    private ImageCache imageCache = null;

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While a drag is in progress, both the page leaving (position) and the page coming in
        // (position + 1) get the current caption state without animation; refreshPage ignores
        // position + 1 when it is past the last page.
        refreshPage(position, this.captionsShown, false);
        refreshPage(position + 1, this.captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.pendingSelection = null;
        refreshPage(position, this.captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart. For example,
        // UnpinnedNoImage becomes PinnedNoImage, and any other style from super is returned
        // unchanged.
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery198555_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Builds the asset path under Gallery198555/gallery_2/ for position, or returns "" when it is
     * outside the array. Callers check for "" before opening the asset.
     */
    private String getPhotoAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery198555_photo_files);
        return (position < 0 || position >= photoFiles.length || "".equals(photoFiles[position])) ? "" : "Gallery198555/gallery_2/" + photoFiles[position];
    }

    /**
     * Returns an ACTION_SEND intent that carries a copy of the photo. It returns null when sharing
     * is off, when the position has no asset, or when the copy fails.
     */
    private Intent createShareIntent(int position) {
        if (this.shareSupported) {

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoAssetPath = getPhotoAssetPath(position);
            if (photoAssetPath != "") {
                // The extension keeps its dot. For example, "Gallery198555/gallery_2/rose.png"
                // gives ".png".
                String extension = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
                // The copy goes into the app's private files directory and is named by the current
                // time in milliseconds plus that extension, so each share writes a new file.
                File file = new File(this.getFilesDir(), (System.currentTimeMillis() + extension));
                FileOutputStream fileOutputStream = null;
                InputStream input = null;
                try {
                    input = this.getAssets().open(photoAssetPath);
                    byte[] buffer = new byte[1024];
                    fileOutputStream = new FileOutputStream(file);
                    while (true) {
                        int read = input.read(buffer, 0, 1024);
                        // A read of zero or less (-1 at end of stream) ends the copy loop.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    // The streams are closed before the URI is built, so the file is fully written
                    // before the receiving app reads it.
                    fileOutputStream.close();
                    input.close();

                    // The content URI's authority is the package name plus ".provider". Its grant
                    // is what lets another app read a file in private storage.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception e) {
                    try { if (fileOutputStream != null) fileOutputStream.close(); } catch (IOException ignored) { }
                    try { if (input != null) input.close(); } catch (IOException ignored) { }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled by share_using. A null from createShareIntent is
     * passed on, and both callers check for it before startActivity.
     */
    private Intent createShareChooser(int position) {
        if (this.shareSupported) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Sets the page's caption visibility, passing animate on as the second argument. Indices
     * outside the adapter are ignored. instantiateItem also records the fragment in fragmentCache.
     */
    private void refreshPage(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            // FragmentStatePagerAdapter.instantiateItem returns the fragment already added for
            // this position, or creates one through getItem.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Copies the asset through 8 KB buffered streams into file. The streams are closed on both
     * success and failure, and any exception is passed on to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (Throwable t) {
            if (t instanceof IOException) {
                t.printStackTrace();
            }
            // Close whatever was opened before passing the failure on
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // If closing fails, the close error is thrown in place of the original failure.
                throw e;
            }
            throw t;
        }
        // On success both streams are closed here, and closing the buffered output flushes its
        // last bytes to the file.
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Has three outcomes. If the permission is already granted, the wallpaper is set at once. If
     * it was denied before, a rationale dialog is shown first. Otherwise the system request is
     * made directly. Each request uses code 2.
     */
    private void requestWallpaperPermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission; any other button
                        // does nothing.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery198555_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery198555_Content.this.permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // With the permission in hand, the wallpaper is set from the page now shown in the
            // pager.
            setWallpaperFromAsset(this.pager.getCurrentItem());
        }
    }

    /**
     * Both buttons share one listener, so the listener's which check tells OK apart from Cancel.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    /**
     * Copies the photo into a folder under the public Pictures directory, using a name not already
     * taken, then asks the media scanner to index it. With forWallpaper the file is named "wallpaper"
     * and keeps the asset's extension; otherwise it keeps the asset's own name. The URI is
     * returned even when the copy fails, because the IOException is only printed.
     */
    private Uri saveImageToPictures(int position, boolean forWallpaper) {
        String photoAssetPath = getPhotoAssetPath(position);
        File file = null;

        if (photoAssetPath != "") {
            // The asset path is parsed as a URI only to take its last segment. For example,
            // "Gallery198555/gallery_2/rose.jpg" gives "rose.jpg", and the extension ".jpg" is
            // then cut from it.
            Uri assetUri = Uri.parse(photoAssetPath);
            if (assetUri != null) {
                String lastPathSegment = assetUri.getLastPathSegment();
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // For a wallpaper the base name becomes "wallpaper" and the extension is kept, so
                // rose.jpg is saved as wallpaper.jpg, or as wallpaper1.jpg and so on when that
                // name is taken.
                if (forWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    } else {
                        lastPathSegment = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    extension = ".jpg";
                }
                File picturesDir;
                // From Froyo onward the public Pictures directory comes from the platform. Before
                // that, a Pictures folder under the external storage root is built by hand. The
                // same subfolder name is used in both cases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Saludos-Lindos Mensajes para cada d\u00eda");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos-Lindos Mensajes para cada d\u00eda");
                }
                // Creates the folder and any missing parents the first time a photo is saved.
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }
                String absolutePath = picturesDir.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFileUrl(absolutePath, lastPathSegment, extension);
                }
                Uri uri;
                if (absolutePath != null) {
                    uri = Uri.parse(absolutePath);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
                if (file != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws, and that exception lands in the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), file);
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return uri;
            }
        }

        return null;
    }

    /**
     * Resolves a file to a MediaStore image URI. If a row already has this path in its DATA
     * column, the URI is built from that row's id. If there is no row and the file does not exist,
     * it returns null. If the file exists but is not indexed, it inserts a row holding only the
     * path and returns the URI from insert.
     */
    private static Uri findMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{absolutePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (!file.exists()) {
            if (cursor != null) cursor.close();
            return null;
        } else {
            if (cursor != null) cursor.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
    }

    /**
     * Tries name + extension, then name1, name2 and so on until no file exists by that name. For
     * example, if wallpaper.jpg and wallpaper1.jpg exist, it returns the URL for wallpaper2.jpg.
     * Nothing is created here; the caller writes the file.
     */
    private static String uniqueFileUrl(String dir, String fileName, String extension) {
        String name = fileName + extension;
        File file = new File(dir, name);
        int i = 0;
        while (file.exists()) {
            i++;
            name = fileName + i + extension;
            file = new File(dir, name);
        }
        return "file://" + dir + File.separator + name;
    }

    /**
     * Saves the photo to Pictures, resolves its MediaStore URI and offers a "set as" chooser. If
     * no activity can handle the chooser, it uses WallpaperHelper's fallback when there is one, or
     * else sets the asset directly through WallpaperManager.
     */
    private void setWallpaperViaChooser(int position) {
        if (this.wallpaperSupported) {
            String photoAssetPath = getPhotoAssetPath(position);
            if (photoAssetPath != "") {
                // wallpaperSupported is true on this path, so the copy is saved under the
                // "wallpaper" base name.
                Uri mediaUri = findMediaUri(this, new File(saveImageToPictures(position, this.wallpaperSupported).getPath()));
                if (mediaUri != null) {
                    // ACTION_ATTACH_DATA with an image type is the "use this image as" action that
                    // wallpaper and contact apps handle.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grants let the chosen app open the media URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chosen app in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When WallpaperHelper reports a fallback, it opens that and returns
                        // without using WallpaperManager.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openFallback(this);
                            return;
                        }
                        try {
                            if (photoAssetPath != "") {
                                try (InputStream stream = getResources().getAssets().open(photoAssetPath)) {
                                    // The flag is set before setStream so the wallpaper-changed
                                    // broadcast that follows shows the success toast.
                                    this.wallpaperSetPending = true;
                                    WallpaperManager.getInstance(this).setStream(stream);
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    // Clearing the flag on failure keeps a later, unrelated
                                    // wallpaper change from showing the success toast.
                                    this.wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e2) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the wallpaper for position. On Gingerbread and later, or when WallpaperHelper prefers a
     * chooser, it hands off to setWallpaperViaChooser. Otherwise it streams the asset straight
     * into WallpaperManager, and try-with-resources closes the stream.
     */
    private void setWallpaperFromAsset(int position) {
        if (this.wallpaperSupported) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                setWallpaperViaChooser(position);
                return;
            }
            String photoAssetPath = getPhotoAssetPath(position);
            if (photoAssetPath != "") {
                try (InputStream stream = getResources().getAssets().open(photoAssetPath)) {
                    this.wallpaperSetPending = true;
                    WallpaperManager.getInstance(this).setStream(stream);
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras;
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery198555_activity_title);
        // A saved state without the key falls back to showing captions; a fresh start uses
        // captionsSupported.
        this.captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsSupported;
        this.imageCache = ImageCache.getInstance(this);
        // Paired with the unregisterReceiver in onDestroy; registering a second time without that
        // call would leak the receiver.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts a 16 dp margin to pixels; at density 2.0 this gives 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        // The adapter is set before the listener and before setCurrentItem, so the page jump below
        // has pages to land on.
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            int index;
            extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            } else {
                index = -1;
            }
            // -1 means no index was given, and the pager stays on its first page. A valid index
            // jumps there without a smooth scroll.
            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        // Loads the content ad into contentAdLayout; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.AdUnitIds.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.AdUnitIds.CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under "CaptionState", the key that onCreate and onRestoreInstanceState both
            // read back.
            outState.putBoolean("CaptionState", this.captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Runs after onStart and sets captionsShown again from the same bundle before super
            // restores the view state.
            this.captionsShown = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 is handled here. A denial or an empty
        // result does nothing, and other codes go to super.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaperFromAsset(this.pager.getCurrentItem());
                return;
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem shareItem;
        // The menu is inflated first, and then the items for any disabled feature are removed.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsSupported) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareSupported) {
            // Share is added in code with the R.id.share id, so onOptionsItemSelected routes it in
            // the same way as an inflated item.
            shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // Share always stays in the toolbar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // Each entry is told apart by its group id (1 for wallpaper, 3 for share) and not by its
        // item id, which is 0 for both.
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperSupported) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareSupported) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Flips captionsShown and animates the change on the current page. Every other page still
        // held in fragmentCache then changes without animation; cleared references give null and
        // are skipped.
        if (itemId == R.id.captions) {
            this.captionsShown = !this.captionsShown;
            int currentItem = this.pager.getCurrentItem();
            refreshPage(currentItem, this.captionsShown, true);
            for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                Fragment cachedFragment = null;
                WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentCache.get(i);
                if (weakReference != null) {
                    cachedFragment = weakReference.get();
                }
                PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
                if (i != currentItem && fragment != null) {
                    fragment.setCaptionVisible(this.captionsShown, false);
                }
            }
            return true;
        }
        switch (itemId) {
            case R.id.set_as_wallpaper:
                // Asks for the storage permission first; the wallpaper is set once it is granted.
                requestWallpaperPermission();
                return true;
            case R.id.share:
                // The chooser is null when sharing is off or the copy failed, and then nothing is
                // started.
                Intent chooser = createShareChooser(this.pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.pager.getCurrentItem();
        // With no current page, the choice is left to super.
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        // Groups 1 and 3 match the entries added in onCreateContextMenu; a handled group returns
        // true.
        switch (menuItem.getGroupId()) {
            case 1:
                if (this.wallpaperSupported) {
                    requestWallpaperPermission();
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                if (this.shareSupported) {
                    Intent chooser = createShareChooser(currentItem);
                    if (chooser != null) {
                        startActivity(chooser);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    /**
     * Called for every wallpaper change while the activity is registered, but it toasts only while
     * wallpaperSetPending is set, then clears the flag so each set gives one toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery198555_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery198555_Content.this.wallpaperSetPending = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter keeps only the saved state of pages that leave the window.
     * fragmentCache maps each position to a weak reference to the fragment most recently handed
     * out for it.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keep this map from holding destroyed fragments in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery198555_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery198555_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery198555_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery198555_photo_captions);
                if (!(photoFiles == null || titles == null || captions == null)) {
                    // The fragment is created with the current captionsShown, so pages made after
                    // a toggle already match it.
                    return PhotoViewerFragment.newInstance("Gallery198555/gallery_2/" + photoFiles[position], titles[position], captions[position], Gallery198555_Content.this.captionsShown, Gallery198555_Content.this.imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            PhotoViewerFragment photoViewerFragment;
            if (item != null) {
                photoViewerFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = this.fragmentCache.get(position);
                if (weakReference != null) {
                    // Clears any older reference for this position before the new fragment's
                    // reference replaces it.
                    weakReference.clear();
                }
                this.fragmentCache.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but the key stays in the map, so a later lookup for this
            // position returns a reference whose get() is null.
            WeakReference<Fragment> weakReference = this.fragmentCache.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The count is read from resources on each call and equals the number of entries in
            // the photo files array.
            return Gallery198555_Content.this.getResources().getStringArray(R.array.Gallery198555_photo_files).length;
        }
    }
}
