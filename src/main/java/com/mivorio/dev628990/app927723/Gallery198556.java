/*
 * Shows a grid of image thumbnails from the app's assets and lets the user open one, set it as the
 * wallpaper, or share it. onCreate sizes square thumbnails from the display and hands them to
 * PhotoAdapter, whose view holders pass taps to openContent and build a context menu whose item id
 * is the adapter position and whose group id picks the action. onContextItemSelected dispatches on
 * that group; the wallpaper action first secures storage permission, keeping the position in
 * pendingItemId until onRequestPermissionsResult, then copies the asset to the public Pictures
 * folder and offers it to a "set as" chooser, or streams it to WallpaperManager directly. The
 * wallpaperPending flag is shared with WallpaperChangeReceiver, which is registered in onCreate
 * and unregistered in onDestroy, so a success toast appears only for changes this activity made.
 */
package com.mivorio.dev628990.app927723;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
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

public class Gallery198556 extends MivorioActivity implements ItemClickListener {
    /**
     * Read once when the class loads and shared by the context-menu code in PhotoViewHolder and by
     * both wallpaper methods, which return at once when it is false.
     */
    private static boolean sWallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean sShareEnabled = true;
    private static MivorioActivity.ParentChecker sParentChecker = new MivorioActivity.ParentChecker();

    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    PhotoAdapter mAdapter;
    /**
     * -1 means "not read yet"; onCreate fills it from LayoutConfig only in that case.
     */
    int themeColor = -1;
    private int lastPosition = -1;
    /**
     * Set to true just before WallpaperManager.setStream and cleared when that fails;
     * WallpaperChangeReceiver shows the success toast only while it is true and then resets it.
     * The chooser route leaves it unchanged.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration, 0 a linear list, and any other value falls back to
     * the list; it is read only in onCreate.
     */
    private int layoutMode = 1;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery198556_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Write an image from assets to the gallery for viewing
     */
    private Uri saveImageToGallery(int adapterPosition, boolean isWallpaperImage) {
        Uri fileUri = null;
        File outputFile = null;
        String fileReference = getPhotoPath(adapterPosition);
        if (fileReference != "") {
            Uri uri = Uri.parse(fileReference);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                // The extension keeps its dot, e.g. "rose.jpg" gives ".jpg".
                String extension = filename.substring(filename.lastIndexOf("."));
                String filenameWithoutExtension = filename;
                // Wallpaper copies use the base name "wallpaper", so repeated saves become
                // wallpaper.jpg, wallpaper1.jpg and so on through uniqueFilePath, while ordinary
                // saves keep the asset's own name.
                if (isWallpaperImage) {
                    filenameWithoutExtension = "wallpaper";
                    if (filename == null || "".equals(filename)) {
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                    }
                } else if (filename == null || "".equals(filename)) {
                    filenameWithoutExtension = "image";
                    extension = ".jpg";
                }

                File picturesDir;
                // The public Pictures directory call exists from API 8; older devices build the
                // same folder by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Saludos-Lindos Mensajes para cada día");
                else
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos-Lindos Mensajes para cada día");
                // The result of mkdirs is not checked; if the folder cannot be made, the copy
                // below fails with an IOException that is caught there.
                if (!picturesDir.exists())
                    picturesDir.mkdirs();

                String outputPath = picturesDir.getAbsolutePath();

                if (outputPath != null) {
                    outputPath = uniqueFilePath(outputPath, filenameWithoutExtension, extension);
                }
                if (outputPath != null) {
                    fileUri = Uri.parse(outputPath);
                    if (fileUri != null) {
                        outputFile = new File(fileUri.getPath());
                    }
                }
                if (outputFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(fileReference), outputFile);
                        // The media scan broadcast is sent only after the copy has finished, so
                        // the scanner sees the complete file.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return fileUri;
    }

    private static Uri insertImageIntoMediaStore(Context context, File image) {
        String path = image.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Images.ImageColumns._ID
        }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{
                path
        }, null);

