/*
 * Shows a swipeable pager of photos bundled in the app's assets, each page a PhotoViewerFragment
 * built from three parallel string arrays (file names, titles, captions) that share indices. One
 * captionsShown flag is saved across recreation under "CaptionState". It is pushed to the settled
 * page and its neighbour during scrolling, and to every tracked fragment when toggled from the
 * options menu. Share and set-as-wallpaper act on the pager's current item. Sharing copies the
 * asset into internal storage and sends a provider URI. Setting a wallpaper first needs
 * write-storage permission, then either exports to the public Pictures folder and offers an
 * ATTACH_DATA chooser or streams the asset straight into WallpaperManager.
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

public class Gallery198560_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    private int permissionRequestCode;
    int pendingPosition = -1;
    /**
     * When true, onCreate opens the pager at the position passed in the launching intent's
     * index_position extra.
     */
    private boolean restorePosition = true;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper menu entries and every
     * wallpaper method below, so a disabled flag turns them all into no-ops.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Raised just before a direct WallpaperManager.setStream call and cleared either on failure or
     * when the change broadcast arrives, so the success toast shows only for changes this activity
     * started.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled, but onCreate and onRestoreInstanceState overwrite it from saved
     * state, where a missing key yields true.
     */
    private boolean captionsShown = this.captionsEnabled;
    /**
     * Set in onCreate before the pager adapter exists, so every fragment built by getItem receives
     * the cache instance.
     */
    private ImageCache imageCache = null;

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery198560_activity_title);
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
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        // Swaps each unpinned detail style for its pinned counterpart and passes any other style
        // through unchanged; for example UnpinnedNoImage becomes PinnedNoImage.
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage ? R.style.DetailOverrides_PinnedWithBackgroundImage : detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery198560_activity_title);
        this.captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsEnabled;
        this.imageCache = ImageCache.getInstance(this);
        // Must stay paired with the unregisterReceiver call in onDestroy; registering twice or
        // never unregistering would leak the receiver.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // The gap between pages is 16dp. At density 2.0
        // that is 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // For example an index_position extra of 4 opens on the fifth photo with no scroll
        // animation; a missing extra or -1 leaves the pager on its first page.
        if (this.restorePosition) {
            Bundle extras = getIntent().getExtras();
            int startPosition = extras != null ? extras.getInt("index_position", -1) : -1;
            if (startPosition != -1) {
                this.pager.setCurrentItem(startPosition, false);
            }
        }
        // The same ad layout is loaded again from onDelayedAdLoad.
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Group ids 1 (wallpaper) and 3 (share) are what onContextItemSelected switches on; every
        // item uses item id 0, so the group id is the only way to tell them apart.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A pager with no current item falls through to the default handling instead of acting on
        // a photo.
        int currentItem = this.pager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(item);
        }
        // Group 2 is consumed without doing anything; any unknown group goes to the superclass.
        switch (item.getGroupId()) {
            case 1:
                if (!this.wallpaperEnabled) {
                    return true;
                }
                ensureStoragePermissionThenSetWallpaper();
                return true;
            case 2:
                return true;
            default:
                return super.onContextItemSelected(item);
            case 3:
                if (this.shareEnabled) {
                    // The chooser is null when the asset path is empty or the copy fails; the
                    // event is still consumed so nothing else handles it.
                    Intent shareChooser = createShareChooser(currentItem);
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                        return true;
                    }
                    return true;
                }
                return true;
        }
    }

    /**
     * The chooser path writes the photo into the public Pictures directory, which is why
     * write-storage permission is needed first. Request code 2 must match the check in
     * onRequestPermissionsResult. If the permission is already granted, the wallpaper is set
     * at once.
     */
    private void ensureStoragePermissionThenSetWallpaper() {
        this.permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button goes on to
                        // request the permission.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery198560_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery198560_Content.this.permissionRequestCode);
                        }
                    }
                });
                return;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return;
            }
        }
        setAsWallpaper(this.pager.getCurrentItem());
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both the page scrolling out and the one sliding in get the current caption state without
        // animation, so a page revealed mid-swipe already matches the toggle.
        applyCaptionState(position, this.captionsShown, false);
        applyCaptionState(position + 1, this.captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Once a page is really selected, the pager's pendingSelection is no longer needed and is
        // cleared.
        this.pager.pendingSelection = null;
        applyCaptionState(position, this.captionsShown, false);
    }

    private void applyCaptionState(int position, boolean captionState, boolean animate) {
        PhotoViewerFragment photoViewerFragment;
        // The bounds check stops position + 1 from onPageScrolled reaching past the last page; for
        // a live page instantiateItem hands back the fragment that already exists instead of
        // building a new one.
        if (position >= 0 && position < this.pagerAdapter.getCount() && (photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position)) != null) {
            photoViewerFragment.setCaptionVisible(captionState, animate);
        }
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo file array and keeps weak references
     * to the created fragments so caption toggles can reach them without keeping destroyed pages
     * alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by pager position; read by onOptionsItemSelected to push a caption toggle to every
         * page still in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery198560_Content.this.getResources();
            if (resources != null) {
                // The titles and captions arrays are indexed with the same position as the files
                // array, and getCount uses only the files array, so the other two must be at least
                // as long.
                String[] files = resources.getStringArray(R.array.Gallery198560_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery198560_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery198560_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The asset folder prefix here must match the one in getPhotoAssetPath, or
                    // sharing and wallpaper would point at a different file than the one shown.
                    return PhotoViewerFragment.newInstance("Gallery198560/gallery_7/" + files[position], titles[position], captions[position], Gallery198560_Content.this.captionsShown, Gallery198560_Content.this.imageCache);
                }
                return null;
            }
            return null;
        }

        @Override
        public final int getCount() {
            return Gallery198560_Content.this.getResources().getStringArray(R.array.Gallery198560_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                Fragment fragment = (PhotoViewerFragment) item;
                // Any older reference for this slot is cleared before it is replaced, so the map
                // holds at most one fragment per position.
                WeakReference<Fragment> weakReference = this.fragments.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragments.put(position, new WeakReference<>(fragment));
            }
            return item;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The key stays in the map with a cleared reference; the caption loop in
            // onOptionsItemSelected then reads null and skips that position.
            WeakReference<Fragment> weakReference = this.fragments.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the one used by ensureStoragePermissionThenSetWallpaper; a denied or
        // empty result does nothing, and other codes go to the superclass.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(this.pager.getCurrentItem());
                return;
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showMessageDialog(String message, DialogInterface.OnClickListener listener) {
        // The same listener is attached to both buttons, so the callback has to check which button
        // was pressed.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    private Intent createShareChooser(int position) {
        if (this.shareEnabled) {
            Intent shareIntent = buildShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
            return null;
        }
        return null;
    }

    // Copies the asset into the app's files dir and shares it through the file provider.
    private Intent buildShareIntent(int position) {
        if (this.shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoAssetPath = getPhotoAssetPath(position);
            if (photoAssetPath != "") {
                // The extension keeps its dot, so "photo_3.jpg" gives ".jpg" and the copy is named
                // from the current millisecond count, for example "12345.jpg", to avoid clashing
                // with earlier shares.
                String extension = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), fileName);
                InputStream input = null;
                FileOutputStream fileOutputStream = null;
                try {
                    input = getAssets().open(photoAssetPath);
                    byte[] buffer = new byte[1024];
                    fileOutputStream = new FileOutputStream(file);
                    while (true) {
                        // Copies in 1024-byte chunks and stops at the first read that returns zero
                        // or less.
                        int read = input.read(buffer, 0, 1024);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.close();
                    input.close();
                    // The authority is built as the package name followed by ".provider".
                    Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // Lets the receiving app read
                    // the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    return intent;
                } catch (Exception e) {
                    try { if (fileOutputStream != null) fileOutputStream.close(); } catch (IOException ignored) { }
                    try { if (input != null) input.close(); } catch (IOException ignored) { }
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes not started by this activity leave the flag false and produce no
            // toast.
            if (Gallery198560_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery198560_Content.this.wallpaperPending = false;
            }
        }
    }

    private String getPhotoAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery198560_photo_files);
        // An out-of-range position or a blank array entry returns an empty path, which every
        // caller treats as no photo.
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            return "Gallery198560/gallery_7/" + photoFiles[position];
        }
        return "";
    }

    private void setAsWallpaper(int position) {
        if (this.wallpaperEnabled) {
            // On API 9 and above the chooser path is always taken; streaming straight into
            // WallpaperManager happens only on older devices where WallpaperHelper does not prefer
            // the chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                setAsWallpaperViaChooser(position);
                return;
            }
            String photoAssetPath = getPhotoAssetPath(position);
            if (photoAssetPath != "") {
                try (InputStream input = getResources().getAssets().open(photoAssetPath)) {
                    // The flag is raised before setStream so that the change broadcast sent by the
                    // system finds it already set.
                    this.wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(input);
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // Streams are closed on every path; any copy failure is printed and rethrown.
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File outputFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            // Copies through buffered streams in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(assetFd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outputFile));
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        } catch (Throwable t) {
            // Only IOExceptions are printed; any other throwable is rethrown after the streams are
            // closed.
            if (t instanceof IOException) {
                t.printStackTrace();
            }
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
                // A failure while closing in the error path is thrown in place of the original
                // throwable.
                throw closeError;
            }
            throw t;
        }
        try {
            input.close();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void setAsWallpaperViaChooser(int position) {
        if (this.wallpaperEnabled) {
            String photoAssetPath = getPhotoAssetPath(position);
            if (photoAssetPath == "") {
                return;
            }
            // The photo is written to the public Pictures folder first because the chooser target
            // is given a MediaStore URI, which needs a real file to point to.
            Uri fileUri = exportPhotoToGallery(position, this.wallpaperEnabled);
            Uri mediaStoreUri = getMediaStoreUri(this, new File(fileUri.getPath()));
            if (mediaStoreUri == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mediaStoreUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The receiving app gets read and write grants on the MediaStore URI, and NEW_TASK is
            // added to the chooser below.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                // When no activity can handle ATTACH_DATA, a WallpaperHelper fallback is opened if
                // one exists; otherwise the asset is streamed into WallpaperManager directly.
                if (WallpaperHelper.hasFallback()) {
                    WallpaperHelper.openFallback(this);
                    return;
                }
                // No activity can take the image, so set it directly.
                try {
                    if (photoAssetPath != "") {
                        try (InputStream input = getResources().getAssets().open(photoAssetPath)) {
                            this.wallpaperPending = true;
                            WallpaperManager.getInstance(this).setStream(input);
                            getActivityTitleForAnalytics();
                        } catch (IOException e2) {
                            this.wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException ignored) {
                }
            }
        }
    }

    /**
     * Looks up an image row whose DATA column equals the file's absolute path and builds a content
     * URI from its _ID, for example _ID 42 gives the images base URI plus "/42". With no match it
     * inserts a new row if the file exists, and returns null otherwise. The cursor is closed on
     * every path.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        Uri mediaUri;
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (file.exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                mediaUri = null;
            }
        } else {
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return mediaUri;
    }

    /**
     * Appends an increasing counter until the name is free: if wallpaper.jpg and wallpaper1.jpg
     * exist, it picks wallpaper2.jpg.
     */
    private static String uniqueFileUri(String baseDir, String baseFilename, String extension) {
        int i = 0;
        String fileName = baseFilename + extension;
        File file = new File(baseDir, fileName);
        while (file.exists()) {
            i++;
            fileName = baseFilename + i + extension;
            file = new File(baseDir, fileName);
        }
        return "file://" + baseDir + File.separator + fileName;
    }

    private Uri exportPhotoToGallery(int position, boolean wallpaperMode) {
        String baseName;
        String extension;
        String photoAssetPath = getPhotoAssetPath(position);
        if (photoAssetPath != "") {
            Uri assetUri = Uri.parse(photoAssetPath);
            if (assetUri != null) {
                String lastPathSegment = assetUri.getLastPathSegment();
                String originalExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // In wallpaper mode every export is based on the name "wallpaper", so repeated
                // sets produce wallpaper, wallpaper1, wallpaper2 and so on; otherwise the asset's
                // own last segment is used.
                if (wallpaperMode) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        baseName = "wallpaper";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    baseName = "image";
                    extension = ".jpg";
                } else {
                    baseName = lastPathSegment;
                    extension = originalExtension;
                }
                // API 8 and above use the platform's public Pictures directory; older builds
                // assemble the same Pictures path from the external storage root, and both end in
                // the same subfolder.
                File directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Saludos-Lindos Mensajes para cada día") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos-Lindos Mensajes para cada día");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                String uriString = null;
                if (absolutePath != null) {
                    uriString = uniqueFileUri(absolutePath, baseName, extension);
                }
                Uri fileUri = uriString != null ? Uri.parse(uriString) : null;
                File outputFile = fileUri != null ? new File(fileUri.getPath()) : null;
                if (outputFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), outputFile);
                        // The media-scanner broadcast lets gallery apps index the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The URI is returned even if the copy failed, so the caller's MediaStore lookup
                // decides whether the chooser goes ahead.
                return fileUri;
            }
        }
        return null;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Overwrites the value set in onCreate with the same saved flag, defaulting to true
            // when the key is absent.
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Uses the same "CaptionState" key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", this.captionsShown);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items for disabled features are removed from the inflated menu; share is added in
            // code instead of inflated, always shown as a toolbar action.
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page animates to the new state; the loop then updates every other
                // fragment still reachable through the adapter's weak references instantly,
                // skipping cleared ones.
                this.captionsShown = !this.captionsShown;
                int currentItem = this.pager.getCurrentItem();
                applyCaptionState(currentItem, this.captionsShown, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = this.pagerAdapter.fragments.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(this.captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                ensureStoragePermissionThenSetWallpaper();
                return true;
            case R.id.share:
                // As in the context menu, a null chooser means the photo could not be prepared,
                // and the event is still consumed.
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
