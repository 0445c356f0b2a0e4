/*
 * Shows a grid of bundled image assets and lets the user open one, share it, or set it as the
 * wallpaper from a long-press menu. onCreate sizes square thumbnails from the display and hands
 * them to GalleryAdapter. Its view holders report taps to openContent and build a context menu in
 * which the item id is the adapter position and the group id selects the action. The wallpaper
 * action first secures write-storage permission, keeping the position in pendingPosition until the
 * result arrives. It then copies the asset into a public Pictures folder, registers the copy with
 * MediaStore and offers it to a chooser, falling back to WallpaperManager. wallpaperPending links
 * a direct wallpaper set to the broadcast receiver that confirms it with a toast.
 */
package com.mivorio.dev628990.app927723;

import android.Manifest;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
 * Acts as its own ItemClickListener, so taps in the adapter's cells arrive at openContent below.
 */
public class Gallery198557 extends MivorioActivity implements ItemClickListener {

    /**
     * -1 marks that no theme color has been read yet; onCreate loads it from LayoutConfig only
     * while the field still holds that value.
     */
    int themeColor = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;
    private int savedPosition = -1;

    /**
     * Set just before WallpaperManager.setStream and cleared when that fails;
     * WallpaperChangeReceiver reads it so the success toast appears only for a wallpaper this
     * activity set, then clears it.
     */
    private boolean wallpaperPending = false;

    /**
     * Read once when the class loads, so a later change in FeatureFlags is not seen; it gates the
     * context menu entry, the menu handler and both wallpaper methods.
     */
    private static boolean wallpaperAllowed = !FeatureFlags.isWallpaperDisabled();

