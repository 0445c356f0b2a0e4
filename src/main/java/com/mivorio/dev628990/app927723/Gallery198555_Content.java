package com.mivorio.dev628990.app927723;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

public class Gallery198555_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    private static MivorioActivity.ParentChecker helper = new MivorioActivity.ParentChecker();
    int currentIndex = -1;
    private boolean useIntentIndex = true;
    PhotoPagerAdapter pagerAdapter;
    private int permissionRequestCode;
    PhotoViewPager pager;
    private boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
    private boolean shareSupported = true;
    private boolean captionsSupported = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Marks a wallpaper change started by this activity. It is set just before setStream, cleared
     * on failure, and cleared by the receiver after its toast.
     */
    private boolean wallpaperSetPending = false;
    private boolean captionsShown = this.captionsSupported;
    private ImageCache viewerSettings = null;

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
        refreshPage(i, this.captionsShown, false);
        refreshPage(i + 1, this.captionsShown, false);
    }

    @Override
    public final void onPageSelected(int i) {
        this.pager.pendingSelection = null;
        refreshPage(i, this.captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int i) {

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
        // Maps the two unpinned detail styles to their pinned counterparts; any other style passes
        // through unchanged.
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
        return helper.isReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Builds the asset path under Gallery198555/gallery_2/ for photo i, or returns "" when i is
     * outside the array. Callers check for "" before opening the asset.
     */
    private String getPhotoAssetPath(int i) {
        String[] stringArray = getResources().getStringArray(R.array.Gallery198555_photo_files);
        return (i < 0 || i >= stringArray.length || "".equals(stringArray[i])) ? "" : "Gallery198555/gallery_2/" + stringArray[i];
    }

    /**
     * Copies the asset into the app's files directory under a millisecond timestamp name with the
     * original extension, because an asset has no file path to share. Example: "photo.jpg" copied
     * at time 12345 becomes "12345.jpg". Returns null when sharing is off, the path is empty, or
     * any copy step throws.
     */
    private Intent createShareIntent(int i) {
        if (this.shareSupported) {

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoAssetPath = getPhotoAssetPath(i);
            if (photoAssetPath != "") {
                String extension = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
                File file = new File(this.getFilesDir(), (System.currentTimeMillis() + extension));
                FileOutputStream fileOutputStream = null;
                InputStream open = null;
                try {
                    open = this.getAssets().open(photoAssetPath);
                    byte[] bArr = new byte[1024];
                    fileOutputStream = new FileOutputStream(file);
                    while (true) {
                        int read = open.read(bArr, 0, 1024);
                        // read returns -1 at the end of the stream; stopping at any value of 0 or
                        // below also ends the loop on a zero-length read.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                    fileOutputStream.close();
                    open.close();

                    // The URI uses the authority "<package name>.provider", and the read grant
                    // lets the receiving app open it.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception e) {
                    try { if (fileOutputStream != null) fileOutputStream.close(); } catch (IOException ignored) { }
                    try { if (open != null) open.close(); } catch (IOException ignored) { }
                    return null;
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int i) {
        if (this.shareSupported) {
            Intent createShareIntent = createShareIntent(i);
            if (createShareIntent != null) {
                return Intent.createChooser(createShareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Sets caption visibility on page i, passing z2 through as the second argument. Indices
     * outside the adapter are ignored. instantiateItem also records the fragment in fragmentCache.
     */
    private void refreshPage(int i, boolean z, boolean z2) {
        if (i >= 0 && i < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, i);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(z, z2);
            }
        }
    }

    /**
     * Copies the whole asset into the file with an 8 KB buffer. On any failure both streams that
     * were opened get closed before the original failure is rethrown. On success both are closed,
     * and a failing close is rethrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] bArr = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                outputStream.write(bArr, 0, read);
            }
        } catch (Throwable th) {
            // Only IOExceptions get a stack trace here, but every Throwable is rethrown at the end
            // of this block.
            if (th instanceof IOException) {
                th.printStackTrace();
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
                throw e;
            }
            throw th;
        }
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Stores request code 2 so the rationale dialog and onRequestPermissionsResult use the same
     * code. When the permission is already held, it goes straight to setting the current page as
     * wallpaper.
     */
    private void requestWallpaperPermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // Only the positive button (-1) requests the permission; any other button
                        // does nothing.
                        if (i == -1) {
                            ActivityCompat.requestPermissions(Gallery198555_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery198555_Content.this.permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }
        } else {
            setWallpaperFromAsset(this.pager.getCurrentItem());
        }
    }

    private void showPermissionRationale(String str, DialogInterface.OnClickListener onClickListener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(str).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    /**
     * Copies photo i into a folder under the public Pictures directory, using a name not already
     * taken, then asks the media scanner to index it. With z true the file is named "wallpaper"
     * and keeps the asset's extension; otherwise it keeps the asset's own name. The URI is
     * returned even when the copy fails, because the IOException is only printed.
     */
    private Uri saveImageToPictures(int i, boolean z) {
        String photoAssetPath = getPhotoAssetPath(i);
        File file = null;

        if (photoAssetPath != "") {
            Uri parse = Uri.parse(photoAssetPath);
            if (parse != null) {
                String lastPathSegment = parse.getLastPathSegment();
                String str = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                if (z) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        str = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    } else {
                        lastPathSegment = "wallpaper";
                        str = ".jpg";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    str = ".jpg";
                }
                File file2;
                // getExternalStoragePublicDirectory needs API 8, so older builds assemble the
                // Pictures path by hand.
                if (Build.VERSION.SDK_INT >= 8) {
                    file2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Saludos-Lindos Mensajes para cada d\u00eda");
                } else {
                    file2 = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos-Lindos Mensajes para cada d\u00eda");
                }
                if (!file2.exists()) {
                    file2.mkdirs();
                }
                String absolutePath = file2.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFileUrl(absolutePath, lastPathSegment, str);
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
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), file);
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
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
     * Returns the MediaStore content URI of the row whose _data equals the file's absolute path.
     * If there is no row but the file exists, it inserts a row holding only _data and returns the
     * new URI. If there is no row and no file, it returns null.
     */
    private static Uri findMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (query != null && query.moveToFirst()) {
            int i = query.getInt(query.getColumnIndex("_id"));
            query.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i));
        } else if (!file.exists()) {
            if (query != null) query.close();
            return null;
        } else {
            if (query != null) query.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
    }

    private static String uniqueFileUrl(String str, String str2, String str3) {
        String str4 = str2 + str3;
        File file = new File(str, str4);
        int i = 0;
        while (file.exists()) {
            i++;
            str4 = str2 + i + str3;
            file = new File(str, str4);
        }
        return "file://" + str + File.separator + str4;
    }

    /**
     * Saves a copy into Pictures, resolves its MediaStore URI and offers an ATTACH_DATA chooser so
     * the user picks the app that sets the wallpaper. If nothing handles it, WallpaperHelper's
     * fallback is used when one exists; otherwise the wallpaper is set straight from the asset
     * stream.
     */
    private void setWallpaperViaChooser(int i) {
        if (this.wallpaperSupported) {
            String photoAssetPath = getPhotoAssetPath(i);
            if (photoAssetPath != "") {
                Uri findMediaUri = findMediaUri(this, new File(saveImageToPictures(i, this.wallpaperSupported).getPath()));
                if (findMediaUri != null) {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(findMediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // 3 is FLAG_GRANT_READ_URI_PERMISSION plus FLAG_GRANT_WRITE_URI_PERMISSION (1
                    // | 2), so the chosen app can open the media URI.
                    intent.addFlags(3);
                    Intent createChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000).
                    createChooser.addFlags(268435456);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(createChooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openFallback(this);
                            return;
                        }
                        try {
                            if (photoAssetPath != "") {
                                try (InputStream open = getResources().getAssets().open(photoAssetPath)) {
                                    // Set before setStream so the WALLPAPER_CHANGED broadcast
                                    // shows the success toast for this change.
                                    this.wallpaperSetPending = true;
                                    WallpaperManager.getInstance(this).setStream(open);
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    this.wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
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
     * On API 9 and up, or when WallpaperHelper prefers it, the chooser path is taken. The direct
     * setStream path runs only on older builds.
     */
    private void setWallpaperFromAsset(int i) {
        if (this.wallpaperSupported) {
            if (Build.VERSION.SDK_INT >= 9 || WallpaperHelper.prefersChooser()) {
                setWallpaperViaChooser(i);
                return;
            }
            String photoAssetPath = getPhotoAssetPath(i);
            if (photoAssetPath != "") {
                try (InputStream open = getResources().getAssets().open(photoAssetPath)) {
                    this.wallpaperSetPending = true;
                    WallpaperManager.getInstance(this).setStream(open);
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Bundle bundle2;
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery198555_activity_title);
        // Saved state takes priority (default true when the key is absent); a first launch uses
        // captionsSupported.
        this.captionsShown = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsSupported;
        this.viewerSettings = ImageCache.getInstance(this);
        // Unregistered in onDestroy, so the receiver lives exactly as long as the activity.
        registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts a 16 dp margin to pixels (unit 1 is COMPLEX_UNIT_DIP); at density 2.0 this
        // gives 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(1, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            int i;
            // Opens at the "index_position" extra; a missing extra or -1 leaves the pager on its
            // default page.
            bundle2 = getIntent().getExtras();
            if (bundle2 != null) {
                i = bundle2.getInt("index_position", -1);
            } else {
                i = -1;
            }
            if (i != -1) {
                // false jumps to the page without the scroll animation.
                this.pager.setCurrentItem(i, false);
            }
        }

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
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // "CaptionState" is the same key read in onCreate and onRestoreInstanceState.
            bundle.putBoolean("CaptionState", this.captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            this.captionsShown = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Only code 2 is handled here. iArr[0] == 0 means PERMISSION_GRANTED; a denial or an empty
        // result does nothing, and other codes go to super.
        if (i == 2) {
            if (iArr.length > 0 && iArr[0] == 0) {
                setWallpaperFromAsset(this.pager.getCurrentItem());
                return;
            }
            return;
        }
        super.onRequestPermissionsResult(i, strArr, iArr);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem add;
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Removes inflated items for features that are turned off; the share item is added in
            // code instead.
            if (!this.captionsSupported) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareSupported) {
            add = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (add != null) {
                // 2 is SHOW_AS_ACTION_ALWAYS, which keeps share in the toolbar.
                add.setShowAsAction(2);
                if (add != null) {
                    add.setShowAsAction(2);
                    add.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // Actions are told apart by group id, 1 for wallpaper and 3 for share; all item ids are 0.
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
        if (itemId == R.id.captions) {
            // Flips the flag and updates the current page with true as the second argument. Cached
            // pages get false, and pages created later read captionsShown in getItem.
            this.captionsShown ^= true;
            int currentItem = this.pager.getCurrentItem();
            refreshPage(currentItem, this.captionsShown, true);
            for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                Fragment cachedFragment = null;
                // The map is keyed by position; references that were cleared yield null and are
                // skipped.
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
                requestWallpaperPermission();
                return true;
            case R.id.share:
                Intent createShareChooser = createShareChooser(this.pager.getCurrentItem());
                if (createShareChooser != null) {
                    startActivity(createShareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.pager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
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
                    Intent createShareChooser = createShareChooser(currentItem);
                    if (createShareChooser != null) {
                        startActivity(createShareChooser);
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
     * Shows the success toast only when this activity started the change; any other wallpaper
     * change is ignored.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery198555_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, 1).show();
                Gallery198555_Content.this.wallpaperSetPending = false;
            }
        }
    }

    /**
     * Keeps weak references to created fragments by position, so a caption toggle can reach pages
     * that are alive without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Builds a page from three parallel arrays at the same index. getCount uses only the files
         * array, so the titles and captions arrays must be at least as long.
         */
        @Override
        public final Fragment getItem(int i) {
            Resources resources = Gallery198555_Content.this.getResources();
            if (resources != null) {
                String[] stringArray = resources.getStringArray(R.array.Gallery198555_photo_files);
                String[] stringArray2 = resources.getStringArray(R.array.Gallery198555_photo_titles);
                String[] stringArray3 = resources.getStringArray(R.array.Gallery198555_photo_captions);
                if (!(stringArray == null || stringArray2 == null || stringArray3 == null)) {
                    return PhotoViewerFragment.newInstance("Gallery198555/gallery_2/" + stringArray[i], stringArray2[i], stringArray3[i], Gallery198555_Content.this.captionsShown, Gallery198555_Content.this.viewerSettings);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            Object instantiateItem = super.instantiateItem(viewGroup, i);
            PhotoViewerFragment photoViewerFragment;
            if (instantiateItem != null) {
                photoViewerFragment = (PhotoViewerFragment) instantiateItem;
                WeakReference<Fragment> weakReference = this.fragmentCache.get(i);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentCache.put(i, new WeakReference<Fragment>(photoViewerFragment));
            }
            return instantiateItem;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            super.destroyItem(viewGroup, i, obj);
            WeakReference<Fragment> weakReference = this.fragmentCache.get(i);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final int getCount() {
            return Gallery198555_Content.this.getResources().getStringArray(R.array.Gallery198555_photo_files).length;
        }
    }
}
