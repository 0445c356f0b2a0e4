/*
 * Shows a grid of image thumbnails read from bundled assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set an image as wallpaper or share it. onCreate sizes
 * the grid from the display, builds PhotoAdapter and registers WallpaperReceiver. The view holders
 * send taps to openContent and build menu items whose item id is the adapter position and whose
 * group id picks the action. The wallpaper action first checks storage-write permission, then
 * either streams the asset to WallpaperManager or copies it to a public pictures folder, registers
 * it with MediaStore and passes its content Uri to a chooser. The wallpaperPending flag is shared
 * between that code and the receiver, so the success toast appears only for changes made from this
 * screen.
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
import android.graphics.Color;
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

/**
 * Implements ItemClickListener so each view holder can call openContent with its adapter position.
 */
public class Gallery198560 extends MivorioActivity implements ItemClickListener {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Set to 2 just before permission is requested; onRequestPermissionsResult matches the same
     * literal, so the two values must stay equal.
     */
    int permissionRequestCode;

    /**
     * Keeps the chosen position while the permission request runs asynchronously, so the grant
     * callback knows which image to use.
     */
    private int pendingPosition;

    /**
     * White counts as "not chosen yet": onCreate replaces it with the color from LayoutConfig only
     * while it is still white.
     */
    int themeColor = Color.WHITE;

    /**
     * One receiver per activity instance, registered in onCreate and unregistered in onDestroy;
     * the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private int lastPosition = -1;
    private boolean wallpaperPending = false;

    /**
     * Both are computed in onCreate from the display size; columnWidth also becomes the square
     * thumbnail size passed to the adapter.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    // 0 = linear list, 1 = grid
    private int layoutType = 1;

    // wallpaper actions are offered unless the feature flag disables them
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    // enable sharing in this gallery
    private static boolean canShare = true;

    /**
     * Static, so all instances of this screen share one checker.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    private Uri saveWallpaperFile(int position, boolean wallpaperMode) {

        Uri resourceUri = null;

        String assetPath = getAssetPath(position);

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();

                // The extension keeps its dot, e.g. "photo.jpg" gives ".jpg", so it can be
                // appended directly to the base name.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String fileBaseName;
                if (wallpaperMode) {
                    if ((fileName == null) || "".equals(fileName)) {
                        fileBaseName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileBaseName = "wallpaper";
                    }
                } else {
                    if ((fileName == null) || "".equals(fileName)) {
                        fileBaseName = "image";
                        extension = ".jpg";
                    } else {
                        fileBaseName = fileName;
                    }
                }

                File directory;
                // getExternalStoragePublicDirectory exists from API 8; older builds assemble the
                // same Pictures path under the external storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Saludos-Lindos Mensajes para cada día");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos-Lindos Mensajes para cada día");
                }

                // Creates the folder and any missing parents on first use.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String directoryPath = directory.getAbsolutePath();

                // see if there is a wallpaper already, if so, make a unique file name

                if (directoryPath != null) {
                    directoryPath = uniqueFileUri(directoryPath, fileBaseName, extension);
                }
                if (directoryPath != null) {
                    resourceUri = Uri.parse(directoryPath);
                }

                File resourceFile = null;

                if (resourceUri != null) {
                    resourceFile = new File(resourceUri.getPath());
                }

                if (resourceFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package; its
                        // IOException, like one from the copy, is logged below and the Uri is
                        // still returned.
                        AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(assetPath);
                        copyAsset(fileDescriptor, resourceFile);

                        // The scan broadcast asks the media store to index the new file so it
                        // appears in gallery apps.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resourceUri);
                        sendBroadcast(intent);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return resourceUri;
    }

    /**
     * Looks up an image row whose DATA column equals the file's absolute path and builds a content
     * Uri from its _ID, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. If there is no row and the file
     * exists, it inserts a row holding only the path and returns the new Uri. Otherwise it returns
     * null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        Uri mediaUri = null;

        String path = file.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String [] { MediaStore.Images.Media._ID },
            MediaStore.Images.Media.DATA + "=? ",
            new String [] {path}, null);

        // moveToFirst is false for an empty result, which sends control to the insert branch.
        if ((cursor != null) && (cursor.moveToFirst())) {
            // already in the media store
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));

        } else if (file.exists()) {
            // add new entry
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            mediaUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }
        // Closed after either branch, including when the insert path was taken.
        if (cursor != null) {
            cursor.close();
        }

        return mediaUri;
    }

    private static String uniqueFileUri(String directory, String basename, String extension) {
        int offset = 0;
        String resourceName = basename + extension;

        File resourceFile = new File(directory, resourceName);
        while (resourceFile.exists()) {
            offset += 1;
            resourceName = basename + offset + extension;

            resourceFile = new File(directory, resourceName);
        }

        return "file://" + directory + File.separator + resourceName;
    }

    /**
     * Streams the asset into the target file in 8 KB chunks. IOExceptions are logged and rethrown
     * so the caller decides what to do. Closing the buffered output in finally is what flushes its
     * last partial buffer to disk.
     */
    private static void copyAsset(AssetFileDescriptor source, File target) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(source.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(target));