    private static boolean shareAllowed = true;

    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    private Uri copyAssetToPictures(int position, boolean forWallpaper){
        String path = getAssetPath(position);
        File file = null;
        if(path == ""){
            return null;
        }
        Uri target = Uri.parse(path);
        if(target == null){
            return null;
        }

        String lastSegment = target.getLastPathSegment();
        String fileName = lastSegment;
        // The extension keeps its dot, e.g. "rose.png" gives ".png", so buildUniqueFilePath can
        // append it directly after a possibly numbered base name.
        String fileExtension = lastSegment.substring(lastSegment.lastIndexOf("."));
        if(forWallpaper) {
            if (lastSegment == null || "".equals(lastSegment)) {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            } else {
                fileName = "wallpaper";
                fileExtension = lastSegment.substring(lastSegment.lastIndexOf("."));
            }
        } else {
            if (lastSegment == null || "".equals(lastSegment)) {
                fileName = "image";
                fileExtension = ".jpg";
            }
        }
        File publicDir;
        // getExternalStoragePublicDirectory exists from FROYO on; older releases build the same
        // Pictures path by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            publicDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Saludos-Lindos Mensajes para cada d\u00eda");
        } else {
            publicDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos-Lindos Mensajes para cada d\u00eda");
        }
        // mkdirs creates every missing parent; its result is not checked, so a failure shows up
        // later as an IOException from the copy.
        if(!publicDir.exists()){
            publicDir.mkdirs();
        }
        String publicPath = publicDir.getAbsolutePath();
        if(publicPath != null) { 
            publicPath = buildUniqueFilePath(publicPath, fileName, fileExtension); 
        }
        Uri publicImage = null; 
        if (publicPath != null) { 
            publicImage = Uri.parse(publicPath);
            if(publicImage!=null){
                file = new File(publicImage.getPath());
            }
        }
        if(file!=null){
            try {
                // openFd works only on assets stored uncompressed in the package; when it throws,
                // the IOException is caught here, nothing is written and the Uri is still
                // returned.
                copyStream(getResources().getAssets().openFd(path), file);
                // The scan broadcast lets MediaStore and gallery apps learn about the new file
                // without waiting for a full rescan.
                Intent updateMedia = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, publicImage);
                sendBroadcast(updateMedia);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return publicImage;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content Uri; when no row matches and the file exists, a new row holding just
     * that path is inserted. Returns null when the file does not exist or the insert yields
     * nothing.
     */
    private static Uri findOrInsertMediaUri(Context context, File file){
        String filePath = file.getAbsolutePath();
        String[] projection = new String[] {MediaStore.Images.Media._ID }; 
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = new String[] { filePath };
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        Uri publicImage = null;
        // moveToFirst is false on an empty result, which sends an unmatched path to the insert
        // branch; the cursor is closed on both paths.
        if(cursor!=null && cursor.moveToFirst()){
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            // The content Uri is the table Uri with the row id appended, e.g. id 57 gives the
            // images table Uri followed by /57.
            publicImage = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if(cursor!=null) {
                cursor.close();
            }
            if(file.exists()) {
                ContentValues values = new ContentValues(); 
                values.put(MediaStore.Images.Media.DATA, filePath); 
                publicImage = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return publicImage;
    }

    private static String buildUniqueFilePath(String directory, String fileName, String fileSuffix) {
        String fullFileName = fileName + fileSuffix;
        File file = new File(directory, fullFileName); 
        int numberAdd = 0; 
        while(file.exists()) {
            fullFileName = fileName+(++numberAdd)+fileSuffix; 
            file = new File(directory, fullFileName); 
        } 
        return "file://"+directory+File.separator+fullFileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1. An IOException is
     * logged and rethrown so the caller skips the scan broadcast; the streams are closed in
     * finally, and closing the buffered output flushes the last partial chunk to the file.
     */
    private static void copyStream(AssetFileDescriptor afd, File publicImage ) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192]; 
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(publicImage)); 
            for (int length=0; (length = in.read(buffer)) != -1; ){ 
                out.write(buffer, 0, length); 
            } 
        } catch (IOException e){ 
            e.printStackTrace();
            throw e;
        } 
        finally { 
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
     * Maps a list position to a path inside the assets folder using the photo_files array,
     * returning "" when that entry is blank. The grid is built from photo_index_files instead, so
     * both arrays must list the same images in the same order for a position to mean the same
     * picture.
     */
    private String getAssetPath(int position){
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery198557_photo_files);
        if(!"".equals(photoFiles[position])){
            assetPath = "Gallery198557/gallery_4/" + photoFiles[position];
        }
        return assetPath;
    }

    /**
     * On GINGERBREAD and later, or when WallpaperHelper prefers a chooser, the chooser path in
     * applyWallpaper is taken; only older releases stream the asset straight into WallpaperManager
     * here.
     */
    private void setWallpaperFromAsset(int position){
        if (!wallpaperAllowed) {
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()){
            applyWallpaper(position);
        } else {
            String wallpaperPath = getAssetPath(position);
            if(wallpaperPath != "") {
                try (java.io.InputStream is = getResources().getAssets().open(wallpaperPath)) {
                    // Set before setStream because the wallpaper-changed broadcast follows that
                    // call, and the receiver ignores it unless this flag is already true.
                    wallpaperPending = true;
                    android.app.WallpaperManager.getInstance(this).setStream(is);
                    getActivityTitleForAnalytics();
                } catch (IOException e1) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies the asset to public storage, resolves it to a MediaStore content Uri and offers
     * ACTION_ATTACH_DATA through a chooser. If nothing handles the chooser, it falls back to
     * WallpaperHelper, or else sets the wallpaper directly.
     */
    private void applyWallpaper(final int position){
        if (!wallpaperAllowed) {
            return;
        }
        // Get asset path string
        final String path = getAssetPath(position);
        if(path == "") {
            return;
        }
        // wallpaperAllowed is true at this point because of the early return above, so the copy
        // gets the base name "wallpaper", numbered when needed.
        Uri wallpaper = copyAssetToPictures(position, wallpaperAllowed);
        Uri mediaUri = findOrInsertMediaUri(this, new File(wallpaper.getPath())); 
        if (mediaUri != null) { 
            // ACTION_ATTACH_DATA with a content Uri lets the user pick any app that uses an image
            // this way, such as a wallpaper setter; the grant flags let the chosen app read and
            // write that Uri.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mediaUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String title = getString(R.string.set_as_chooser_title);
            Intent chooser = Intent.createChooser(intent, title);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e1){
                if(WallpaperHelper.hasFallback()){
                    WallpaperHelper.openFallback(this);
                } else {
                    try {
                        if (path != "") {
                            // Same direct WallpaperManager path as in setWallpaperFromAsset, used
                            // only when WallpaperHelper offers no fallback.
                            try (java.io.InputStream is = getResources().getAssets().open(path)) {
                                wallpaperPending = true;
                                android.app.WallpaperManager.getInstance(this).setStream(is);
                                getActivityTitleForAnalytics();
                            } catch (IOException e) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e) {
                    }
                }
            }
        }
    }
    
    // ----------------------------------------------------------------------
    // Activity overloaded methods
    // ----------------------------------------------------------------------

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray(){
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable(){
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
    
    /**
     * Holds the request code for the rationale dialog's OK button; the wallpaper action sets it to
     * 2 before any request is made.
     */
    int permissionRequestCode;
    private int pendingPosition;

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int position = item.getItemId();
        // NO_POSITION is -1, the value getAdapterPosition gives when the holder had no bound
        // position as the menu was built.
        if(position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1: {
                if (!wallpaperAllowed) {
                    break;
                }
                // The position is stored before asking because the answer arrives later in
                // onRequestPermissionsResult, which reads pendingPosition; request code 2 must
                // match the case handled there.
                permissionRequestCode = 2;
                pendingPosition = position;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Without a rationale to show, the system prompt is requested at once;
                    // otherwise a dialog explains the need for storage and only its OK button
                    // triggers the request.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    } else {
                        final String alertMessage = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery198557.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            }
                        };
                        new AlertDialog.Builder(this).setMessage(alertMessage)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .create().show();
                    }
                } else {
                    // Permission is already granted, so the wallpaper is set immediately.
                    setWallpaperFromAsset(pendingPosition);
                }
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                if(!shareAllowed){
                    break;
                }
                Intent shareIntent = null;

                if(shareAllowed) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    String path = getAssetPath(position);
                    if (path != "") {
                        // The share Uri is the FileAssetProvider authority followed by the asset
                        // path, so receiving apps fetch the image through that provider's
                        // authority.
                        String shareUri = "content://com.mivorio.dev628990.app927723.provider.FileAssetProvider/" + path;
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareUri));
                        shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                    }
                }
                // A blank asset entry leaves shareIntent null, and nothing is started.
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;
            }
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for wallpaper changes
     * for the whole life of the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        if(themeColor == -1){
            themeColor = LayoutConfig.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery198557_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if(recyclerView!=null){
            // Cells start at a third of the shorter screen side, the column count is rounded up so
            // columns fill the width, then the size is recomputed to split the width evenly. For
            // 1000x900: min(333, 300) = 300, 1000/300 = 3, 3 < 3.33 so 4 columns, and 1000/4 = 250
            // pixels each; 1080x1920 keeps 3 columns of 360.
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth()/thumbnailSize;
            if(spanCount < (display.getWidth()/(double)thumbnailSize)){
                spanCount += 1;
            }
            thumbnailSize = display.getWidth()/spanCount;

            recyclerView.setHasFixedSize(true);
            // layoutMode is fixed at 1 in this class, so the grid manager with spanCount columns
            // is used; 0 or any other value gives a single-column list.
            switch(layoutMode){
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(layoutManager);
                }
                break;
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    recyclerView.setLayoutManager(layoutManager);
                }
                break;
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(layoutManager);
                }
                break;
            }
            
            adapter = new GalleryAdapter(this, thumbnailSize, this);
            if (layoutMode==1) {
                // The 4.0F spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout content = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, content);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        // Resolved from the title string resource, so it follows the device locale.
        return getString(R.string.Gallery198557_activity_title);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must stay paired with registerReceiver in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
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
    public void onDelayedAdLoad(){
        super.onDelayedAdLoad();
        // Same ad load as at the end of onCreate, repeated when the base activity signals a
        // delayed load.
        LinearLayout content = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, content);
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
    public void onBackPressed() {
        super.onBackPressed();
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode){
            case 2:{
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    setWallpaperFromAsset(pendingPosition);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Inner and non-static, so it reads and clears the activity's wallpaperPending; wallpaper
     * changes that arrive while no set is pending produce no toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    // ----------------------------------------------------------------------
    // RecyclerView Helper Classes
    // ----------------------------------------------------------------------

    private int thumbnailSize = 0;
    private int spanCount = 0;
    private int layoutMode = 1;

    /**
     * Supplies one square thumbnail cell per entry of the photo_index_files array; the item count
     * is that array's length, and positions go back to the activity through the ItemClickListener
     * and the context menu.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private int thumbnailSize;
        int photoFilesId = R.array.Gallery198557_photo_index_files;

        private ItemClickListener listener;

        public GalleryAdapter(Context context, int thumbnailSize, ItemClickListener listener){
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        /**
         * Each holder opens the content screen on a tap and, when wallpaper or share is enabled,
         * builds the long-press menu; its ImageView is forced to a thumbnailSize square.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder 
                                                implements View.OnClickListener, View.OnCreateContextMenuListener {

            private ItemClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View v, int thumbnailSize, ItemClickListener listener) {
                super(v);
                this.listener = listener;
                v.setOnClickListener(this);
                // With both actions off no context menu listener is registered, so a long press
                // shows no menu.
                if(wallpaperAllowed || shareAllowed){
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if(thumbnail!=null){
                    ViewGroup.LayoutParams thumbLayoutParams = new android.widget.LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(thumbLayoutParams);
                }
            }

            @Override
            public void onClick(View v) {
                if(listener != null){
                    // getAdapterPosition can be NO_POSITION while the item is being removed; that
                    // value is passed to openContent unchanged.
                    int position = getAdapterPosition();
                    listener.openContent(position);
                }
            }

            @Override
            public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperAllowed){
                    // menu.add takes group, item id, order and title: the group picks the action
                    // and the item id carries the position back to onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareAllowed) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override 
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { 
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the returned view itself; the
            // parent is passed only for layout params.
            View v = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbnailSize, listener); 
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder; 

            if (viewHolder==null || viewHolder.thumbnail == null) {
                return;
            }

            // Thumbnails come from the same asset folder as the full images but are named by the
            // photo_index_files array.
            String assetPath = "Gallery198557/gallery_4/" + photoFiles[position];

            ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, assetPath);
            // The tag records the path this view is waiting for; when the cache returns a drawable
            // at once it is shown and the tag cleared, otherwise the tag stays and the load task
            // is left with the cache.
            viewHolder.thumbnail.setTag(assetPath);

            BitmapDrawable drawable = imageCache.getDrawable(assetPath, loadTask);
            if(drawable!=null){
                viewHolder.thumbnail.setImageDrawable(drawable);
                viewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public int getItemCount() { 
            return photoFiles.length;
        } 
    }

    /**
     * Opens the detail screen for the tapped position, passed as the index_position extra. The
     * target class is looked up by name at run time, and a ClassNotFoundException is swallowed so
     * the tap then does nothing; CLEAR_TOP clears activities above an existing instance of the
     * target.
     */
    @Override
    public void openContent(int itemPosition){
        String className = "com.mivorio.dev628990.app927723.Gallery198557_Content";
        try {
            Class<?> clazz = Class.forName(className);
            Intent contentViewIntent = new Intent(this, clazz);
            contentViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentViewIntent.putExtra("index_position", itemPosition);
            ActivityLauncher.launch(this, contentViewIntent);
        } catch (ClassNotFoundException e) {
            // Class not available
        }
    }

}
