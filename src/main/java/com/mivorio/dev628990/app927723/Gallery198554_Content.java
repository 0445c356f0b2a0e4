/*
 * Shows a swipeable pager of photos bundled as assets. Their file names, titles and captions come
 * from three parallel string arrays, and the inner adapter builds one viewer fragment per position
 * while keeping weak references to the live ones. Sharing copies the current asset into internal
 * storage and sends it through a content provider URI. Setting a wallpaper first checks the
 * storage write permission, then either streams the asset straight to the wallpaper manager or
 * saves a copy to the public pictures folder and offers an attach-data chooser for its MediaStore
 * URI. Caption visibility lives in showCaptions and survives recreation under the "CaptionState"
 * key.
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
import android.provider.BaseColumns;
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
 * The activity is also the pager's page-change listener, so both scrolling and selection re-apply
 * the current caption setting to the fragments involved.
 */
public class Gallery198554_Content extends MivorioActivity implements ViewPager.OnPageChangeListener

{
    /**
     * Static, so one checker is shared by every instance of this activity; only isParentReachable
     * uses it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Set to 2 by checkPermissionAndSetWallpaper and read inside the rationale dialog listener;
     * onRequestPermissionsResult acts only on code 2.
     */
    private int permissionRequestCode;
    int pageIndex;
    /**
     * True from the constructor, so onCreate always looks for a starting page in the
     * "index_position" intent extra.
     */
    private boolean restorePositionFromIntent;
    /**
     * Together with the two flags below, this gates both the menu entries and the actions
     * themselves. Wallpaper support comes from FeatureFlags, while share and captions start out as
     * true.
     */
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsEnabled;
    /**
     * Final and created in the constructor, so the instance unregistered in onDestroy is the same
     * one registered in onCreate.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Set to true just before a direct setStream call and cleared on failure or when the change
     * broadcast arrives. This way only wallpaper changes started here produce the success toast.
     */
    private boolean settingWallpaper;
    /**
     * Current caption visibility for every page. It starts from captionsEnabled, is replaced by
     * the saved state when present, and is flipped by the captions menu item.
     */
    private boolean showCaptions;
    /**
     * Filled in by onCreate with the shared cache instance, which getItem hands to each new viewer
     * fragment.
     */
    private ImageCache imageCache;

    /**
     * Only sets field defaults; views, the adapter and the receiver registration are all set up
     * later in onCreate.
     */
    public Gallery198554_Content() {
        pageIndex = -1;
        restorePositionFromIntent = true;
        wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
        shareEnabled = true;
        captionsEnabled = true;
        wallpaperReceiver = new WallpaperReceiver();
        settingWallpaper = false;
        showCaptions = captionsEnabled;
        imageCache = null;
    }

