/*
 * Shows the bundled asset photos in a grid and lets the user open one, set it as wallpaper, or
 * share it from a long-press menu. onCreate sizes square cells from the display and builds a
 * PhotoAdapter, whose holders pass taps to openContent and build a context menu where the item id
 * is the adapter position and the group id picks the action. onContextItemSelected checks storage
 * permission before wallpaper work and parks the chosen position in pendingItemId until
 * onRequestPermissionsResult. setWallpaper either streams the asset to WallpaperManager directly
 * or goes through attachWallpaper, which chains exportPhoto, findMediaUri and an attach-data
 * chooser. The wallpaperPending flag, set before each setStream call and cleared by
 * WallpaperReceiver, decides whether a success toast appears.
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

public class Gallery198554 extends MivorioActivity implements ItemClickListener {

    /**
     * Computed once when the class loads and shared by every instance and by the static nested
     * holder. It gates the menu entry, the context-menu listener and every wallpaper path.
     */
    static private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Static so that PhotoViewHolder, a static nested class, can read it when it decides whether
     * to attach a context menu.
     */
    static private boolean shareEnabled = true;
    /**
     * One checker is shared by all instances; isParentReachable passes it this activity and a
     * fixed key.
     */
    static private ParentChecker parentChecker = new ParentChecker();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means the color has not been read yet; onCreate fills it from LayoutConfig only while it
     * still holds -1.
     */
    int themeColor = -1;
    PhotoAdapter adapter;
    private int lastPosition = -1;
    /**
     * Set to true just before WallpaperManager.setStream and reset by WallpaperReceiver or by an
     * IOException, so a wallpaper change broadcast only produces a success toast when this
     * activity started the change.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; both calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both values are set in onCreate from the display size; cellSize is passed to the adapter as
     * the side length of each square thumbnail.
     */
    private int cellSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int gridType = 1;
    /**
     * Carries the chosen adapter position across the asynchronous permission request, because
     * onRequestPermissionsResult receives only the request code.
     */
    private int pendingItemId;
    int pendingRequestCode;

    private Uri exportPhoto(int itemId, boolean isWallpaper) {
        Uri retUri = null;
        String assetPath = getAssetPath(itemId);

        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);

            if (uri != null) {
                final String fileTitle;
                String fileExt = "";

                fileTitle = uri.getLastPathSegment();
                // The extension keeps its dot; for a title of sunset.jpg this gives .jpg.
                fileExt = fileTitle.substring(fileTitle.lastIndexOf("."));

                String fileName;

                // Wallpaper exports share the base name wallpaper plus the asset's extension, so
                // repeated exports become wallpaper.jpg, wallpaper1.jpg and so on through
                // uniqueFileName.
                if (isWallpaper) {

                    if (fileTitle != null && !"".equals(fileTitle)) {
                        fileExt = fileTitle.substring(fileTitle.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {

                    if (fileTitle != null && !"".equals(fileTitle)) {
                        fileName = fileTitle;
                    } else {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                File targetDir = null;

                // From API 8 the platform's public Pictures directory is used; older builds build
                // the same layout by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Saludos-Lindos Mensajes para cada día");

                } else {
                    targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Saludos-Lindos Mensajes para cada día");

                }

                // mkdirs also creates any missing parent folders, which matters on the first
                // export.
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }

                String targetPath = targetDir.getAbsolutePath();

                if (targetPath != null) {
                    targetPath = uniqueFileName(targetPath, fileName, fileExt);
                }

                File targetFile = null;

                if (targetPath != null) {
                    retUri = Uri.parse(targetPath);

                    if (retUri != null) {
                        targetFile = new File(retUri.getPath());
                    }
                }

                if (targetFile != null) {

                    try {

                        // openFd addresses the asset by its byte range inside the package;
                        // copyAsset reads that range through createInputStream.
                        AssetFileDescriptor fileDesc = getResources().getAssets().openFd(assetPath);
                        copyAsset(fileDesc, targetFile);
                        // The scan request lets gallery apps see the new file and gives it a
                        // MediaStore row that findMediaUri can look up.
                        Intent notifyIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retUri);
                        sendBroadcast(notifyIntent);

                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            }
        }

        return retUri;
    }

    /**
     * Returns the MediaStore content URI for a file: it looks for a row whose DATA column equals
     * the absolute path and appends that row's _ID, so id 42 gives the images URI ending in /42.
     * If no row exists yet and the file exists, it inserts a row holding only the path and returns
     * the new URI; otherwise it returns null. The cursor is closed on both branches.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        final String pathToImage = imageFile.getAbsolutePath();
        final ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{pathToImage},
                null);

        Uri uri = null;

        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(columnIndex);
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {

            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, pathToImage);

                uri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }

    private static String uniqueFileName(String targetPath, String fileTitle, String fileExt) {
        String fileName = fileTitle + fileExt;
        File f = new File(targetPath, fileName);
        int n = 0;

        while (f.exists()) {
            fileName = fileTitle + ++n + fileExt;
            f = new File(targetPath, fileName);
        }

        return "file://" + targetPath + File.separator + fileName;
    }

    /**
     * Streams the asset into the target file through an 8 KB buffer until read returns -1.
     * IOExceptions are printed and rethrown, so exportPhoto's catch skips the media-scan broadcast
     * when the copy fails. Both streams are closed in the finally block.
     */
    private static void copyAsset(AssetFileDescriptor fileDesc, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int bytesRead;
            in = new BufferedInputStream(fileDesc.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {

            try {

                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path by indexing the photo_files array under a fixed
     * root folder; an empty entry gives "". The thumbnail adapter indexes a different array by the
     * same position, so the two arrays must list the photos in the same order and have at least as
     * many entries here as there are rows.
     */
    private String getAssetPath(int itemId) {
        String rootDir = "Gallery198554/gallery_1/";
        Resources resources = getResources();
        String[] fileEntries = resources.getStringArray(R.array.Gallery198554_photo_files);
        String fileName = fileEntries[itemId];

        if (!"".equals(fileName)) {
            return rootDir + fileName;
        } else {
            return "";
        }
    }

    /**
     * Chooses between two routes: on Gingerbread or later, or when WallpaperHelper prefers a
     * chooser, the photo goes through attachWallpaper; otherwise the asset stream is handed
     * straight to WallpaperManager. The stream is closed by try-with-resources either way.
     */
    private void setWallpaper(int itemId) {

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                attachWallpaper(itemId);
            } else {
                String assetPath = getAssetPath(itemId);

                if (assetPath != "") {

                    try (InputStream ims = getResources().getAssets().open(assetPath)) {
                        // Raised before setStream so the wallpaper-changed broadcast that follows
                        // finds it set and shows the success toast.
                        wallpaperPending = true;
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(ims);

                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        // Cleared on failure so a later wallpaper change made elsewhere does not
                        // show a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the photo, resolves a MediaStore content URI for the copy, and offers it through an
     * ACTION_ATTACH_DATA chooser with read and write URI grants. wallpaperEnabled is already true
     * at the export call, so the copy is named after wallpaper. When no activity can handle the
     * chooser, WallpaperHelper's fallback is used if present, and otherwise the asset is streamed
     * directly to WallpaperManager as in setWallpaper.
     */
    private void attachWallpaper(int itemId) {

        if (wallpaperEnabled) {
            String assetPath = getAssetPath(itemId);

            if (assetPath != "") {
                Uri fileUri = exportPhoto(itemId, wallpaperEnabled);
                File targetFile = new File(fileUri.getPath());
                Uri contentUri = findMediaUri(this, targetFile);

                if (contentUri != null) {
                    String mimeType = "image/*";
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, mimeType);
                    intent.putExtra("mimeType", mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser as a separate task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {

                        startActivity(chooserIntent);
                    } catch (android.content.ActivityNotFoundException e) {
                        // Reached when startActivity finds no matching activity; the direct
                        // setStream route below sets wallpaperPending just as setWallpaper does.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openFallback(this);
                        } else {

                            try {

                                if (assetPath != "") {

                                    try (InputStream ims = getResources().getAssets().open(assetPath)) {
                                        wallpaperPending = true;
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(ims);

                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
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
    }

    @Override
    public final void openContent(int itemId) {
        Class contentClass = null;
        Intent intent = null;

        try {
            contentClass = Class.forName("com.mivorio.dev628990.app927723.Gallery198554_Content");
            intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", itemId);

            ActivityLauncher.launch(this, intent);

        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery198554_activity_title);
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
        // Delegates to the shared ParentChecker with this activity and the material key.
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

        // An item id of NO_POSITION means the holder was not bound when
        // the menu was built, so there is no photo to act on.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:

                if (wallpaperEnabled) {
                    // Stored in fields because the permission result arrives later in a separate
                    // callback.
                    pendingRequestCode = 2;
                    pendingItemId = itemId;

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // When the platform asks for an explanation, the request runs only after
                        // the user presses OK; Cancel closes the dialog and leaves the photo
                        // unchanged.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String dialogMessage = getString(R.string.file_save_permission_request);

                            final DialogInterface.OnClickListener listener = new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery198554.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog.Builder dlgAlert = new android.support.v7.app.AlertDialog.Builder(this);
                            dlgAlert.setMessage(dialogMessage)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            // Uses the literal code 2, the same value stored in
                            // pendingRequestCode, so onRequestPermissionsResult routes the result
                            // to setWallpaper.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is set at once with the
                        // stored position.
                        setWallpaper(pendingItemId);
                    }
                }

                return true;

            // The holder never adds group 2, so this branch only consumes such an item.
            case 2:

                return true;

            case 3:

                if (shareEnabled) {

                    if (shareEnabled) {
                        // Sharing needs no export or storage permission: the stream extra is a
                        // content URI on the app's file-asset provider with the asset path
                        // appended. Every photo is sent with the image/jpeg type.
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String assetPath = getAssetPath(itemId);
                        Intent chooser = null;

                        if (assetPath != "") {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev628990.app927723.provider.FileAssetProvider/" + assetPath));
                            chooser = Intent.createChooser(intent, getString(R.string.share_using));
                        }

                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                }

                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // The theme color is read from configuration only while it still holds its initial -1.
        if (themeColor == -1) {
            themeColor = LayoutConfig.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery198554_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Each cell starts at a third of the smaller screen side, and the column count is
            // rounded up. On 1080 by 1920 this gives min(360, 640) = 360, 1080 / 360 = 3 columns
            // exactly and cells of 360. On 1920 by 1080 it gives 360, 1920 / 360 = 5 rounded up to
            // 6 because of 5.33, and then cells of 1920 / 6 = 320.
            cellSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / cellSize;

            // round the column count up when the width does not divide evenly
            if (columnCount < (double) display.getWidth() / cellSize) {
                columnCount++;
            }

            // Recomputing the size from the final column count makes the columns fill the full
            // width with no leftover strip.
            cellSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            // gridType is fixed at 1, so a grid manager is used; any value other than 0 or 1 falls
            // back to a vertical list.
            switch (gridType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, cellSize, this);

            if (gridType == 1) {
                // Spacing is added only in grid mode, with 4.0 passed to SpacingDecoration.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // onDelayedAdLoad loads into this same container again later.
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate; a receiver left registered
        // after destroy is leaked.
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
            case 2: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingItemId);
                }

                break;
            }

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

    /**
     * Binds one square thumbnail per entry of the photo_index_files array. Because the class is
     * static it keeps only the context's resources, the shared ImageCache and the click listener,
     * not the activity itself.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        String[] fileNames;
        Resources resources;
        private int cellSize;
        private final LayoutInflater inflater;
        private ItemClickListener clickListener;
        private ImageCache imageCache = null;
        int arrayId = R.array.Gallery198554_photo_index_files;

        public PhotoAdapter(Context context, int itemSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(arrayId);
            cellSize = itemSize;
            clickListener = listener;
        }

        @Override

        public final int getItemCount() {
            return fileNames.length;
        }

        @Override

        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            if (photoHolder != null) {

                if (photoHolder.thumbnail != null) {
                    String rootDir = "Gallery198554/gallery_1/";
                    final String filePathname = rootDir + fileNames[position];
                    ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, filePathname);
                    photoHolder.thumbnail.setTag(filePathname);
                    BitmapDrawable bitmapDrawable = imageCache.getDrawable(filePathname, task);

                    if (bitmapDrawable != null) {
                        photoHolder.thumbnail.setImageDrawable(bitmapDrawable);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override

        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, cellSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickHandler;

            /**
             * The thumbnail is given square LinearLayout parameters of itemSize on each side, so
             * its parent in index_grid_entry has to be a LinearLayout. The context menu is
             * attached only when wallpaper or share is enabled.
             */
            public PhotoViewHolder(View itemView, int itemSize, ItemClickListener handler) {
                super(itemView);
                clickHandler = handler;
                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override

            public final void onClick(View view) {

                if (clickHandler != null) {
                    // getAdapterPosition returns NO_POSITION when the holder is not bound, and
                    // onClick passes that value on unchanged.
                    final int itemId = getAdapterPosition();
                    clickHandler.openContent(itemId);
                }
            }

            @Override

            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id so onContextItemSelected knows which photo
                // to use, while the group id names the action.
                final int itemId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, itemId, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Non-static so it can read and reset the activity's wallpaperPending flag. The system sends
     * this broadcast for any wallpaper change, but the toast shows only when this activity started
     * the change, and resetting the flag stops a second broadcast from repeating it.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }
}
