/*
 * Shows a swipeable gallery of photo assets listed in a string-array resource, with one
 * PhotoViewerFragment per page, and lets the user toggle captions, share a photo or set it as
 * wallpaper. The pager adapter builds each page from three parallel arrays and keeps weak
 * references by position, so the caption toggle can reach pages that are still alive. A wallpaper
 * request first passes a storage-permission check, then either copies the asset into the public
 * Pictures folder and offers a "set as" chooser, or streams the asset straight to
 * WallpaperManager. A receiver for wallpaper-changed broadcasts shows a success toast only when a
 * direct set is pending. Sharing copies the asset into private storage and hands it out through a
 * content Uri, and caption visibility survives recreation under the "CaptionState" key.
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

public class Gallery198556_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one checker; isParentReachable asks it
     * whether the "material" parent can be reached.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    int pendingIndex = -1;
    /**
     * Set to 2 in requestWallpaperPermission; onRequestPermissionsResult only handles results that
     * carry code 2.
     */
    private int permissionRequestCode;
    PhotoViewPager viewPager;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper menu entries and both
     * wallpaper methods.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream, and cleared by the receiver or
     * by an IOException.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in declaration order, so this starts as the default declared above;
     * onCreate and onRestoreInstanceState then replace it.
     */
    private boolean captionsVisible = this.captionsEnabledByDefault;
    /**
     * Created in onCreate and handed to every fragment in getItem, so pages can only be built
     * after onCreate has run.
     */
    private ImageCache imageCache = null;

    private Uri saveImageToPictures(int position, boolean isForWallpaper) {
        String path = getPhotoPath(position);
        Uri origUri = null;
        File destFile = null;
        // Parsing the relative asset path as a Uri makes its last path segment the asset's file
        // name.
        if (!(path == "" || (origUri = Uri.parse(path)) == null)) {
            String fileName = origUri.getLastPathSegment();
            // The extension keeps its dot, e.g. ".png", because uniqueFilePath appends it directly
            // after the base name.
            String extension = fileName.substring(fileName.lastIndexOf("."));
            if (isForWallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    extension = ".jpg";
                } else {
                    extension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            } else if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                extension = ".jpg";
            }
            // From Froyo up the public Pictures directory comes from the platform; below that it
            // is built by hand from the external storage root. Both branches end in the same app
            // subfolder.
            File storageDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Saludos-Lindos Mensajes para cada día") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos-Lindos Mensajes para cada día");
            if (!storageDir.exists()) {
                // mkdirs also creates any missing parent directories.
                storageDir.mkdirs();
            }
            String storageDirectory = storageDir.getAbsolutePath();
            String filePath = null;
            if (storageDirectory != null) {
                filePath = uniqueFilePath(storageDirectory, fileName, extension);
            }
            Uri destUri = null;
            if (filePath != null && (destUri = Uri.parse(filePath)) != null) {
                destFile = new File(destUri.getPath());
            }
            if (destFile != null) {
                try {
                    // openFd needs the asset to be stored uncompressed in the package; if it is
                    // not, it throws and the catch below only logs the failure.
                    copyAssetToFile(getResources().getAssets().openFd(path), destFile);
                    // Asks the media scanner to index the new file so it can appear in MediaStore,
                    // where findMediaUri looks it up later.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return destUri;
        }
        return null;
    }

    /**
     * Turns a file on disk into a MediaStore content Uri: it looks for an image row whose DATA
     * column equals the absolute path and returns EXTERNAL_CONTENT_URI plus that row's _ID. When
     * no row exists but the file does, it inserts a row holding only the path and returns the new
     * Uri; this covers the case where the scan requested after the copy has not yet finished. It
     * returns null when the file is missing.
     */
    private static Uri findMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{path}, null);
        // Each of the three branches closes the cursor before returning.
        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (!file.exists()) {
            if (c != null) c.close();
            return null;
        } else {
            if (c != null) c.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    private static String uniqueFilePath(String dir, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(dir, fileName);
        int uniqueNumber = 0;
        while (file.exists()) {
            uniqueNumber++;
            fileName = baseName + uniqueNumber + extension;
            file = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * If write permission is already granted, it sets the wallpaper for the current page at once.
     * If the system advises a rationale, it shows one first. Otherwise it requests the permission
     * directly, and the answer arrives in onRequestPermissionsResult with code 2.
     */
    private void requestWallpaperPermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setWallpaperFromAssets(this.viewPager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Only a positive answer leads on to
                    // the system permission request.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The field read here holds 2, the code that onRequestPermissionsResult
                        // handles.
                        ActivityCompat.requestPermissions(Gallery198556_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery198556_Content.this.permissionRequestCode);
                    }
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Applies caption visibility to the fragment at one position. Positions outside the adapter
     * are ignored, which covers position + 1 past the last page. instantiateItem returns the live
     * fragment, or builds one through getItem, and the adapter records a weak reference to it.
     */
    private void refreshFragment(int pos, boolean captionVisible, boolean animate) {
        if (pos >= 0 && pos < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, pos);
            if (fragment != null) {
                fragment.setCaptionVisible(captionVisible, animate);
            }
        }
    }

    /**
     * Streams the asset into the file in chunks of up to 8 KB until read returns -1. Errors are
     * logged and rethrown to the caller, and both streams are closed in finally.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File out) throws IOException {
        InputStream in = null;
        OutputStream os = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(out));
            while (true) {
                // A read can return fewer bytes than the buffer holds, so only the first br bytes
                // are written.
                int br = in.read(buf);
                if (br == -1) {
                    break;
                }
                os.write(buf, 0, br);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    // Closing the buffered output flushes the last partial buffer; without this,
                    // the tail of the file would be lost.
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The same listener is attached to both buttons, so it must check which button was pressed.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Copies the asset into the app's private files directory, naming the copy with the current
     * millisecond count plus the asset's extension, e.g. ".jpg". It then wraps the copy in an
     * ACTION_SEND intent whose stream is a content Uri for the authority formed from the package
     * name plus ".provider". It returns null when sharing is off, when the path is empty, or when
     * any step throws.
     */
    private Intent buildShareIntent(int index) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String path = getPhotoPath(index);
        if (path == "") {
            return null;
        }
        // The extension keeps its dot so the copied file has the same type as the asset.
        String extension = path.substring(path.lastIndexOf("."));
        String filename = System.currentTimeMillis() + extension;
        File file = new File(getFilesDir(), filename);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = getAssets().open(path);
            byte[] buffer = new byte[1024];
            fos = new FileOutputStream(file);
            while (true) {
                int count = is.read(buffer, 0, 1024);
                // read returns -1 at the end of the asset, which also stops the loop.
                if (count <= 0) {
                    break;
                }
                fos.write(buffer, 0, count);
            }
            // Both streams are closed before the Uri is made, so the file is complete when another
            // app reads it.
            fos.close();
            is.close();
            Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
            // The read grant lets the receiving app open the stream
            // Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            return intent;
        } catch (Exception e) {
            // On failure both streams are closed quietly and null is returned, so callers start
            // nothing.
            try { if (fos != null) fos.close(); } catch (IOException ignored) { }
            try { if (is != null) is.close(); } catch (IOException ignored) { }
            return null;
        }
    }

    /**
     * Wraps the share intent in a chooser titled share_using; it returns null whenever
     * buildShareIntent does, and both callers check for this.
     */
    private Intent createShareChooser(int photoIndex) {
        Intent shareIntent;
        if (this.shareEnabled && (shareIntent = buildShareIntent(photoIndex)) != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Reads the file-name array on every call and returns an empty string for an index outside the
     * array or a blank entry. Otherwise it adds the asset folder, so entry "a.jpg" gives
     * "Gallery198556/gallery_3/a.jpg". getItem uses the same prefix, and the two must match.
     */
    private String getPhotoPath(int index) {
        String[] photos = getResources().getStringArray(R.array.Gallery198556_photo_files);
        return (index < 0 || index >= photos.length || "".equals(photos[index])) ? "" : "Gallery198556/gallery_3/" + photos[index];
    }

    /**
     * From Gingerbread up, or when WallpaperHelper prefers a chooser, the work is handed to
     * setWallpaperViaIntent. Otherwise the asset is streamed directly to WallpaperManager, and
     * try-with-resources closes the stream afterwards.
     */
    private void setWallpaperFromAssets(int index) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                setWallpaperViaIntent(index);
                return;
            }
            String path = getPhotoPath(index);
            if (path != "") {
                try (InputStream stream = getResources().getAssets().open(path)) {
                    // Set before setStream so that the receiver finds the flag when the
                    // wallpaper-changed broadcast arrives.
                    this.wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(stream);
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // On failure the flag is cleared, so a later wallpaper change made elsewhere
                    // shows no success toast.
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies the photo into Pictures, resolves a MediaStore Uri for the copy, and offers an
     * ACTION_ATTACH_DATA chooser titled set_as_chooser_title. If no MediaStore Uri can be found,
     * nothing happens. If no activity can handle the chooser, WallpaperHelper's fallback is used
     * when one exists; otherwise the asset is set directly, as in setWallpaperFromAssets.
     */
    private void setWallpaperViaIntent(int index) {
        String path;
        if (this.wallpaperEnabled && (path = getPhotoPath(index)) != "") {
            File file = new File(saveImageToPictures(index, this.wallpaperEnabled).getPath());
            Uri uri = findMediaUri(this, file);
            if (uri != null) {
                // The type is given both as the intent type and as a "mimeType" extra, and the
                // flags grant the receiving app read and write access to the Uri.
                Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(uri, "image/*").putExtra("mimeType", "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                // The chooser is started in a new task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.openFallback(this);
                        return;
                    }
                    // No "set as" target: set the wallpaper directly from the asset.
                    try {
                        if (path != "") {
                            try (InputStream stream = getResources().getAssets().open(path)) {
                                this.wallpaperPending = true;
                                WallpaperManager.getInstance(this).setStream(stream);
                                getActivityTitleForAnalytics();
                            } catch (IOException e2) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e3) {
                    }
                }
            }
        }
    }

    // Page scrolled: update the captions of the visible pages.
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While scrolling, this page and the next can both be on screen, so both are refreshed.
        refreshFragment(position, this.captionsVisible, false);
        // During a drag this runs repeatedly without animation, and refreshFragment drops position
        // + 1 on the last page.
        refreshFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // pendingSelection on the pager is cleared once a page is actually selected.
        this.viewPager.pendingSelection = null;
        refreshFragment(position, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery198556_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart; any other style is passed
        // through unchanged.
        int detailOverrides = super.getDetailOverridesResId();
        if (detailOverrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (detailOverrides == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverrides;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The names of the classes this activity counts as parents come from the
        // activity_000_classes array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared checker whether the parent can be reached for the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on group id, matching onCreateContextMenu: group 1 is wallpaper, group 3 is
     * share, and group 2 is consumed with no action. Groups 1 to 3 return true even when nothing
     * happens, and any other group goes to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentPhotoIndex = this.viewPager.getCurrentItem();
        if (currentPhotoIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (!this.wallpaperEnabled) {
                        break;
                    } else {
                        requestWallpaperPermission();
                        break;
                    }
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        Intent chooser = createShareChooser(currentPhotoIndex);
                        if (chooser != null) {
                            startActivity(chooser);
                            break;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Caption state comes from the saved bundle, defaulting to true, or else from the class
     * default. The adapter is attached before setCurrentItem, so the index from the intent
     * applies; ViewPager ignores setCurrentItem while it has no adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean showCaptions;
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery198556_activity_title);
        if (savedInstanceState != null) {
            showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            showCaptions = this.captionsEnabledByDefault;
        }
        this.captionsVisible = showCaptions;
        this.imageCache = ImageCache.getInstance(this);
        // Listens for wallpaper changes system-wide; the receiver itself decides whether a toast
        // is due.
        registerReceiver(this.wallpaperChangedReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // The margin is 16 dp in pixels. At density 2.0 this is 32 px.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                // A jump without animation. ViewPager clamps an out-of-range index, so index 50
                // with 10 photos opens page 9; -1 means the extra was missing.
                this.viewPager.setCurrentItem(index, false);
            }
        }
        // Fills contentAdLayout with the content ad unit; onDelayedAdLoad repeats this call.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.AdUnitIds.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Removes the captions item when captions are off by default and the wallpaper item when
        // wallpaper is disabled, then adds a share action with the R.id.share id that
        // onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // Share always stays on the toolbar.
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
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.AdUnitIds.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered.
        unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the flag, animates only the current page, and updates every other live
                // page without animation. Pages built later read captionsVisible in getItem, so
                // they match as well.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.viewPager.getCurrentItem();
                refreshFragment(currentItem, this.captionsVisible, true);
                // Update the other pages that are still alive without animating them.
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment cached = null;
                    // destroyItem clears these references, so pages that have been destroyed give
                    // null here and are skipped.
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(i);
                    if (reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (!(i == currentItem || fragment == null)) {
                        fragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                return true;
            case R.id.share:
                Intent chooser = createShareChooser(this.viewPager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here; a grant sets the wallpaper for
        // whichever page is current now, and every other code goes to super.
        if (requestCode == 2) {
            // A denial does nothing further.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaperFromAssets(this.viewPager.getCurrentItem());
                return;
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Defaults to true when the key is missing, the same default onCreate uses.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back under the same key by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // onCreate looks up R.id.pager and R.id.contentAdLayout, so this layout must contain both.
        setContentView(R.layout.photo_main);
    }

    /**
     * Reacts to every wallpaper-changed broadcast, but shows the success toast only while a direct
     * set is pending, then clears the flag so only one toast appears.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery198556_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery198556_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one PhotoViewerFragment per entry of the file-name array. Pages scrolled out of
     * range are destroyed, and their state is kept by the base class. The map holds a weak
     * reference per position, so the activity can reach live fragments without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays in place but is emptied, so lookups for this position give null
            // until the page is built again.
            WeakReference<Fragment> weakRef = this.fragmentRefs.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is the length of the file-name array; getItem indexes the title and
            // caption arrays by the same position, so those arrays need at least as many entries.
            return Gallery198556_Content.this.getResources().getStringArray(R.array.Gallery198556_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery198556_Content.this.getResources();
            if (resources != null) {
                String[] filenames = resources.getStringArray(R.array.Gallery198556_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery198556_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery198556_photo_captions);
                if (filenames != null && titles != null && captions != null) {
                    // The current caption flag and the shared image cache are passed in when the
                    // page is built, so a new page matches the last toggle.
                    return PhotoViewerFragment.newInstance("Gallery198556/gallery_3/" + filenames[position], titles[position], captions[position], Gallery198556_Content.this.captionsVisible, Gallery198556_Content.this.imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the existing fragment or one newly built by getItem; the old reference
            // is cleared and replaced, so the map always points at the current fragment for the
            // position.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakRef = this.fragmentRefs.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<>(fragment));
            }
            return item;
        }
    }
}
