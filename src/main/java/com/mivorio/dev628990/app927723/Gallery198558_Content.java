/*
 * Shows a swipeable gallery of photos bundled as app assets, one fragment per page, and offers
 * sharing, caption toggling and set-as-wallpaper from both the options menu and a context menu.
 * Three parallel string arrays (files, titles, captions) indexed by page position feed the pager
 * adapter, and the same files array gives the asset path used for sharing and wallpaper. Caption
 * visibility is one activity flag that is saved across recreation and pushed into live fragments
 * through instantiateItem and the adapter's weak-reference map. Setting a wallpaper first needs
 * storage write permission, then exports the asset to the public Pictures folder, registers it
 * with the media store and offers an attach-data chooser, with WallpaperManager as a fallback. A
 * receiver registered in onCreate and removed in onDestroy turns a wallpaper change this activity
 * started into a toast.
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
import android.view.MenuInflater;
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
 * Listens to its own pager so that drags and selections keep each visible fragment's caption in
 * step with captionsVisible.
 */
public class Gallery198558_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Handles ACTION_WALLPAPER_CHANGED. It shows the success toast only when this activity started
     * a setStream call, so wallpaper changes made elsewhere stay silent, and it clears the flag so
     * one change gives one toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery198558_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery198558_Content.this.wallpaperPending = false;
            }
        }
    }

    int lastPosition = -1;
    PhotoPagerAdapter mAdapter;
    /**
     * When true, onCreate jumps to the page index passed in the "index_position" intent extra.
     */
    private boolean restorePosition = true;
    /**
     * Read once per instance. When false, the wallpaper menu entries are hidden and every
     * wallpaper method returns without doing anything.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared by the receiver or on failure. The
     * attach-data chooser path never sets it, so that path gets no toast from the receiver.
     */
    private boolean wallpaperPending = false;
    /**
     * Static, so all instances share it; isParentReachable queries it with "material".
     */
    private static ParentChecker parentChecker = new ParentChecker();
    /**
     * Starts from captionsEnabled; onCreate replaces it with the saved "CaptionState" value when
     * the activity is recreated.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Assigned in onCreate before the adapter is attached, so every fragment built by getItem
     * receives the shared cache and not null.
     */
    private ImageCache imageCache = null;
    /**
     * Always set to 2 before a permission request, matching the code that
     * onRequestPermissionsResult checks.
     */
    private int permissionRequestCode;

    /**
     * FragmentStatePagerAdapter destroys and saves off-screen fragments, so fragmentRefs keeps
     * weak references keyed by position, letting the caption toggle reach whichever fragments are
     * still alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Entries are cleared but never removed, so a key can map to a reference whose get()
         * returns null; readers must handle that.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reads all three arrays on each call and indexes them with the same position, so titles
         * and captions need at least as many entries as files (getCount). For example, position 3
         * gives path "Gallery198558/gallery_5/" + files[3] with titles[3] and captions[3]. The
         * current caption flag is fixed into the fragment when it is created. Returns null only
         * when resources are missing.
         */
        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery198558_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery198558_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery198558_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery198558_photo_captions);
                if (!(photoFiles == null || photoTitles == null || photoCaptions == null)) {
                    return PhotoViewerFragment.newInstance("Gallery198558/gallery_5/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
                }
            }
            return null;
        }

        /**
         * The page count comes from the files array alone.
         */
        @Override
        public final int getCount() {
            return Gallery198558_Content.this.getResources().getStringArray(R.array.Gallery198558_photo_files).length;
        }

        /**
         * super returns the fragment already held for this position or builds one through getItem,
         * so updateFragmentCaptions can call this to get a fragment without creating a duplicate.
         * Any older reference for the same position is cleared before the new one is stored.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }

        /**
         * Clears the weak reference but keeps the key, so later lookups for this position get a
         * null fragment until the page is instantiated again.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }
    }

    PhotoViewPager pager;

    @Override
    public String[] getParentClassNamesArray() {
        // Supplies the parent activity class names from a resource array for the base activity.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery198558_activity_title);
    }
    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart (with or without background
        // image); any other style id is returned unchanged.
        int resId = super.getDetailOverridesResId();
        if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if(resId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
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
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Order matters: captionsVisible and imageCache are set before setAdapter, because fragments
     * built by the adapter capture both values. The receiver registered here is paired with
     * unregisterReceiver in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery198558_activity_title);
        // A missing key in the saved bundle means visible; on a fresh start captionsEnabled
        // decides.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        this.imageCache = ImageCache.getInstance(this);
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        this.mAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // The 16 dp margin scales with density, e.g. 32 px at density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        pager.setAdapter(this.mAdapter);
        pager.setOnPageChangeListener(this);
        // A missing extra, or the default -1, leaves the pager on page 0. A real index jumps there
        // without a scroll animation, e.g. index_position 4 opens the fifth photo.
        if (this.restorePosition) {
            Bundle extras = getIntent().getExtras();
            int startPosition = -1;
            if (extras != null) {
                startPosition = extras.getInt("index_position", -1);
            }
            if (startPosition != -1) {
                pager.setCurrentItem(startPosition, false);
            }
        }
        // Loads the content ad into contentAdLayout; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), com.mivorio.dev628990.app927723.AdSettings.AdUnitIds.CONTENT);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        // Stores the caption flag under "CaptionState", the key that onCreate and
        // onRestoreInstanceState read back.
        super.onSaveInstanceState(saveInstanceState);
        if (saveInstanceState != null) {
            saveInstanceState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            // Uses the same key and default as onCreate, so both restore paths agree.
            this.captionsVisible = state.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(state);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each instance registers exactly once in onCreate, so this single unregister balances it.
        unregisterReceiver(this.wallpaperReceiver);
    }


    /**
     * Has three outcomes. If permission is granted, it sets the wallpaper for the current page at
     * once. If a rationale is due, it shows a dialog whose OK button requests permission.
     * Otherwise it requests permission directly. Both request paths use code 2, so
     * onRequestPermissionsResult can continue the flow. Pressing Cancel does nothing, because the
     * listener acts only on BUTTON_POSITIVE.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery198558_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else {
            setWallpaperFromAsset(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 belongs to the wallpaper flow. It continues with the page shown when the
        // result arrives. A denial or an empty result array (a cancelled request) does nothing.
        if(requestCode == 2)
        {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                setWallpaperFromAsset(pager.getCurrentItem());
            }
        }
        else
        {
            // Other request codes are left to the base activity.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns "" for an index outside the files array or for a blank entry, and every caller tests
     * for "" before using the path. For example, index 5 with five files returns "", and index 0
     * returns "Gallery198558/gallery_5/" + files[0].
     */
    private String getPhotoAssetPath(int index) {
        String[] filenames = getResources().getStringArray(R.array.Gallery198558_photo_files);
        if (index < 0 || index >= filenames.length || "".equals(filenames[index])) {
            return "";
        }
        return "Gallery198558/gallery_5/" + filenames[index];
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag both the current page and the next one are on screen, so both are updated.
        // A position + 1 past the last page is dropped by the bounds check in
        // updateFragmentCaptions.
        updateFragmentCaptions(position, this.captionsVisible, false);
        updateFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the custom pager's pendingSelection once a page is actually selected.
        this.pager.pendingSelection = null;
        updateFragmentCaptions(position, this.captionsVisible, false);
    }

    /**
     * The bounds check keeps instantiateItem from being asked for a page that doesn't exist.
     * Fetching through instantiateItem returns the fragment already held, or builds one, so the
     * caption change applies even when no weak reference exists yet.
     */
    private void updateFragmentCaptions(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < this.mAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.mAdapter.instantiateItem(this.pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(visible, animate);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group id encodes the action: 1 for wallpaper and 3 for share, which
     * onContextItemSelected dispatches on. Each item is added only when its feature flag is on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A current item of -1 is treated as no page, and handling goes to the base class.
        int currentItem = this.pager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    setWallpaperWithPermission();
                }
                return true;
            // Group 2 is consumed without any action.
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent shareChooser = createShareChooser(currentItem);
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Inflates the menu, removes the captions and wallpaper items when those features are off, and
     * adds share in code with id R.id.share, always shown as an action with an icon.
     * onOptionsItemSelected dispatches on these same ids.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled)
        {
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if(shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            // Flips the flag and animates the change on the current page. It then applies the
            // change without animation to every other fragment still alive in fragmentRefs.
            // Fragments created later pick up the new flag in getItem.
            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                updateFragmentCaptions(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.mAdapter.getCount(); i++) {
                    WeakReference<Fragment> weakReference = this.mAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (weakReference != null ? weakReference.get() : null);
                    if (!(i == currentItem || fragment == null)) {
                        fragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns null when sharing is off or the share intent couldn't be built; both callers check
     * for null before startActivity.
     */
    private Intent createShareChooser(int position) {
        if (!shareEnabled)
        {
            return null;
        }
        Intent shareIntent = createShareIntent(position);
        if(shareIntent != null)
        {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Copies the asset into the app's internal files directory under a name made of the current
     * time in milliseconds plus the asset's extension, such as "<millis>.jpg". It then exposes the
     * file through the file provider whose authority is the package name plus ".provider". Any
     * exception closes whichever streams are open and returns null, so no share happens.
     */
    private Intent createShareIntent(int position) {
        if (!shareEnabled) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String photoAssetPath = getPhotoAssetPath(position);
        if (photoAssetPath == "") {
            return null;
        }
        // Takes the extension from the last dot, e.g. ".../gallery_5/a.png" gives ".png", so the
        // shared copy keeps its image type.
        String extension = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
        String fileName = System.currentTimeMillis() + extension;
        File file = new File(getFilesDir(), fileName);
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = getAssets().open(photoAssetPath);
            byte[] buffer = new byte[1024];
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(buffer, 0, 1024);
                // Reads 1024-byte chunks until read reports no more bytes.
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();
            inputStream.close();
            Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
            // Lets the receiving app read the provider URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            return intent;
        } catch (Exception e) {
            try { if (outputStream != null) outputStream.close(); } catch (IOException ignored) { }
            try { if (inputStream != null) inputStream.close(); } catch (IOException ignored) { }
            return null;
        }
    }

    /**
     * Takes the attach-data chooser path when the platform is at least Gingerbread or the helper
     * prefers a chooser. Otherwise it streams the asset straight into WallpaperManager. The
     * pending flag is set before setStream so that the receiver's toast fires. On IOException the
     * flag is cleared and a failure toast is shown.
     */
    private void setWallpaperFromAsset(int position) {
        if (wallpaperEnabled)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                attachAsWallpaper(position);
            }
            else
            {
                String photoAssetPath = getPhotoAssetPath(position);
                if(photoAssetPath != "")
                {
                    // Try-with-resources closes the asset stream whether or not setStream
                    // succeeds.
                    try (InputStream inputStream = getResources().getAssets().open(photoAssetPath)) {
                        this.wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(inputStream);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    /**
     * Exports the asset to shared storage, finds or creates its media store entry, then offers
     * ACTION_ATTACH_DATA through a chooser. If no activity can handle it, the helper's fallback is
     * used when available; otherwise the asset is streamed into WallpaperManager directly.
     */
    private void attachAsWallpaper(int position) {
        if (wallpaperEnabled) {
            String photoAssetPath = getPhotoAssetPath(position);
            if (photoAssetPath != "") {
                Uri imageUri = exportPhoto(position, wallpaperEnabled);
                Uri mediaUri = findMediaUri(this, new File(imageUri.getPath()));
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants both read and write access on the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When the helper's fallback opens, the method returns without touching
                        // the pending flag.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openFallback(this);
                            return;
                        }
                        try {
                            if (photoAssetPath != "") {
                                try (InputStream inputStream = getResources().getAssets().open(photoAssetPath)) {
                                    this.wallpaperPending = true;
                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e3) {
                            // ignored: the wallpaper simply is not set
                        }
                    }
                }
            }
        }
    }
    /**
     * Looks up the image row whose DATA column equals the file's absolute path. If a row is found,
     * it returns EXTERNAL_CONTENT_URI with the row id appended, e.g. id 42 gives
     * ".../images/media/42". If no row exists and the file is missing, it returns null. If the
     * file exists without a row, it inserts a row holding the path and returns the new URI. The
     * cursor is closed in each branch.
     */
    private static Uri findMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{absolutePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int id = cursor.getInt(columnIndex);
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (!file.exists()) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
    }
    private Uri exportPhoto(int position, boolean forWallpaper) {
        File directory;
        String photoAssetPath = getPhotoAssetPath(position);
        if (photoAssetPath != "") {
            Uri assetUri = Uri.parse(photoAssetPath);
            if (assetUri != null) {
                String baseName;
                String lastPathSegment = assetUri.getLastPathSegment();
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // A wallpaper export is always named "wallpaper" plus the asset's extension, e.g.
                // "wallpaper.jpg".
                if (forWallpaper) {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        extension = ".jpg";
                        baseName = "wallpaper";
                    } else {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    extension = ".jpg";
                    baseName = "image";
                } else {
                    baseName = lastPathSegment;
                }
                // Both branches place the copy in a fixed app folder under Pictures: newer
                // platforms use the public Pictures directory, and older ones build the same path
                // from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Saludos-Lindos Mensajes para cada d\u00eda");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos-Lindos Mensajes para cada d\u00eda");
                }
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFileName(absolutePath, baseName, extension);
                }
                Uri fileUri = null;
                if (absolutePath != null) {
                    fileUri = Uri.parse(absolutePath);
                }
                File file = fileUri != null ? new File(fileUri.getPath()) : null;
                if (file != null) {
                    try {
                        // On IOException the stack trace is printed and the method still returns
                        // fileUri.
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), file);
                        // The scan request is asynchronous, so findMediaUri may not find a row yet
                        // and then inserts one itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Copies through buffered streams in 8192-byte chunks until read returns -1. A read or write
     * failure is printed and rethrown to the caller after the streams are closed.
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
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // a failure while closing replaces any earlier exception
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
        }
    }

    private static String uniqueFileName(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        for (int i = 1; file.exists(); i++) {
            fileName = baseName + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Uses one listener for both buttons; the listener tells them apart by the which argument.
     */
    private void showPermissionRationale(String text, DialogInterface.OnClickListener clickListener)
    {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .create().show();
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

    /**
     * Repeats the content ad load when the base class signals a delayed load.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), com.mivorio.dev628990.app927723.AdSettings.AdUnitIds.CONTENT);
    }
}