        if (c != null && c.moveToFirst()) {
            // The cursor is closed before returning on a match; the line after the block closes it
            // when no row was found.
            final int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (c != null) c.close();

        if (image.exists()) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private static String uniqueFilePath(String directory, String baseName, String extension) {
        int uniqueNumber = 0;
        String filename = baseName + extension;
        File file = new File(directory, filename);
        while (file.exists()) {
            uniqueNumber++;
            filename = baseName + uniqueNumber + extension;
            file = new File(directory, filename);
        }
        return "file://" + directory + File.separator + filename;
    }

    /**
     * Copies in 8 KB chunks and closes both streams in finally, input first; an IOException from
     * copying or closing is printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File output) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8 * 1024];
            int n;
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(output));
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /*
     * Get the path to a full size photo in assets based on the index position
     */
    private String getPhotoPath(int position) {
        // The array is reread on every call. The same position also indexes PhotoAdapter's
        // thumbnail array, so the two arrays are expected to line up entry for entry.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery198556_photo_files);
        // An empty entry returns "", which every caller checks before using the path.
        if (!"".equals(photoFiles[position])) {
            return "Gallery198556/gallery_3/" + photoFiles[position];
        }
        return "";
    }

    private void setAsWallpaper(int position) {
        if (!sWallpaperEnabled) {
            return;
        }
        // On API 9 and later, or when WallpaperHelper.prefersChooser is true, the chooser route is
        // taken; the direct setStream branch runs only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            setAsWallpaperOrChoose(position);
        } else {
            String photo = getPhotoPath(position);
            if (photo != "") {
                try (InputStream resIs = getResources().getAssets().open(photo)) {
                    // Set before setStream so the wallpaper-changed broadcast that follows finds
                    // it true.
                    wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(resIs);
                    getActivityTitleForAnalytics();
                } catch (java.io.IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery198556.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void setAsWallpaperOrChoose(int position) {
        if (!sWallpaperEnabled) {
            return;
        }
        String photo = getPhotoPath(position);
        if (photo != "") {
            // sWallpaperEnabled is true past the guard above, so the copy gets the "wallpaper"
            // base name.
            Uri imageUri = saveImageToGallery(position, sWallpaperEnabled);
            // The file Uri is swapped for a MediaStore content Uri, which the receiving app is
            // granted access to through the flags below.
            imageUri = insertImageIntoMediaStore(this, new File(imageUri.getPath()));
            if (imageUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // The chooser is started with NEW_TASK set, so the picked app opens in a task of
                // its own.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // When no app can take the chooser, WallpaperHelper's fallback is tried first;
                    // failing that, the asset is streamed straight to WallpaperManager as in
                    // setAsWallpaper.
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.openFallback(Gallery198556.this);
                        return;
                    }
                    try {
                        if (photo != "") {
                            try (InputStream resIs = getResources().getAssets().open(photo)) {
                                wallpaperPending = true;
                                WallpaperManager.getInstance(this).setStream(resIs);
                                getActivityTitleForAnalytics();
                            } catch (java.io.IOException ex) {
                                wallpaperPending = false;
                                Toast.makeText(Gallery198556.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException ex) {
                    }
                }
            }
        }
    }

    @Override
    public final void openContent(int position) {
        Class<?> clazz = null;
        try {
            // The detail activity is found by name at run time; if the class cannot be loaded the
            // tap does nothing. CLEAR_TOP brings an existing instance forward, and the
            // "index_position" extra tells it which image to show.
            clazz = Class.forName("com.mivorio.dev628990.app927723.Gallery198556_Content");
            Intent newIntent = new Intent(this, clazz);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newIntent.putExtra("index_position", position);
            ActivityLauncher.launch(Gallery198556.this, newIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return sParentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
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
     * WallpaperPermissionListener reads this as the request code when the rationale dialog's OK
     * button is pressed, so it has to be set before the dialog is shown.
     */
    int permissionRequestCode;
    private int pendingItemId;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu; the group id picks
        // the action: 1 wallpaper, 3 share, while 2 is consumed with no action.
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (sWallpaperEnabled) {
                        // The position is stored because the permission result arrives later, in a
                        // separate callback. Request code 2 is the one that
                        // onRequestPermissionsResult handles.
                        permissionRequestCode = 2;
                        pendingItemId = position;
                        // Check for write permission
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Permission needed, check if we show a rationale
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show a rationale
                                String message = getString(R.string.file_save_permission_request);
                                WallpaperPermissionListener listener = new WallpaperPermissionListener(this);
                                new android.support.v7.app.AlertDialog.Builder(Gallery198556.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // Request permission
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                            // The callback method gets the result of the request.
                            break;
                        }
                        // Reached only when write permission is already granted; otherwise the
                        // break above leaves the work to onRequestPermissionsResult.
                        setAsWallpaper(pendingItemId);
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (sShareEnabled) {
                        Intent shareIntent = null;
                        if (sShareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photo = getPhotoPath(position);
                            if (photo != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev628990.app927723.provider.FileAssetProvider/" + photo));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // An empty asset entry leaves no intent, so nothing is started.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Returning true marks the item as handled for every group listed above.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, filter);

        if (themeColor == -1) {
            themeColor = LayoutConfig.getThemeColor(Gallery198556.this);
        }
        setToolbarTitle(R.string.Gallery198556_activity_title);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (mRecyclerView != null) {
            Point viewBounds = new Point();
            viewBounds.y = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            viewBounds.x = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            // Example: on a 1000×1800 display, min(333, 600) = 333, spanCount = 1000/333 = 3, and
            // 3 < 3.003 rounds it up to 4, so thumbnailSize becomes 1000/4 = 250. A 1080-wide
            // display gives exactly 3 columns of 360.
            thumbnailSize = Math.min(viewBounds.x / 3, viewBounds.y / 3);
            spanCount = viewBounds.x / thumbnailSize;
            // Round the column count up when the width is not an exact multiple
            if (spanCount < (double) viewBounds.x / thumbnailSize) {
                spanCount++;
            }
            // Recomputed so the columns share the width evenly; any remainder pixels from integer
            // division are dropped.
            thumbnailSize = viewBounds.x / spanCount;

            mRecyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    mLayoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    mLayoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    mLayoutManager = new LinearLayoutManager(this);
                    break;
            }

            mRecyclerView.setLayoutManager(mLayoutManager);

            // set up the RecyclerView
            // this creates the view holders for each layout item
            mAdapter = new PhotoAdapter(this, thumbnailSize, this);
            // if uniform grid, add spacing decoration
            if (layoutMode == 1) {
                // Spacing is added only in grid mode; the list layout gets none.
                mRecyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            mRecyclerView.setAdapter(mAdapter);

        }
        // The ad is loaded here after the grid is set up and again whenever onDelayedAdLoad fires.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 2 is the one used for the write-permission request, both directly and
            // from the rationale dialog; the saved pendingItemId picks the image.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    setAsWallpaper(pendingItemId);
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * These names are for thumbnails; onBindViewHolder prefixes them with the same asset
         * folder getPhotoPath uses for full-size photos.
         */
        int photoFilesArrayId = R.array.Gallery198556_photo_index_files;

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String photoFiles[];
        private int thumbnailSize;
        private ItemClickListener listener;


        public PhotoAdapter(Context context, int thumbSize, ItemClickListener l) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = thumbSize;
            listener = l;
        }

        @Override
        public final int getItemCount() {
            // The item count is the length of the thumbnail array, so every thumbnail entry
            // becomes a grid cell.
            return photoFiles.length;
        }

        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View v, int thumbSize, ItemClickListener l) {
                super(v);
                listener = l;
                v.setOnClickListener(this);

                // The context menu is attached only when at least one of its two actions is
                // enabled.
                if (sWallpaperEnabled || sShareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is forced square at the computed size; LinearLayout params are
                    // used for it.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.openContent(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (sWallpaperEnabled) {
                    // The adapter position is passed as the item id, and onContextItemSelected
                    // reads it back with getItemId.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (sShareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holderGeneric, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) holderGeneric;
            if (holder != null && holder.thumbnail != null) {
                String url = "Gallery198556/gallery_3/" + photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, url);
                // The url is stored as the view's tag; a cache hit sets the drawable at once and
                // clears the tag, while a miss leaves the tag in place alongside the loadTask
                // handed to getDrawable.
                holder.thumbnail.setTag(url);

                final BitmapDrawable drawable = imageCache.getDrawable(url, loadTask);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Each new holder gets the shared thumbnail size and click listener, so all cells are
            // sized and wired the same way.
            return new PhotoViewHolder(v, thumbnailSize, listener);
        }
    }

    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes not started by this activity find the flag false and show no
            // toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