    // Copies the image asset into the public pictures folder and asks the media scanner to index it
    private Uri saveImageToPictures(int index, boolean asWallpaper)
    {
        // getAssetPath returns "" for an index out of range or a blank array entry, so in that
        // case nothing is saved and null is returned.
        String path = getAssetPath(index);
        File file = null;
        if(path != "")
        {
            Uri uri = Uri.parse(path);
            if(uri != null)
            {
                // The name is the asset's file name, and the extension runs from its last dot, so
                // "sunset.jpg" gives ".jpg".
                String name = uri.getLastPathSegment();
                String extension = name.substring(name.lastIndexOf("."));
                // A wallpaper copy keeps the asset's extension but takes the base name
                // "wallpaper", so repeated saves become wallpaper.jpg, wallpaper1.jpg,
                // wallpaper2.jpg and so on.
                if(asWallpaper)
                {
                    if(name != null && !"".equals(name))
                    {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else
                    {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else
                if(name == null || "".equals(name))
                {
                    name = "image";
                    extension = ".jpg";
                }
                File dir;
                // From API 8 the public pictures directory is asked for directly. Older builds
                // assemble the same Pictures path under the external storage root by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Saludos-Lindos Mensajes para cada d\u00eda");
                else
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Saludos-Lindos Mensajes para cada d\u00eda");
                if(!dir.exists())
                    dir.mkdirs();
                String absolutePath = dir.getAbsolutePath();
                if(absolutePath != null)
                    absolutePath = uniqueFilePath(absolutePath, name, extension);
                Uri fileUri;
                if(absolutePath != null)
                {
                    fileUri = Uri.parse(absolutePath);
                    if(fileUri != null)
                        file = new File(fileUri.getPath());
                } else
                {
                    fileUri = null;
                }
                // An IOException during the copy is only printed, so the caller still receives the
                // URI.
                if(file != null)
                {
                    try
                    {
                        copyAsset(getResources().getAssets().openFd(path), file);
                        // The scan broadcast asks the media scanner to index the new file so it
                        // can appear in galleries and in MediaStore.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED. It toasts only while a direct set is pending, then
     * resets the flag, so wallpaper changes made elsewhere stay silent.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
      @Override
      public final void onReceive(Context context, Intent intent)
      {
        if (settingWallpaper)
        {
          Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
          settingWallpaper = false;
        }
      }
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path. A match
     * of id 42 gives the external images URI with "/42" appended. With no match, it inserts a row
     * holding only the path if the file exists and returns the inserted URI; otherwise it returns
     * null.
     */
    private static Uri findMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                    new String[] { BaseColumns._ID }, MediaStore.Images.Media.DATA + "=? ",
                                                    new String[] { absolutePath }, null);
        // The cursor is closed on both branches before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }

            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absolutePath);

                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    // Appends a counter to the name until no file with that name exists in the directory
    private static String uniqueFilePath(String dir, String baseName, String extension)
    {
        String fileName = baseName + extension;

        File file = new File(dir, fileName);
        int i = 0;
        while(file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(dir, fileName);
        }

        return "file://" + dir + File.separator + fileName;

    }

        /**
         * Entry point for both the context menu and the options menu. It either sets the wallpaper
         * at once or defers to onRequestPermissionsResult after the system dialog.
         */
        private void checkPermissionAndSetWallpaper()
    {
        permissionRequestCode = 2;
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, the wallpaper is set at once without a request.
        if(permissionState != PackageManager.PERMISSION_GRANTED)
        {
            // The rationale dialog appears when the platform reports the user has denied the
            // permission before. Otherwise the system request is made directly.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                showPermissionRationale(getString(R.string.file_save_permission_request), new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // The same listener serves both dialog buttons, and only the positive
                        // button goes on to request the permission.
                        if(which == DialogInterface.BUTTON_POSITIVE)
                            ActivityCompat.requestPermissions(Gallery198554_Content.this, new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, permissionRequestCode);
                    }
                });
            } else
            {
                // The literal 2 here matches both permissionRequestCode and the case handled in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 2);
            }
        } else
        {
            // Uses the page shown now, not one captured when the menu was opened.
            setWallpaper(viewPager.getCurrentItem());
        }
    }

        /**
         * Pushes a caption visibility to the fragment at one position. Callers pass animate true
         * only for the page the user toggled.
         */
        private void updateFragment(int position, boolean showCaption, boolean animate)
    {
        // The bounds check lets callers pass position + 1 on the last page. instantiateItem returns the
        // existing fragment or creates one.
        if(position >= 0 && position < pagerAdapter.getCount())
        {
            // Through the overridden instantiateItem, this also refreshes that position's entry in
            // fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
            if(fragment != null)
                fragment.setCaptionVisible(showCaption, animate);
        }
    }

    private Intent createShareIntent(int index)
    {
        // Returns null when sharing is off, the index has no asset, or any step of the copy fails.
        // createShareChooser and its callers then do nothing.
        if(shareEnabled)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String path = getAssetPath(index);
            if(path != "")
            {
                // The copy is named after the current time in milliseconds with the asset's
                // extension, so a ".png" asset gives "<millis>.png" in the app's files directory.
                String extension = path.substring(path.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), fileName);
                InputStream input = null;
                FileOutputStream output = null;
                try
                {
                    input = getAssets().open(path);
                    byte[] buffer = new byte[1024];
                    output = new FileOutputStream(file);
                    int length;
                    // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                    while((length = input.read(buffer, 0, 1024)) > 0)
                        output.write(buffer, 0, length);
                    output.close();
                    input.close();
                    // Builds a content URI for the internal copy with the authority "<package
                    // name>.provider".
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // The read grant lets the receiving app read the
                    // provider URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                }
                catch(Exception e)
                {
                    // Any exception, including one from the URI lookup, closes whichever streams
                    // were opened and yields no share intent.
                    try { if (output != null) output.close(); } catch (IOException ignored) { }
                    try { if (input != null) input.close(); } catch (IOException ignored) { }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using, or returns null when
     * there is nothing to share.
     */
    private Intent createShareChooser(int index)
    {
        if(shareEnabled)
        {
            Intent intent = createShareIntent(index);
            if(intent != null)
                return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    private String getAssetPath(int index)
    {
        // The array is re-read on every call. Entries are bare file names, and the result is
        // prefixed with the asset folder, for example "Gallery198554/gallery_1/" + "a.jpg".
        String[] files = getResources().getStringArray(R.array.Gallery198554_photo_files);
        if(index >= 0 && index < files.length && !"".equals(files[index]))
            return "Gallery198554/gallery_1/" + files[index];
        return "";
    }

    private void setWallpaper(int index)
    {
        // Does nothing when wallpaper support is off, whether called directly or from the
        // permission result.
        if(wallpaperEnabled)
        {
            // A direct setStream is used only below API 9 and when WallpaperHelper does not
            // demand a chooser. Every other case goes through a saved copy and the ATTACH_DATA
            // chooser.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser())
            {
                String path = getAssetPath(index);
                if(path != "")
                {
                    // try-with-resources closes the asset stream after setStream, on both success
                    // and failure.
                    try (InputStream stream = getResources().getAssets().open(path))
                    {
                        // Set before setStream so that the resulting change broadcast triggers the
                        // success toast in WallpaperReceiver.
                        settingWallpaper = true;
                        WallpaperManager.getInstance(this).setStream(stream);
                        getActivityTitleForAnalytics();
                        return;
                    }
                    catch(IOException e)
                    {
                        settingWallpaper = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            setWallpaperWithChooser(index);
        }
    }

    /**
     * Saves the asset as a public picture, resolves its MediaStore URI, and lets the user choose
     * an app to apply it. If no app can take the chooser, it tries the helper's fallback and then
     * a direct setStream.
     */
    private void setWallpaperWithChooser(int index)
    {
        if(wallpaperEnabled)
        {
            String path = getAssetPath(index);
            if(path != "")
            {
                // asWallpaper is wallpaperEnabled, which is true inside this branch, so the copy
                // is saved under the "wallpaper" base name.
                Uri savedUri = saveImageToPictures(index, wallpaperEnabled);
                // Converts the saved file URI back to a File so MediaStore can be searched or
                // updated by absolute path.
                Uri mediaUri = findMediaUri(this, new File(savedUri.getPath()));
                if(mediaUri != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The read and write URI grants let the receiving app open
                    // the MediaStore image.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK makes the chooser start in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try
                    {
                        startActivity(chooser);
                        return;
                    }
                    catch(ActivityNotFoundException e)
                    {
                        // The helper's fallback takes priority. A direct setStream from the asset
                        // runs only when no fallback exists.
                        if(WallpaperHelper.hasFallback())
                        {
                            WallpaperHelper.openFallback(this);
                            return;
                        }
                        try
                        {
                            if(path != "")
                            {
                                try (InputStream stream = getResources().getAssets().open(path))
                                {
                                    settingWallpaper = true;
                                    WallpaperManager.getInstance(this).setStream(stream);
                                    getActivityTitleForAnalytics();
                                    return;
                                }
                                catch(IOException e1)
                                {
                                    settingWallpaper = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            return;
                        }
                        catch(NullPointerException e1)
                        {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Scroll state changes need no handling; captions are applied in the other two callbacks.
     */
    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Applies the current caption setting to this page and the page after it. updateFragment
        // ignores an index past the last page.
        updateFragment(position, showCaptions, false);
        updateFragment(position + 1, showCaptions, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        // A selection has now happened, so the pager's pendingSelection field is reset before the
        // selected page's captions are updated.
        viewPager.pendingSelection = null;
        updateFragment(position, showCaptions, false);
    }

        /**
         * Both buttons get the same listener, which tells them apart by the which argument.
         */
        private void showPermissionRationale(String message, DialogInterface.OnClickListener listener)
    {
        (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

        /**
         * Streams the asset descriptor into the target file through 8 KB buffered streams. Read or
         * write errors are printed and rethrown, and the finally block closes input before output.
         */
        private static void copyAsset(AssetFileDescriptor fileDesc, File file) throws IOException
    {
        InputStream input = null;
        OutputStream output = null;
        try
        {
            try {
                byte[] buffer = new byte[8192];
                input = new BufferedInputStream(fileDesc.createInputStream());
                output = new BufferedOutputStream(new FileOutputStream(file));

                int length;
                while ((length = input.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
                throw e;
            }
            finally
            {
                try
                {
                    if(input != null)
                    {
                        input.close();
                    }
                        
                    if(output != null)
                    {
                        output.close();
                    }
                        
                }
                catch(IOException e1)
                {
                    e1.printStackTrace();
                    throw e1;
                }
            }
        } catch(Throwable err) {
            // Rethrows any Throwable unchanged, so callers see the same IOException that was
            // raised inside.
            throw err;
        }

    }

    /**
     * Returns the localized title of this gallery screen.
     */
    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery198554_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart. A style that is neither of the
     * two unpinned ones is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId()
    {
        int styleId = super.getDetailOverridesResId();
        if(styleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            styleId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else
        if(styleId == R.style.DetailOverrides_UnpinnedNoImage)
            styleId = R.style.DetailOverrides_PinnedNoImage;
        return styleId;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Reachability of the parent screen is answered by the shared checker with the "material"
        // key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int position = viewPager.getCurrentItem();
        // A pager index of -1 means no page, so the base class handles the item.
        if(position == -1)
            return super.onContextItemSelected(item);
        switch(item.getGroupId())
        {
        default:
            return super.onContextItemSelected(item);

        case 2:
            break;

        case 3:
            if(shareEnabled)
            {
                Intent chooser = createShareChooser(position);
                if(chooser != null)
                    startActivity(chooser);
            }
            break;

        case 1:
            if(wallpaperEnabled)
                checkPermissionAndSetWallpaper();
            break;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery198554_activity_title);
        boolean captions;
        if(savedInstanceState != null)
            captions = savedInstanceState.getBoolean("CaptionState", true);
        else
            captions = captionsEnabled;
        showCaptions = captions;
        imageCache = ImageCache.getInstance(this);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager)findViewById(R.id.pager);
        // The margin is 16dp, for example 32 px at density 2.0.
        viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        if(restorePositionFromIntent)
        {
            Bundle extras = getIntent().getExtras();
            int startPosition;
            if(extras != null)
                startPosition = extras.getInt("index_position", -1);
            else
                startPosition = -1;
            // -1 means the extra is missing, and the pager then stays on its first page.
            if(startPosition != -1)
                viewPager.setCurrentItem(startPosition, false);
        }
        // Loads the content ad into the layout's ad container; onDelayedAdLoad repeats this same
        // call.
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.AdUnitIds.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if(shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null)
        {
            if(!captionsEnabled)
                menu.removeItem(R.id.captions);
            if(!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if(shareEnabled)
        {
            // The share item is added at runtime rather than inflated.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(shareItem != null)
                {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.AdUnitIds.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
        default:
            return super.onOptionsItemSelected(item);

        case R.id.share:
            Intent chooser = createShareChooser(viewPager.getCurrentItem());
            if(chooser != null)
                startActivity(chooser);
            return true;

        case R.id.captions:
            // The current page changes with animation. Every other page that still has a live
            // fragment is updated without animation, and positions whose reference is missing or
            // cleared are skipped.
            showCaptions = !showCaptions;
            int current = viewPager.getCurrentItem();
            updateFragment(current, showCaptions, true);
            for(int j = 0; j < pagerAdapter.getCount(); j++)
            {
                Fragment fragment = null;
                WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(j);
                if(reference != null)
                    fragment = reference.get();
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)fragment;
                if(j != current && photoViewerFragment != null)
                    photoViewerFragment.setCaptionVisible(showCaptions, false);
            }

            return true;

        case R.id.set_as_wallpaper:
            // Goes through the same permission check as the context menu, and the switch then
            // falls out to return true.
            checkPermissionAndSetWallpaper();
            break;
        }
        return true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[])
    {
        switch(requestCode)
        {
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;

        case 2:
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                setWallpaper(viewPager.getCurrentItem());
            break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // showCaptions is read before super restores the view state, with true as the default when
        // the key is missing.
        if(savedInstanceState != null)
            showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored under "CaptionState", which both onCreate and onRestoreInstanceState read back.
        if(outState != null)
            outState.putBoolean("CaptionState", showCaptions);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    /**
     * A state-saving adapter, so off-screen fragments are destroyed and rebuilt from saved state.
     * fragmentRefs lets the activity reach the live fragment at each position without keeping it
     * alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by pager position. destroyItem clears the reference but leaves the key, so readers
         * must check both for null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager manager)
        {
            super(manager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if(reference != null)
                reference.clear();
        }

        @Override
        public final int getCount()
        {
            // The page count equals the number of file entries. It is re-read on each call, so it
            // follows the current resources.
            return Gallery198554_Content.this.getResources()
                    .getStringArray(R.array.Gallery198554_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            // Builds a new viewer fragment from the same position in the three arrays, together
            // with the current caption flag and the shared image cache. It returns null only if
            // resources are unavailable.
            Resources resources = Gallery198554_Content.this.getResources();
            if(resources != null)
            {
                String[] files = resources.getStringArray(R.array.Gallery198554_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery198554_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery198554_photo_captions);
                // titles and captions need an entry for every file, since all three arrays are read at the
                // same position.
                if(files != null && titles != null && captions != null)
                    return PhotoViewerFragment.newInstance("Gallery198554/gallery_1/" + files[position], titles[position],
                            captions[position], Gallery198554_Content.this.showCaptions, Gallery198554_Content.this.imageCache);
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // The base class returns the existing fragment or creates one through getItem. Any
            // older reference for this position is cleared and replaced with one pointing at the
            // returned fragment.
            Object object = super.instantiateItem(container, position);
            if(object != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)object;
                WeakReference<Fragment> reference = fragmentRefs.get(position);
                if(reference != null)
                    reference.clear();
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }

}
