/*
 * Shows the bundled gallery images as square thumbnails in a grid, or in a list when layoutType is
 * 0. Tapping a thumbnail opens a detail activity at that position, and a long press opens a
 * context menu with wallpaper and share actions. For the wallpaper action, the storage permission
 * is checked first. The image is then either streamed straight to WallpaperManager, or copied to
 * the public Pictures folder, registered in the media store and offered through an
 * ACTION_ATTACH_DATA chooser. wallpaperPending links each direct wallpaper set to the change
 * broadcast, and selectedItemId carries the chosen position across the asynchronous permission
 * request.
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

public class Gallery198553 extends MivorioActivity implements ItemClickListener {
	/**
	 * These static flags are read by the nested static PhotoViewHolder to decide whether a cell
	 * gets a context menu and which entries it contains, and by this activity before each action
	 * runs.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	/**
	 * Shared by every instance of this activity; only isParentReachable uses it.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	
	/**
	 * -1 means not yet resolved; onCreate fills it from LayoutConfig on first creation.
	 */
	int themeColor = -1;
	
	/**
	 * The adapter position picked in the context menu, stored so onRequestPermissionsResult can
	 * still apply the wallpaper after the permission dialog returns.
	 */
	private int selectedItemId;
	/**
	 * Set to 2 before the rationale dialog opens, because StoragePermissionListener reads it so that the
	 * permission result lands in case 2 of onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	
	protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    
    private int lastIndex = -1;
    /**
     * True from just before a setStream call until the next ACTION_WALLPAPER_CHANGED broadcast, so
     * the success toast appears only for wallpapers this activity set.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Both values are computed from the display size in onCreate; the adapter receives
     * thumbnailSize when it is built there.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    
    /**
     * Only the grid layout also gets the spacing decoration.
     */
    private int layoutType = 1; // 0 is List, 1 is Grid
	
	private Uri exportImageFile(int position, boolean isWallpaper) {
		// First we need to extract the asset to a file so it has a meaningful name
		// Get the path of the asset
		String assetPath = getAssetPath(position);
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
		        // Get the file name
		        String fileName = assetUri.getLastPathSegment();
		        // The extension keeps its dot and is taken from the last dot, so "a.b.jpg" gives
		        // ".jpg".
		        String fileExtension = fileName.substring(fileName.lastIndexOf("."));
		        // Change the name if this is the wallpaper
		        if (isWallpaper) {
		        	if (fileName != null && !"".equals(fileName)) {
		        		fileExtension = fileName.substring(fileName.lastIndexOf("."));
		        		fileName = "wallpaper";
		        	} else {
		        		fileName = "wallpaper";
		        		fileExtension = ".jpg";
		        	}
		        } else {
		        	if (fileName == null || "".equals(fileName)) {
		        		fileName = "image";
		        		fileExtension = ".jpg";
		        	}
		        }
		        File appPictureDirectory = null;
		        // From API 8 the platform call gives the public Pictures folder; older releases
		        // build the same path by hand under external storage.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		        	appPictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Saludos-Lindos Mensajes para cada día");
		        else
		        	appPictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos-Lindos Mensajes para cada día");
				// Missing parent folders are created before the unique-name probe looks inside the
				// folder.
				if (!appPictureDirectory.exists()) {
					appPictureDirectory.mkdirs();
				}
		        // Make sure the filename is unique
            	String uniqueFileName = appPictureDirectory.getAbsolutePath();
                if (uniqueFileName != null)
                    uniqueFileName = buildUniqueFileUri(uniqueFileName, fileName, fileExtension);
            	Uri exportUri = null;
            	File exportFile = null;
            	if (uniqueFileName != null) {
            		exportUri = Uri.parse(uniqueFileName);
            		if (exportUri != null)
            			exportFile = new File(exportUri.getPath());
            	}
        		if (exportFile != null) {
        			try {
        				AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
        				copyAssetToFile(afd, exportFile);
				        // The scan broadcast lets gallery apps and the media store see the new
				        // file.
				        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				        mediaScanIntent.setData(exportUri);
				        sendBroadcast(mediaScanIntent);
        			} catch (IOException ioe) {
        				ioe.printStackTrace();
        			}
        		}
        		// An IOException from the copy is only printed, so the Uri is returned in that
        		// case too.
        		return exportUri;
			}
		}
	    return null;
	}
	
    /**
     * Looks up the media-store row whose DATA column equals the file's absolute path and returns a
     * content Uri with that row's _ID appended. If there is no row and the file exists on disk, it
     * inserts a row holding only the path and returns the Uri from the resolver. Otherwise it
     * returns null. The cursor is closed on both branches.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String imagePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] {imagePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null)
                cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
    
    private static String buildUniqueFileUri(String outputDirectory, String fileName, String fileExtension) {
        int uniqueFileId = 0;
        String newFileName = fileName + fileExtension;
        File outputFile = new File(outputDirectory, newFileName);
        while (outputFile.exists()) {
        	uniqueFileId++;
        	newFileName = fileName + uniqueFileId + fileExtension;
        	outputFile = new File(outputDirectory, newFileName);
        }
        return "file://" + outputDirectory + java.io.File.separator + newFileName;
    }
	
    /**
     * Streams the asset into the target file in 8 KB chunks until read returns -1. Any IOException
     * is printed and rethrown to the caller, and the finally block closes whichever streams were
     * opened.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File fileToWriteTo) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(fileToWriteTo));
            
            int count = 0;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
        	e.printStackTrace();
            throw e;
        } finally {
            try {
            	if (in != null)
            		in.close();
				if (out != null)
					out.close();
            } catch (IOException e) {
            	e.printStackTrace();
                throw e;
            }
        }
        
    }
	
	/**
	 * Maps an adapter position to an asset path in the fixed gallery folder, using the full-size
	 * file list rather than the thumbnail list the adapter reads. Both arrays must therefore list
	 * images in the same order. An empty entry yields "", which callers treat as no image, and the
	 * position must be within the array's bounds.
	 */
	private String getAssetPath(int position) {
		String templateDir = "Gallery198553/gallery_0";
		String[] filenames = getResources().getStringArray(R.array.Gallery198553_photo_files);
		String filename = filenames[position];
		if (!"".equals(filename))
			return (templateDir + "/" + filename);
		else
			return "";
	}
	
	/**
	 * Below Gingerbread, unless WallpaperHelper prefers the chooser, the asset is streamed
	 * straight into WallpaperManager. In every other case it is handed to the system's set-as
	 * chooser.
	 */
	private void setAsWallpaper(int position) {
		if (!wallpaperEnabled)
			return;
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.prefersChooser()) {
			// Set the wallpaper directly through the wallpaper manager
			String assetPath = getAssetPath(position);
			if (assetPath != "") {
				try (InputStream ims = getResources().getAssets().open(assetPath)) {
					// This is set before setStream so the broadcast the call triggers finds it
					// true; the catch resets it so a later external change shows no toast.
					wallpaperPending = true;
					WallpaperManager wpm = WallpaperManager.getInstance(this);
					wpm.setStream(ims);
			        getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			showSetAsChooser(position);
		}
	}
	
	/**
	 * Exports the asset, resolves its media-store Uri, and offers it through an ACTION_ATTACH_DATA
	 * chooser with read and write grants. wallpaperEnabled is passed as isWallpaper, and it is
	 * always true past the early return, so the exported file is named "wallpaper" with a numeric
	 * suffix when needed.
	 */
	private void showSetAsChooser(int position) {
		if (!wallpaperEnabled)
			return;
		String assetPath = getAssetPath(position);
		if (assetPath != "") {
			// Get the export URI
			Uri exportUri = exportImageFile(position, wallpaperEnabled);
			// Look up or register the exported file in the media store
			Uri exportMediaUri = findOrInsertMediaUri(this, new File(exportUri.getPath()));
			if (exportMediaUri != null) {
				// Create the intent to set as...
				Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				setAsIntent.setDataAndType(exportMediaUri, "image/*");
				setAsIntent.putExtra("mimeType", "image/*");
				setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// Start the set as wallpaper option
		        Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
		        // NEW_TASK lets the chooser start as its own task.
		        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        getActivityTitleForAnalytics();
				try {
					// With no handler for the chooser, it falls back to WallpaperHelper when that
					// has a fallback, and otherwise streams the asset directly, as setAsWallpaper
					// does.
					startActivity(chooserIntent);
				} catch (ActivityNotFoundException e) {
					// No activity handles the set as intent, so fall back to the WallpaperHelper
					// or to the wallpaper manager
					if (WallpaperHelper.hasFallback()) {
						WallpaperHelper.openFallback(this);
					} else {
						try {
							if (assetPath != "") {
								try (InputStream ims = getResources().getAssets().open(assetPath)) {
									wallpaperPending = true;
									WallpaperManager wpm = WallpaperManager.getInstance(this);
									wpm.setStream(ims);
							        getActivityTitleForAnalytics();
								} catch (IOException e2) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException e2) {
							// Fail silently
						}
					}
				}
			}
		}
	}

	/**
	 * Resolves the detail activity class by name at run time and opens it at the tapped position
	 * through the "index_position" extra. CLEAR_TOP reuses an existing instance in the back stack.
	 * If the class cannot be found, the tap does nothing.
	 */
	@Override
	public final void openContent(int position) {
	    try {
			@SuppressWarnings("rawtypes")
			Class contentActivity = Class.forName("com.mivorio.dev628990.app927723.Gallery198553_Content");
		    Intent showContentIntent = new Intent(this,contentActivity);
		    showContentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    showContentIntent.putExtra("index_position", position);
			ActivityLauncher.launch(this, showContentIntent);
	    } catch (ClassNotFoundException e) {
	    	// Do nothing
	    }
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery198553_activity_title);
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
		// Reachability is decided by the shared parentChecker with the "material" key.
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
		// The item id carries the adapter position and the group id carries the action, both set
		// in PhotoViewHolder.onCreateContextMenu: 1 sets the wallpaper, 3 shares, and 2 is
		// consumed with no action.
		int itemId = item.getItemId();
	    // NO_POSITION (-1) marks a holder that was not bound when the menu opened.
	    if (itemId != RecyclerView.NO_POSITION) {
		    switch (item.getGroupId()) {
		    case 1: // Set as Wallpaper
		    	if (wallpaperEnabled) {
			    	// Permission check
			    	permissionRequestCode = 2;
			    	selectedItemId = itemId;
	    			int permissionStorageWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	    			// Without the permission, either the rationale dialog or the system prompt is
	    			// shown and the break skips the wallpaper step. onRequestPermissionsResult
	    			// applies it later, and only if the permission is granted. With the permission
	    			// already granted, control falls through to setAsWallpaper.
	    			if (permissionStorageWrite != PackageManager.PERMISSION_GRANTED) {
	                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
	                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	                    	String message = getString(R.string.file_save_permission_request);
	                    	android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
	                    	DialogInterface.OnClickListener listener = new StoragePermissionListener(this);
	                    	builder.setMessage(message);
	                    	builder.setPositiveButton(android.R.string.ok, listener);
	                    	builder.setNegativeButton(android.R.string.cancel, listener);
	                    	android.support.v7.app.AlertDialog dialog = builder.create();
	                    	dialog.show();
	                    } else {
	                        ActivityCompat.requestPermissions(this,
	                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                                2);
	                    }
	                    break;
	                }
		    		// If we make it past the checks, we're good to go
			    	setAsWallpaper(selectedItemId);
		    	}
		    	break;
		    case 2: // View
		    	break;
		    case 3: // Share
		    	if (shareEnabled) {
			    	Intent shareIntent = null;
			    	if (shareEnabled) {
			    		// Create an intent to share the image
			    		Intent genericShareIntent = new Intent(android.content.Intent.ACTION_SEND);
			    		genericShareIntent.setType("image/jpeg");
			    		// See if there is an image to share
			    		String assetPath = getAssetPath(itemId);
			    		if (assetPath != "") {
			    			// The stream Uri is the provider authority followed by the asset path,
			    			// and the type is declared as JPEG whatever the file's extension.
			    			genericShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev628990.app927723.provider.FileAssetProvider/".concat(assetPath)));
			    			// Create the chooser for the intent
			    			shareIntent = Intent.createChooser(genericShareIntent, getString(R.string.share_using));
			    		}
			    	}
			    	// Fire off the share intent
		    		if (shareIntent != null)
		    			startActivity(shareIntent);
		    	}
		    	break;
		    default:
		    	return super.onContextItemSelected(item);
		    }
	        // Groups 1 to 3 report the item as handled even when their action does nothing.
	        return true;
	    }
	    return super.onContextItemSelected(item);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered for the activity's whole life and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		if (themeColor == -1)
			themeColor = LayoutConfig.getThemeColor(this);
		setToolbarTitle(R.string.Gallery198553_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
	    if (recyclerView != null) {
	    	// Base the number of columns on the layout
	    	WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    	Display display = windowManager.getDefaultDisplay();
	    	// Set the thumbnail size
	    	thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
    		columnCount = display.getWidth() / thumbnailSize;
    		if (columnCount < (double) display.getWidth() / thumbnailSize) {
    			columnCount += 1;
    		}
    		// Now resize to fit columns
    		thumbnailSize = display.getWidth() / columnCount;
	        recyclerView.setHasFixedSize(true);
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
	        adapter = new PhotoAdapter(this, thumbnailSize, this);
	        if (layoutType == 1)
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F)); 
	        recyclerView.setAdapter(adapter);
	    }
	    // The ad goes into contentAdLayout here, and again in onDelayedAdLoad.
	    AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver in onCreate; skipping it would leak the receiver.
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
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
	               && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission was granted, set the wallpaper
					setAsWallpaper(selectedItemId);
				}
				break;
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

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	/**
	 * This is an inner class so it can read and clear the activity's wallpaperPending. It shows
	 * one toast per pending set and ignores wallpaper changes made elsewhere.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
		
	}
	
	/**
	 * Creates one square cell per entry in the thumbnail file list and loads each image through
	 * the shared ImageCache. Clicks and context menus are passed to the ItemClickListener, which
	 * is the activity.
	 */
	public final static class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private int thumbnailSize;
		private ImageCache imageCache = null;
		Resources resources;
        String[] photoFiles;
        /**
         * This thumbnail list is separate from the full-size list that Gallery198553.getAssetPath
         * reads, and the two are matched by index.
         */
        int thumbnailFilesResId = R.array.Gallery198553_photo_index_files;
        private ItemClickListener itemListener;
		
	    /**
	     * Sizes the thumbnail to a thumbnailSize square and wires tap and long-press handling for
	     * a single cell.
	     */
	    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
	        ImageView thumbnail = null;
	        private ItemClickListener clickListener;

	        public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener itemListener) {
	            super(itemView);
	            clickListener = itemListener;
	            itemView.setOnClickListener(this);
	             // A cell gets a context menu only when at least one of the two actions is
	             // enabled.
	             if (wallpaperEnabled || shareEnabled)
	            	 itemView.setOnCreateContextMenuListener(this);
	            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
	            if (thumbnail != null)
	            	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
	                        thumbnailSize, thumbnailSize));
	        }
	 
	        @Override
	        public final void onClick(View v) {
	            if (clickListener != null) {
	            	// The position is read at click time, so it reflects the cell's current place
	            	// in the adapter.
	            	int position = getAdapterPosition();
	                clickListener.openContent(position);
	            }
	        }
	 
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled)
					menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
	 
	    }
	 
	    /**
	     * The inflater, cache instance and file list are fetched once here and reused for every
	     * cell.
	     */
	    public PhotoAdapter(Context applicationContext, int thumbnailSize, ItemClickListener itemListener) {
	        inflater = LayoutInflater.from(applicationContext);
	        imageCache = ImageCache.getInstance(applicationContext);
	        resources = applicationContext.getResources();
			photoFiles = resources.getStringArray(thumbnailFilesResId); 
	        this.thumbnailSize = thumbnailSize;
	        this.itemListener = itemListener;
	    }
	 
	    @Override
	    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
	        return new PhotoViewHolder(itemView, thumbnailSize, itemListener);
	    }
	 
	    @Override
	    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
	        final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
	        if (viewHolder != null && viewHolder.thumbnail != null) {
		        String fullPath = "Gallery198553/gallery_0/" + photoFiles[position];
	            ImageLoadTask imageTask = new ImageLoadTask(viewHolder.thumbnail, fullPath);
	            // The tag records which path the view is expecting. When the cache already returns
	            // a drawable, the image is set at once and the tag is cleared; otherwise the tag
	            // keeps the path alongside the ImageLoadTask passed to the cache.
	            viewHolder.thumbnail.setTag(fullPath);
	            BitmapDrawable drawable = imageCache.getDrawable(fullPath, imageTask);
	            if (drawable != null) {
		            viewHolder.thumbnail.setImageDrawable(drawable);
		            viewHolder.thumbnail.setTag(null);
	            }
	        }
	    }
	 
	    @Override
	    public final int getItemCount() {
	        // The count comes from the thumbnail list, so positions outside the full-size list
	        // would fail in getAssetPath.
	        return photoFiles.length;
	    }
	} // End PhotoAdapter
}
