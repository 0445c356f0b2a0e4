/*
 * Shows a grid of photo thumbnails read from the app's assets and lets the user open a photo,
 * share it, or set it as wallpaper from a long-press context menu. Each grid position indexes two
 * parallel string arrays: one gives the thumbnail asset the adapter draws, and the other gives the
 * full asset used for sharing and wallpaper. To set a wallpaper, the code copies the asset to the
 * public Pictures folder, registers the copy with MediaStore and offers it to a "set as" chooser.
 * If no app takes it, it writes the asset stream directly to WallpaperManager. The write-storage
 * permission is requested first, and its result resumes the wallpaper request through
 * pendingItemId. A registered wallpaper-change receiver and the wallpaperPending flag together
 * decide when to show the success toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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
 * Acts as the ItemClickListener for its own adapter, so a tap on a grid cell comes back to
 * openContent with the cell's adapter position.
 */
public class Gallery198555 extends MivorioActivity implements ItemClickListener {
    private static final boolean enableShare = true;
    /**
     * Read once, when the class is initialised, so a change to the flag only takes effect after a
     * process restart.
     */
    private static final boolean enableWallpaper = !FeatureFlags.isWallpaperDisabled();
    private static final MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    GalleryAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    protected RecyclerView recyclerView;
    /**
     * Request code for the storage permission; the context-menu path sets it to 2, which is the
     * only code onRequestPermissionsResult handles itself.
     */
    int pendingPermissionRequest;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * receiver leaks or unregistering throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int columnCount = 0;
    private int lastIndex = -1;
    private int layoutType = 1;
    /**
     * Grid position waiting on the permission answer; onRequestPermissionsResult reads it to
     * resume setWallpaper after the user grants access.
     */
    private int pendingItemId;
    private int thumbnailSize = 0;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or once the change
     * broadcast arrives, so the toast shows only for wallpapers this screen set.
     */
    private boolean wallpaperPending = false;

    /**
     * -1 marks "not yet resolved"; onCreate replaces it with the configured theme color the first
     * time.
     */
    int themeColor = -1;

    private Uri saveImage(int itemId, boolean forWallpaper) {
        Uri resultUri = null;
        String src = getPhotoPath(itemId);

        File savedImageFile = null;

        if (src != "") {
            Uri parsed = Uri.parse(src);

            if (parsed != null) {
                String segment = parsed.getLastPathSegment();
                // The extension keeps the leading dot, e.g. last segment "p1.png" gives ".png", so
                // "wallpaper" + ".png" names the copy "wallpaper.png".
                String ext = segment.substring(segment.lastIndexOf("."));

                String baseName;
                if (forWallpaper) {
                    if (segment == null || "".equals(segment)) {
                        baseName = "wallpaper";
                        ext = ".jpg";
                    } else {
                        baseName = "wallpaper";
                        ext = segment.substring(segment.lastIndexOf("."));
                    }
                } else if (segment == null || "".equals(segment)) {
                    baseName = "image";
                    ext = ".jpg";
                } else {
                    baseName = segment;
                }

                File dir;
                // API 8+ can ask Environment for the public Pictures directory; older releases
                // build the same path by hand under external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Saludos-Lindos Mensajes para cada d\u00EDa");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos-Lindos Mensajes para cada d\u00EDa");
                }

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String uniqueUrl = dir.getAbsolutePath();
                if (uniqueUrl != null) {
                    uniqueUrl = uniqueFileUrl(uniqueUrl, baseName, ext);
                }

                if (uniqueUrl != null) {
                    resultUri = Uri.parse(uniqueUrl);
                    if (resultUri != null) {
                        savedImageFile = new File(resultUri.getPath());
                    }
                }

                if (savedImageFile != null) {
                    try {
                        // The asset is opened by file descriptor and streamed to the target. The
                        // scan broadcast makes the new file visible to gallery apps and lets
                        // getMediaUri find or insert its row.
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(src);
                        copyAsset(descriptor, savedImageFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                resultUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return resultUri;
    }

    /**
     * Maps a file on disk to a MediaStore content Uri by matching the DATA column against the
     * absolute path. It reuses an existing row's _ID when there is one, inserts a new row when the
     * file exists but is not indexed, and otherwise returns null. The cursor is closed on every
     * branch.
     */
    private static Uri getMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first matching row is used, so a path indexed twice resolves to the lowest
            // row the query returns first.
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String
                            .valueOf(id));
        } else if (file.exists()) {
            if (cursor != null) cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (cursor != null) cursor.close();
            return null;
        }
    }

    private static String uniqueFileUrl(String dir, String fileName, String extension) {
        String name = fileName + extension;
        File test = new File(dir, name);
        int i = 0;
        while (test.exists()) {
            i++;
            name = fileName + i + extension;
            test = new File(dir, name);
        }
        return "file://" + dir + File.separator + name;
    }

    /**
     * Streams the asset into targetFile in 8 KB chunks through buffered streams, overwriting any
     * existing file. Any read, write or close IOException is printed and rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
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
     * Builds the asset path for a grid position from the full-size file array. An empty array
     * entry yields "", which every caller treats as "no image". The position must be within that
     * array, which has to stay in step with the thumbnail array the adapter uses.
     */
    private String getPhotoPath(int itemId) {
        String result = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery198555_photo_files);

        if (!"".equals(photoFiles[itemId])) {
            result = "Gallery198555/gallery_2/" + photoFiles[itemId];
        }

        return result;
    }

