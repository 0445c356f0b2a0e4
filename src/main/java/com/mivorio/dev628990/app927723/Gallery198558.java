/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open one, set it as
 * wallpaper or share it. File names come from string-array resources, and the grid position
 * indexes both the thumbnail array and the full-size array, so their orders must match. Thumbnail
 * clicks reach openContent through ItemClickListener. Context-menu items carry the position as
 * item ID and the action as group ID, and onContextItemSelected dispatches on them. Wallpaper
 * requests pass a storage-permission check before applyWallpaper runs. The wallpaperPending flag
 * is shared with WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev628990.app927723;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery198558 extends MivorioActivity implements ItemClickListener {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * Static so the static nested view holder can read it; it is evaluated once, when the class
     * loads.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    /**
     * A single checker is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    /**
     * The value -1 means the theme colour has not been fetched yet; onCreate tests for it.
     */
    int themeColor = -1;
    private int selectedIndex = -1;
    /**
     * Set just before a direct setStream call and cleared on failure or by WallpaperReceiver; the
     * chooser path in setAsImage never sets it.
     */
    private boolean wallpaperPending = false;
    /**
     * Final, so the same receiver object registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    PhotoAdapter adapter;

    /**
     * Holds the grid position across the asynchronous permission request, so
     * onRequestPermissionsResult knows which photo to apply.
     */
    private int pendingPosition;

    protected RecyclerView recyclerView;                    // Declaring RecyclerView
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Both column values are derived from the display size in onCreate.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * The value 1 selects a grid layout; any other value gives a single-column list.
     */
    private int layoutMode = 1;

    private Uri saveAssetToPictures(int index, boolean wallpaper) {
        Uri filePath = null;
        String assetName = assetPath(index);
        if (assetName != "") {
            Uri fileUri = Uri.parse(assetName);
            if (fileUri != null) {
                String fileBaseName = fileUri.getLastPathSegment();
                // The extension keeps its dot, so "sunset.jpg" gives ".jpg".
                String fileExtension = fileBaseName.substring(fileBaseName.lastIndexOf("."));
                if (wallpaper) {
                    if (fileBaseName != null && !"".equals(fileBaseName)) {
                        fileExtension = fileBaseName.substring(fileBaseName.lastIndexOf("."));
                        // Wallpaper copies share one base name, so repeated saves become
                        // wallpaper.jpg, wallpaper1.jpg and so on.
                        fileBaseName = "wallpaper";
                    }
                    else {
                        fileBaseName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else {
                    if (fileBaseName == null || "".equals(fileBaseName)) {
                        fileBaseName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File sdCard = null;
                // getExternalStoragePublicDirectory first exists at API level 8, so older systems
                // build the same path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    sdCard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Saludos-Lindos Mensajes para cada d\u00eda");
                }
                else {
                    sdCard = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos-Lindos Mensajes para cada d\u00eda");
                }
                // The result of mkdirs is not checked; a failure only shows up later, when the
                // copy throws.
                if (!sdCard.exists())
                    sdCard.mkdirs();

                String sdCardPath = sdCard.getAbsolutePath();

                if (sdCardPath != null) {
                    sdCardPath = uniqueFileUri(sdCardPath, fileBaseName, fileExtension);
                }

                Uri destUri = null;
                File copyDestFile = null;
                if (sdCardPath!= null) {
                    destUri = Uri.parse(sdCardPath);
                    if (destUri != null) {
                        copyDestFile = new File(destUri.getPath());
                    }
                }

                if (copyDestFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; for other assets it throws IOException, which lands in the
                        // catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetName);
                        copyAssetToFile(afd, copyDestFile);
                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                filePath = destUri;
            }
        }
        return filePath;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * its content Uri. When no row exists but the file does, a new row is inserted. When neither
     * holds, it returns null.
     */
    private static Uri mediaUriFor(Context ctx, File file) {
        Uri mediaUri = null;
        String path = file.getAbsolutePath();

        ContentResolver contentResolver = ctx.getContentResolver();
        String[] PROJECTION = new String[] { MediaStore.Images.ImageColumns._ID, };
        String SELECTION = MediaStore.Images.Media.DATA + "=? ";
        String[] SELECTION_ARGS = {path};

        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                SELECTION,
                SELECTION_ARGS,
                null);

        if (cursor != null && cursor.moveToFirst()) {
            // An _ID of 42 yields EXTERNAL_CONTENT_URI with "/42" appended.
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Insertion only records the path; other columns are left to MediaStore.
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, path);
                mediaUri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return mediaUri;
    }

    private static String uniqueFileUri(String path, String baseName, String ext) {
        String fileName = baseName + ext;
        File checkFile = new File(path, fileName);
        int nextIndex = 0;
        while (checkFile.exists()) {
            ++nextIndex;
            fileName = baseName + nextIndex + ext;
            checkFile = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Streams the asset into dst through an 8 KiB buffer. Errors are printed and rethrown to the
     * caller, and both streams are closed in the finally block, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8 * 1024];
            int read;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            // read returns -1 at end of stream; only the bytes actually read are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

	/**
	 * Maps a grid position to the asset path of the full-size photo. An empty entry in the array
	 * yields "", which callers test to skip the action.
	 */
	private String assetPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery198558_photo_files);
        String name = "";

        if (!"".equals(photoFiles[index])) {
		    name = "Gallery198558/gallery_5/" + photoFiles[index];
        }
        return name;
    }

    /**
     * Below API level 9, unless WallpaperHelper prefers a chooser, the asset is streamed straight
     * into WallpaperManager. In every other case the work goes to setAsImage.
     */
    private void applyWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                String fileSource = assetPath(index);
                if (fileSource != "") {
                    try (InputStream bitmapData = getResources().getAssets().open(fileSource)) {
                        // The flag is raised before setStream so it is already true when the
                        // wallpaper-changed broadcast reaches WallpaperReceiver.
                        this.wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(bitmapData);
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                setAsImage(index);
            }
        }
    }

    /**
     * Copies the asset to Pictures, resolves a MediaStore content Uri for the copy and offers it
     * to "set as" handlers through an ACTION_ATTACH_DATA chooser. If no activity can handle it,
     * the WallpaperHelper fallback is opened or, without one, the asset is streamed directly into
     * WallpaperManager.
     */
    private void setAsImage(int index) {
        if (wallpaperEnabled) {
            String fileSource = assetPath(index);
            if (fileSource != "") {
                Uri imageUri = saveAssetToPictures(index, wallpaperEnabled);
                // mediaUriFor is given the filesystem path of the copy; a null result skips the
                // chooser entirely.
                Uri photoUri = mediaUriFor(this, new File(imageUri.getPath()));
                if (photoUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(photoUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app read the content Uri without holding
                    // storage permission itself.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (android.content.ActivityNotFoundException ex) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openFallback(this);
                        }
                        else {
                            try (InputStream bitmapData = getResources().getAssets().open(fileSource)) {
                                if (fileSource != "") {
                                    this.wallpaperPending = true;
                                    WallpaperManager.getInstance(this).setStream(bitmapData);
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException ex2) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch(NullPointerException e2) {
                            }
                        }
                    }
                }
            }
        }
    }


/**
 * Supplies the grid cells. Each thumbnail's file name comes from the index-file array, and every
 * holder gets the same square size and click listener passed in by the activity.
 */
public static final class PhotoAdapter extends RecyclerView.Adapter {
    private ImageCache imageCache = null;
    private final LayoutInflater inflater;
    private int thumbnailSize;

    private ItemClickListener listener;
    int photoFilesResId = R.array.Gallery198558_photo_index_files;
    Resources resources;
    String[] photoFiles;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder vh = (PhotoViewHolder) holder;
        if (vh != null) {
            ImageView photoView = vh.thumbnail;
            if (photoView != null) {
                // The image cache returns the drawable if it is already loaded,
                // otherwise the task fills in the thumbnail.
                String fileName = "Gallery198558/gallery_5/" + photoFiles[position];
                // Each bind creates a fresh task for the cache to use on a miss. The tag records
                // the file this recycled view is now waiting for, replacing any earlier one.
                ImageLoadTask task = new ImageLoadTask(vh.thumbnail, fileName);
                vh.thumbnail.setTag(fileName);
                BitmapDrawable drawable = imageCache.getDrawable(fileName, task);
                if (drawable != null) {
                    vh.thumbnail.setImageDrawable(drawable);
                    // When the cache returns a drawable immediately, the image is set here and the
                    // tag is cleared, since nothing is still pending for this view.
                    vh.thumbnail.setTag(null);
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        // One cell per entry in the index-file array.
        return photoFiles.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the view itself.
        View v = inflater.inflate(R.layout.index_grid_entry, parent, false);
        return new PhotoViewHolder(v, thumbnailSize, listener);
    }

    public PhotoAdapter(Context context, int iconSize, ItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        imageCache = ImageCache.getInstance(context);
        resources = context.getResources();
        photoFiles = resources.getStringArray(photoFilesResId);
        thumbnailSize = iconSize;
        this.listener = listener;
    }

    /**
     * Forwards taps to the listener and builds the per-photo context menu.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        ImageView thumbnail = null;
        private ItemClickListener listener = null;

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                // This can be -1 if the holder was unbound, and it is passed to openContent
                // unchanged.
                int pos = getAdapterPosition();
                listener.openContent(pos);
            }
        }

        public PhotoViewHolder(View view, int iconSize, ItemClickListener listener) {
            super(view);
            this.listener = listener;
            view.setOnClickListener(this);
            // The context menu is registered only when at least one of its two actions is enabled.
            if (wallpaperEnabled || shareEnabled) {
                view.setOnCreateContextMenuListener(this);
            }
            this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            if (this.thumbnail != null) {
                // The thumbnail is sized to a square of iconSize pixels; the params type has to
                // suit the thumbnail's parent layout.
                this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
            }
        }

        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The adapter position becomes the menu item ID and the action becomes the group ID (1
            // for wallpaper, 3 for share); onContextItemSelected reads both back.
            int position = getAdapterPosition();

            menu.setHeaderTitle(R.string.photo_context_menu_title);
            if (wallpaperEnabled) {
                menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
            }
            if (shareEnabled) {
                menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }
}

    /**
     * Starts the detail activity, loaded by class name, with the tapped position in the
     * "index_position" extra. CLEAR_TOP reuses an existing instance in the task, and if the class
     * cannot be found the tap does nothing.
     */
    @Override
    public final void openContent(int position) {
        try {
            Class activityClass = Class.forName("com.mivorio.dev628990.app927723.Gallery198558_Content");
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException ex) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics () {
        return getString(R.string.Gallery198558_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray () {
        // The class names that count as parents of this screen come from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    int permissionRequestCode;

    /**
     * The item ID carries the adapter position, and NO_POSITION (-1) falls through to the
     * superclass. The group ID selects the action: 1 sets the wallpaper, 3 shares the photo and 2
     * is consumed without doing anything.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(item);
        switch (item.getGroupId()) {
            case 1:
            {
                if (wallpaperEnabled) {
                    // Stored in a field so the dialog's click listener, which runs later, passes
                    // the same request code.
                    permissionRequestCode = MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE;
                    // Saved before any permission request because the result arrives later, in
                    // onRequestPermissionsResult.
                    pendingPosition = position;

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Show an explanation to the user; the permission is requested
                            // again when the positive button is pressed.

                            String message = getString(R.string.file_save_permission_request);
                            // The dialog uses this one listener for both buttons; only the
                            // positive button requests the permission again, so Cancel leaves the
                            // wallpaper unset.
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(which==DialogInterface.BUTTON_POSITIVE) {
                                     ActivityCompat.requestPermissions(
                                        Gallery198558.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                }}};
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
                        }
                    } else {
                        // With the permission already granted, the wallpaper is applied at once.
                        applyWallpaper(position);
                    }
                }
                break;
            }

            case 2:
                break;

            case 3:
            {
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        // Share image
                        intent = new Intent(Intent.ACTION_SEND);
                        // The share type is image/jpeg regardless of the asset's actual extension.
                        intent.setType("image/jpeg");

                        String fileSource = assetPath(position);
                        if (fileSource != "") {
                            // The photo is shared through a content Uri under the app's own
                            // provider authority, with the asset path appended. No file is copied
                            // to storage for sharing.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev628990.app927723.provider.FileAssetProvider/" + fileSource));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            }

            default:
                return super.onContextItemSelected(item);
        }
        // Returning true marks the menu item as handled.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver stays active across pause and
        // stop.
        registerReceiver(wallpaperReceiver, filter);

        // The theme colour is fetched only when it has not already been set.
        if (themeColor == -1) {
            themeColor = LayoutConfig.getThemeColor(this);
        }

        setToolbarTitle (R.string.Gallery198558_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // For a display of 1000x1920: min(333,640)=333, 1000/333=3, 3 < 3.003 so the count
            // becomes 4, and the width ends as 1000/4=250. A 1080x1920 display gives 3 columns of
            // 360.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < display.getWidth()/(double)columnWidth) {
                ++columnCount;
            }
            // Recomputing the width from the rounded-up count makes the columns fill the whole
            // display width.
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The final column width becomes the thumbnail size of every cell.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutMode == 1) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);

        }

        LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
        // The ad is loaded into the content layout here and again from onDelayedAdLoad.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
     public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate; without it the activity would leak a
        // registered receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted: set the wallpaper.
                    applyWallpaper(pendingPosition);

                } else {

                    // Permission was denied: nothing to do.
                    return;
                }
                break;
            }

            default: {
                // Request codes other than the storage one are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

   /**
    * Inner (non-static) class, so it reads and clears the activity's wallpaperPending flag.
    */
   final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The success toast appears only for changes this activity started by streaming
            // directly; changes made through the chooser or by other apps pass silently.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