            int n;
            // read returns -1 at end of stream, and a chunk can be shorter than the buffer, so
            // only the first n bytes are written.
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // ======================================================================

    private String getAssetPath(int position) {

        // Maps a grid position to "Gallery198560/gallery_7/<name>" using the photo_files array; an
        // empty entry yields "", which callers treat as "no image". The position must be a valid
        // index into that array.
        String[] photoArray = getResources().getStringArray(R.array.Gallery198560_photo_files);
        return (!"".equals(photoArray[position])) ? "Gallery198560/gallery_7/" + photoArray[position] : "";

    }

    /**
     * Sets the wallpaper for a position, either directly from the asset stream or through
     * setAsWallpaper's chooser. Nothing happens when wallpaper actions are disabled.
     */
    private void applyWallpaper(int position) {
        if (canSetWallpaper) {
            // on older devices without chooser support the wallpaper is set directly
            boolean setDirectly = (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser());

            // The direct path is used only below API 9 and only when WallpaperHelper does not
            // prefer a chooser; every other case goes to setAsWallpaper.
            if (setDirectly) {
                String assetPath = getAssetPath(position);
                if (assetPath != "")  {
                    // try-with-resources closes the asset stream after setStream has read it, on
                    // success and on failure.
                    try (InputStream is = getResources().getAssets().open(assetPath)) {
                        // The flag must be set before setStream, because the system's
                        // wallpaper-changed broadcast is what the receiver checks it against.
                        wallpaperPending = true; // lets WallpaperReceiver show the success message

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(is);

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        // Cleared on failure so a later wallpaper change made elsewhere does not
                        // show a false success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsWallpaper(position);
            }
        }
    }

    /**
     * Launches a chooser that lets the user pick the app that sets the wallpaper.
     */

    private void setAsWallpaper(int position) {

        // Copies the asset to shared storage, turns the file into a MediaStore content Uri, and
        // offers it through an ACTION_ATTACH_DATA chooser. If no app can take the intent, it uses
        // WallpaperHelper's fallback or sets the wallpaper directly.
        if (canSetWallpaper) {
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                // copy the asset to the pictures directory so other apps can read it
                Uri fileUri = saveWallpaperFile(position, canSetWallpaper);
                File file = new File(fileUri.getPath());

                // get media uri ...
                Uri contentUri = findOrInsertMediaUri(this, file);

                // A null content Uri means the file was neither found nor inserted, so no chooser
                // is shown.
                if (contentUri != null) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let whichever app the user picks read the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // we display a title because the main purpose of a chooser is to show a list of the
                    // compatible apps.
                    final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                    // NEW_TASK lets the chooser and the chosen app start in their own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException x) {

                        // Runs only when no activity can handle the chooser: the helper's fallback
                        // if it has one, otherwise the same direct setStream path used in
                        // applyWallpaper.
                        if (WallpaperHelper.hasFallback())
                            WallpaperHelper.openFallback(this);
                        else {
                                try {
                                    if (assetPath != "")  {
                                        try (InputStream is = getResources().getAssets().open(assetPath)) {
                                            // As in applyWallpaper, the flag is set first so the
                                            // wallpaper-changed broadcast produces the success
                                            // toast.
                                            wallpaperPending = true; // lets WallpaperReceiver show the success message

                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(is);

                                            getActivityTitleForAnalytics();

                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ignored) {
                                    // ignored
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * Supplies one grid cell per entry of photo_index_files and fills its thumbnail from the
     * shared ImageCache. Clicks and context menus are wired through the listener passed in.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {

        private ItemClickListener clickListener;
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private int thumbnailSize;

        Resources resources;
        /**
         * Thumbnails come from photo_index_files, while getAssetPath reads photo_files for full
         * images, so both arrays must list images in the same order for a position to mean the
         * same picture.
         */
        int photoArrayResId = R.array.Gallery198560_photo_index_files;
        String[] photoFiles;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayResId);

            this.thumbnailSize = thumbnailSize;

            this.clickListener = clickListener;
        }

        /**
         * Holds one grid cell, sends taps to the listener, and builds the long-press menu for its
         * position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {

            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;

                itemView.setOnClickListener(this);

                // The context menu listener is attached only when at least one menu action is
                // enabled, so long-press does nothing otherwise.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes each thumbnail a square of thumbnailSize pixels, the column width
                    // computed in onCreate.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);

                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the list is being laid out;
                    // the value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.openContent(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as the menu item id and the action as the group id (1
                // wallpaper, 3 share); onContextItemSelected decodes both.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Item count is the length of the thumbnail array read once in the constructor.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder pvh = (PhotoViewHolder) holder;
            if ((pvh != null) && (pvh.thumbnail != null)) {
                // Uses the same asset folder prefix as getAssetPath, applied to the thumbnail file
                // name.
                String assetPath = "Gallery198560/gallery_7/" + photoFiles[position];

                ImageLoadTask task = new ImageLoadTask(pvh.thumbnail, assetPath);
                // The tag records which asset the view is waiting for; it is cleared below when a
                // cached drawable is applied straight away.
                pvh.thumbnail.setTag(assetPath);

                // A non-null result is shown immediately; null leaves the cell in its loading
                // state while the task supplied with the request handles the image.
                final BitmapDrawable drawable = imageCache.getDrawable(assetPath, task);

                if (drawable == null) {
                    // nothing to do, view will remain in loading state
                } else {
                    pvh.thumbnail.setImageDrawable(drawable);
                    pvh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Each holder receives the same square size and click listener from the adapter.
            return new PhotoViewHolder(v, thumbnailSize, clickListener);
        }
    }

    /**
     * Non-static inner class so it can read and clear the activity's wallpaperPending flag. The
     * toast appears once for a change started here, after which the flag is reset.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


    // ---------------------------------

    public String[] getParentClassNamesArray() {
        // The parent class names come from a string array resource rather than code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery198560_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isParentReachable() {
        // Whether the parent screen can be reached is decided by the shared ParentChecker with the
        // key "material".
        return parentChecker.isReachable(this, "material");
    }

    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void openContent(int position) {
        try {
            // The detail screen is looked up by name; if that class is absent, the
            // ClassNotFoundException is swallowed and the tap does nothing.
            Class detailClass = Class.forName("com.mivorio.dev628990.app927723.Gallery198560_Content");

            Intent intent = new Intent(this, detailClass);
            // CLEAR_TOP brings back an existing detail screen instead of stacking another, and
            // "index_position" tells it which image to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);

        } catch (ClassNotFoundException e) {
            // ignored
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Case 2 matches the code stored in permissionRequestCode; grantResults can be empty if
        // the request was interrupted, so the length is checked before index 0.
        switch (requestCode) {
            case 2 : {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    applyWallpaper(pendingPosition);
                }
            } break;

            default: super.onRequestPermissionsResult(requestCode, permissions, grantResults); break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        // The item id is the adapter position that the view holder stored when it built the menu.
        int position = item.getItemId();

        // Skips menu items built while the holder had no valid adapter position.
        if (position != RecyclerView.NO_POSITION) {

            switch (item.getGroupId()) {
                case 1: {
                    if (canSetWallpaper) {

                        // The request code and position are stored first, because the permission
                        // request and the rationale dialog both finish asynchronously.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // When Android asks for an explanation, a dialog is shown and
                            // permission is requested only on OK; Cancel drops the action without
                            // a request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String rationale = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery198560.this,
                                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(rationale)
                                        .setPositiveButton(android.R.string.ok, buttonListener)
                                        .setNegativeButton(android.R.string.cancel, buttonListener)
                                        .create().show();

                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }

                        } else {
                            // Permission is already held, so the wallpaper is applied at once
                            // without a callback.
                            applyWallpaper(pendingPosition);
                        }
                    }
                    handled = true;
                } break;

                // No menu item is added with group 2; such an item would be marked handled without
                // any action.
                case 2: {
                    handled = true;
                } break;

                case 3: {
                    if (canShare) {

                        Intent chooser = null;

                        if (canShare) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            String assetPath = getAssetPath(position);
                            if (assetPath != "") {
                                // Shares through a content Uri under the app's provider authority
                                // with the asset path appended; the MIME type is always
                                // image/jpeg, whatever the file's extension.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev628990.app927723.provider.FileAssetProvider/" + assetPath));

                                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }

                        // The chooser stays null when the position has no asset path, so nothing
                        // is started.
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    handled = true;
                } break;

                default: break;
            }
        }

        // Items outside the known groups, or with no position, go to the superclass.
        return handled || super.onContextItemSelected(item);
    }

    //---------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for system wallpaper changes for the whole life of the activity, until onDestroy
        // unregisters it.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (themeColor == Color.WHITE) {
            themeColor = LayoutConfig.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery198560_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // The base width is a third of the shorter side; spanCount rounds the width division
            // up. For a 1000x1800 display, min(333, 600) = 333, 1000/333 = 3 but 3 < 3.003, so 4
            // columns, then columnWidth = 1000/4 = 250. For 1080x1920, 360 gives exactly 3 columns
            // of 360.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < ((double) display.getWidth() / columnWidth)) {
                spanCount += 1;
            }

            // Recomputed so the columns fill the full width once the count has been rounded up.
            columnWidth = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1, so the grid branch is the one taken; 0 and any other value
            // give a vertical list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Adds spacing between cells only in grid mode.
                SpacingDecoration decoration = new SpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(decoration);
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads an ad into contentAdLayout at creation; onDelayedAdLoad loads into the same
        // container again later.
        AdLoader.loadAd(this, layout);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate; it must run once per created activity.
        unregisterReceiver(wallpaperReceiver);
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
    public void onBackPressed() {

        super.onBackPressed();
    }


}