    /**
     * API 9+, or a device where WallpaperHelper.prefersChooser() holds, goes through the "set as"
     * chooser. Otherwise the asset stream is written straight to WallpaperManager.
     */
    private void setWallpaper(final int itemId) {
        if (enableWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                attachOrSetWallpaper(itemId);
            } else {
                final String src = getPhotoPath(itemId);

                if (src != "") {
                    try (InputStream stream = getResources().getAssets().open(src)) {
                        // The flag goes up before the write so the broadcast triggered by
                        // setStream finds it set and shows the success toast.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(stream);
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Saves a copy of the asset, resolves it to a MediaStore content Uri, and offers it through an
     * ACTION_ATTACH_DATA chooser so the user picks the app that applies it. If no activity can
     * handle the chooser, it uses WallpaperHelper's fallback when there is one, or else writes the
     * asset straight to WallpaperManager.
     */
    private void attachOrSetWallpaper(final int itemId) {
        if (enableWallpaper) {
            final String src = getPhotoPath(itemId);

            if (src == "") {
                return;
            }

            // enableWallpaper is always true inside this block, so the copy is always named
            // "wallpaper" plus the asset's extension.
            Uri mediaUri  = saveImage(itemId, enableWallpaper);
            // The file path is swapped for a content Uri because receiving apps are handed
            // MediaStore content rather than a raw file path.
            mediaUri = getMediaUri(this, new File(mediaUri.getPath()));

            if (mediaUri != null) {
                final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Both grant flags travel with the data Uri, so the chosen app can open the image
                // without holding storage permission itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK starts the chooser in its own task rather than stacking it onto this
                // activity's task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException ex) {
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.openFallback(this);
                    } else {
                        // No app can take the image, so set it as wallpaper directly.
                        try {
                            if (src != "") {
                                try (InputStream stream = getResources().getAssets().open(src)) {
                                    wallpaperPending = true;
                                    WallpaperManager.getInstance(this).setStream(stream);
                                    getActivityTitleForAnalytics();
                                } catch (IOException ioe) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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

    @Override
    public final void openContent(int position) {
        try {
            final String className = "com.mivorio.dev628990.app927723.Gallery198555_Content";
            final Class<?> targetClass = Class.forName(className);
            final Intent intent = new Intent(this, targetClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException cnfx) {
            // detail activity missing; nothing to open
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery198555_activity_title);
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
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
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

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The menu item id is the adapter position set in onCreateContextMenu. It is
        // NO_POSITION when the holder has no current position, and then nothing is handled here.
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (enableWallpaper) {
                        // Position and request code are stored before any permission prompt,
                        // because the answer arrives later in onRequestPermissionsResult and must
                        // know which photo to use.
                        pendingPermissionRequest = 2;
                        pendingItemId = itemId;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String rationaleMessage = getString(R.string.file_save_permission_request);
                                // One listener serves both dialog buttons. Only the positive
                                // button goes on to request the permission; cancel just dismisses
                                // the dialog.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery198555.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionRequest);
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationaleMessage).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                break;
                            } else {
                                // Without a rationale to show, the system prompt is requested at
                                // once with code 2, matching the case in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                break;
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set right away
                            // without waiting for a callback.
                            setWallpaper(pendingItemId);
                            break;
                        }
                    }
                    return true;
                // Group 2 is consumed without action; the holder never adds items in that group.
                case 2:
                    break;
                case 3:
                    if (enableShare) {
                        Intent shareIntent = null;
                        if (enableShare) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            final String src = getPhotoPath(itemId);
                            if (src != "") {
                                // The stream Uri is the provider's content root plus the asset
                                // path. For example, "Gallery198555/gallery_2/p1.jpg" is appended
                                // after the trailing slash. No chooser is built when the position
                                // has no asset.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev628990.app927723.provider.FileAssetProvider/".concat(src)));
                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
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
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listening for wallpaper changes is what lets the success toast appear after an
        // asynchronous WallpaperManager write.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeColor == -1) {
            themeColor = LayoutConfig.getThemeColor(this);
        }
        setToolbarTitle(R.string.Gallery198555_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // A cell starts at a third of the shorter screen side and is then stretched to fill
            // the width. On 1920x1080 the start is min(640, 360) = 360, so 1920 / 360 = 5 columns.
            // Because 5 < 5.33, a sixth column is added, and the final size is 1920 / 6 = 320 px.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            // add a column when the width is not an exact multiple of the thumbnail size
            if (columnCount < (1.0 * display.getWidth()) / thumbnailSize) {
                columnCount++;
            }

            // Recomputing from the final column count makes the cells fill the width exactly, give
            // or take integer rounding.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1, so the grid manager is the one in use; 0 and any other
            // value give a single-column list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new GalleryAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing is added only in grid mode, where neighbouring cells would otherwise
                // touch.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // The ad loads into the content ad container both here and again from onDelayedAdLoad.
        AdLoader.loadAd(Gallery198555.this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(Gallery198555.this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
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
            case 2:
                // An empty result array means the request was interrupted, so nothing is done.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Inner (non-static) class, so it reads and clears the activity's wallpaperPending flag
     * directly.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made by other apps arrive here too, but they produce no toast
            // unless this screen has a write pending.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds each position to a square thumbnail cell drawn from the thumbnail file array. Item
     * count equals that array's length.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private ItemClickListener itemClickListener;
        String[] photoFiles;
        int photoFilesArrayId = R.array.Gallery198555_photo_index_files;
        Resources resources;
        private int thumbnailWidth;

        public GalleryAdapter(Context context, int thumbnailWidth, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            this.resources = context.getResources();
            // The array is read once at construction; the grid size is fixed for the adapter's
            // lifetime.
            photoFiles = resources.getStringArray(photoFilesArrayId);

            this.thumbnailWidth = thumbnailWidth;
            this.itemClickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;

            if (vh != null) {
                if (vh.thumbnail != null) {
                    final String assetPath = "Gallery198555/gallery_2/" + photoFiles[position];
                    final ImageLoadTask task = new ImageLoadTask(vh.thumbnail, assetPath);
                    vh.thumbnail.setTag(assetPath);
                    BitmapDrawable drawable = imageCache.getDrawable(assetPath, task);

                    if (drawable != null) {
                        vh.thumbnail.setImageDrawable(drawable);
                        vh.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from the entry layout and given the size computed in onCreate
            // through the holder.
            final View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(layout, thumbnailWidth, itemClickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            /**
             * Sizes the thumbnail to a thumbnailWidth square. It registers the context menu only
             * when wallpaper or share is enabled, so a long press does nothing otherwise.
             */
            public PhotoViewHolder(View view, int thumbnailWidth, ItemClickListener clickListener) {
                super(view);

                this.clickListener = clickListener;

                view.setOnClickListener(this);
                if (enableWallpaper || enableShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailWidth, thumbnailWidth);
                    thumbnail.setLayoutParams(layoutParams);
                }

            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    int pos = getAdapterPosition();
                    clickListener.openContent(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (enableWallpaper) {
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }

                if (enableShare) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
