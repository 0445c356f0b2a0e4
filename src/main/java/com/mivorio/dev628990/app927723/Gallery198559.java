/*
 * Shows bundled asset images as a grid (or list) of square thumbnails. Tapping one opens a detail
 * activity at that index, and a long-press menu offers to set the image as wallpaper or share it.
 * For wallpaper, a write-storage permission check runs first, with pendingItemId carrying the
 * chosen position across the request. Then either the asset is copied to a public Pictures
 * subfolder, registered with MediaStore and offered through an attach-data chooser, or it is
 * streamed straight into WallpaperManager. The wallpaperPending flag links those direct sets to a
 * receiver that toasts once the system reports the wallpaper changed.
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
import android.content.res.AssetManager;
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
import android.support.v7.app.AlertDialog;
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

public class Gallery198559 extends MivorioActivity implements ItemClickListener {

	/**
	 * Static so the static nested view holder can read it too: it decides whether a context menu
	 * is attached and whether the wallpaper entry is added, and it gates both wallpaper methods.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on failure or by the
	 * receiver, which shows its success toast only while this is true.
	 */
	private boolean wallpaperPending = false;

	private Uri saveWallpaperFile(int arrayIndex, boolean forWallpaper) {
		String destPath = null;
		final String assetPath = getPhotoPath(arrayIndex);
		if (assetPath != "") {
			final Uri assetUri = Uri.parse(assetPath);
			final AssetManager assetManager = getResources().getAssets();
			if (assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				// The extension keeps its dot: "a.jpg" yields ".jpg".
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));
				// With forWallpaper the saved copy is always named "wallpaper" and keeps the
				// asset's extension. Otherwise the asset's own name is kept.
				if (forWallpaper) {
					if ((fileName != null) && (!"".equals(fileName))) {
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else {
					if ((fileName == null) || ("".equals(fileName))) {
						fileName = "image";
						fileExtension = ".jpg";
					}
				}
				File saveFolder;
				// From FROYO on, the platform's public Pictures directory is used; older builds
				// assemble the same "Pictures" path under the external storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Saludos-Lindos Mensajes para cada día");
				} else {
					saveFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos-Lindos Mensajes para cada día");
				}
				if (!saveFolder.exists()) {
					saveFolder.mkdirs();
				}
				String destUri = saveFolder.getAbsolutePath();
				if (destUri != null) {
					destUri = uniqueFileUri(destUri, fileName, fileExtension);
				}
				Uri saveUri = null;
				if (destUri != null) {
					saveUri = Uri.parse(destUri);
					if (saveUri != null) {
						destPath = saveUri.getPath();
					}
				}
				if (destPath != null) {
					final File destFile = new File(destPath);
					try {
						copyAsset(assetManager.openFd(assetPath), destFile);
						// The scan broadcast lets the media provider pick up the new file so it
						// can be found by path later.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return saveUri;
			}
		}
		return null;
	}

	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
	 * returns its content Uri with the row id appended. With no row but an existing file, it
	 * inserts a row holding only that path and returns the new Uri. With neither, it returns null.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file) {
		final String filePath = file.getAbsolutePath();
		final Cursor cursor = context.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
		if (cursor != null && cursor.moveToFirst()) {
			final int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
		}
		// Closes the cursor on the path where no row matched; the match path closed it before
		// returning.
		if (cursor != null) cursor.close();
		if (file.exists()) {
			final ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		return null;
	}

	/**
	 * Tries name+extension first, then appends 1, 2, … until a free name is found. For example, if
	 * wallpaper.jpg and wallpaper1.jpg both exist, the result ends in wallpaper2.jpg.
	 */
	private static String uniqueFileUri(final String destFolder, String fileName, String fileExtension) {
		int index = 0;
		File destFile = new File(destFolder, fileName + fileExtension);
		while (destFile.exists()) {
			index++;
			destFile = new File(destFolder, fileName + index + fileExtension);
		}
		return "file://" + destFolder + File.separator + destFile.getName();
	}

	/**
	 * Streams the asset into the destination file through an 8 KB buffer until read returns -1.
	 * Both streams are closed in finally, and any IOException is printed and rethrown to the
	 * caller.
	 */
	private static void copyAsset(final AssetFileDescriptor assetFileDescriptor, final File destinationFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			final byte[] buffer = new byte[8192];
			int read = -1;
			in = new BufferedInputStream(assetFileDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destinationFile));
			while((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a position to an asset path under the fixed gallery folder using the photo_files array,
	 * while the adapter's thumbnails come from photo_index_files at the same position. An empty
	 * entry yields "", which callers treat as "no image".
	 */
	private String getPhotoPath(int photoIndex) {
		final String[] photoFiles = getResources().getStringArray(R.array.Gallery198559_photo_files);
		return (!"".equals(photoFiles[photoIndex])) ? "Gallery198559/gallery_6/" + photoFiles[photoIndex] : "";
	}

	private void setWallpaper(int photoIndex) {
		if (wallpaperEnabled) {
			// On GINGERBREAD and later, or when the helper prefers a chooser, the image goes
			// through the attach-data chooser; otherwise the asset stream is written to the
			// wallpaper directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
				attachAsWallpaper(photoIndex);
			} else {
				final String photoFile = getPhotoPath(photoIndex);
				if (photoFile != "") {
					// try-with-resources closes the asset stream once setStream returns or throws.
					try (InputStream is = getResources().getAssets().open(photoFile)) {
						wallpaperPending = true;
						final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(is);
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Copies the asset to shared storage, resolves a MediaStore content Uri for it and wraps an
	 * ACTION_ATTACH_DATA intent in a chooser. If no activity can handle that, it uses the helper's
	 * fallback when one exists, else sets the wallpaper directly.
	 */
	private void attachAsWallpaper(int photoIndex) {
		if (wallpaperEnabled) {
    		final String photoFile = getPhotoPath(photoIndex);
    		if (photoFile != "") {
    			// wallpaperEnabled is true inside this block, so the copy is always named
    			// "wallpaper" plus the asset's extension (with a numeric suffix if taken).
    			final Uri savedUri = saveWallpaperFile(photoIndex, wallpaperEnabled);
    			final String filePath = savedUri.getPath();
    			final File file = new File(filePath);
    			final Uri mediaUri = findOrInsertMediaUri(this, file);
    			if (mediaUri != null) {
    				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
    				intent.setDataAndType(mediaUri, "image/*");
    				intent.putExtra("mimeType", "image/*");
    				// The receiving app gets read and write access to the content Uri through
    				// these grant flags.
    				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    				final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
    				// NEW_TASK lets the chooser's target run in its own task.
    				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
    				try {
    					startActivity(chooserIntent);
    				} catch (ActivityNotFoundException e) {
    					if (WallpaperHelper.hasFallback()) {
    						WallpaperHelper.openFallback(this);
    					} else {
    						// No app can take the image, so set it directly
    						try {
    			        		// Same direct-stream path as in setWallpaper, with the same
    			        		// pending-flag handling.
    			        		if (photoFile != "") {
    			        			try (InputStream is = getResources().getAssets().open(photoFile)) {
    			        				wallpaperPending = true;
    			        				final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
    			        				wallpaperManager.setStream(is);
    			        				getActivityTitleForAnalytics();
    			        			} catch (IOException ioe) {
    			        				wallpaperPending = false;
    			        				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    			        			}
    			        		}
    			        	} catch (NullPointerException npe) {
    			        		// Ignore
    			        	}
    					}
    				}
    			}
    		}
    	}
	}

	/**
	 * Filled in by onCreate from the display size and handed to the adapter; columnCount is the
	 * grid span.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	int themeColor = Color.WHITE;
	private int layoutMode = 1; // 0 = linear, 1 = grid
	protected RecyclerView recyclerView;
	ThumbnailAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Loads the detail activity class by name and starts it with CLEAR_TOP, passing the tapped
	 * position as "index_position". If the class cannot be loaded, the tap does nothing.
	 */
	@Override
	public final void openContent(int position) {
		try {
			final Class<?> contentClass = Class.forName("com.mivorio.dev628990.app927723.Gallery198559_Content");
			final Intent intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
			// Ignore
		}
	}

	private int selectedPosition = -1;

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery198559_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Remembered so the rationale dialog's OK handler and onRequestPermissionsResult know which
	 * request was made and which item to apply it to.
	 */
	int pendingRequestCode;
	private int pendingItemId;

	/**
	 * The menu item's id carries the adapter position set in onCreateContextMenu, and its group
	 * selects the action: 1 is wallpaper, 3 is share, 2 does nothing. Handled groups return true;
	 * others go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
        	switch (item.getGroupId()) {
        	case 1 :
        		if (wallpaperEnabled) {
        			pendingRequestCode = 2;
        			pendingItemId = position;
        			// Without write permission, either a rationale dialog whose OK requests it or
        			// a direct request follows, both with code 2. The result arrives in
        			// onRequestPermissionsResult, which then sets the wallpaper. With permission
        			// already granted, it is set at once.
        			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                			final String message = getString(R.string.file_save_permission_request);
                			final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	                			@Override
	                			public final void onClick(DialogInterface dialog, int which) {
	                				switch (which){
	                					case DialogInterface.BUTTON_POSITIVE:
	                			        	ActivityCompat.requestPermissions(Gallery198559.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
	                						break;
	                					case DialogInterface.BUTTON_NEGATIVE:
	                						break;
	                				}
	                			}

                			};
                			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                			builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
                			final AlertDialog alert = builder.create();
                			alert.show();
                        } else {
                        	ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                        }
        			} else {
        				setWallpaper(position);
        			}
        		}
        		break;
        	case 2 :
        		break;
        	case 3 :
        		// Shares the asset by sending a content Uri made from the app's asset provider
        		// authority followed by the asset path, typed image/jpeg and wrapped in a chooser.
        		// An empty asset path leaves intent null, so nothing starts.
        		if (shareEnabled) {
    				Intent intent = null;
    				if (shareEnabled) {
    	    			intent = new Intent(android.content.Intent.ACTION_SEND);
    	    			intent.setType("image/jpeg");
    	    			String imageFilePath = null;
    	        		final String photoFile = getPhotoPath(position);
    	        		if (photoFile != "") {
    	        			imageFilePath = photoFile;
    	        		}
    	    			if (imageFilePath != null) {
    	    		        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev628990.app927723.provider.FileAssetProvider/".concat(imageFilePath)));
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
        	default :
        		return super.onContextItemSelected(item);
        	}
        	return true;
        }
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final IntentFilter intentFilter =  new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		// themeColor starts as WHITE, so on first create it is replaced with the configured theme
		// color.
		if (themeColor == Color.WHITE) {
			themeColor = LayoutConfig.getThemeColor(this);
		}
        setToolbarTitle(R.string.Gallery198559_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			final WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			final Display display = windowManager.getDefaultDisplay();
			// Tile side starts at a third of the shorter display side, and the column count is
			// rounded up so tiles fill the width. Example 1000×1800: min(333,600)=333, and
			// 1000/333 gives 3 as an int but 3.003 as a double, so there are 4 columns and
			// 1000/4=250 px tiles. For 1080×1920 it is 3 columns of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double)display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			// Mode 1 gives a grid of columnCount spans; mode 0 or any other value falls back to a
			// vertical list.
			switch (layoutMode) {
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
			adapter = new ThumbnailAdapter(this, thumbnailSize, this);

			if (layoutMode == 1) {
				// Spacing between cells is added only in grid mode.
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		// The ad is loaded here and again in onDelayedAdLoad.
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared static checker with the "material" key.
		return parentChecker.isReachable(this, "material");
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
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Static adapter whose item count is the length of the photo_index_files array. Each row is a
	 * square thumbnail of thumbnailSize pixels, taken from ImageCache.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;

		private ItemClickListener clickListener;

		private ImageCache imageCache = null;
		int arrayResId = R.array.Gallery198559_photo_index_files;

		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;

		public ThumbnailAdapter(final Context context, int thumbnailSize, final ItemClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(arrayResId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
			if (thumbnailViewHolder != null && thumbnailViewHolder.thumbnail != null) {
				// The view is tagged with its asset path while an image is outstanding. When the
				// cache returns a drawable at once, it is shown and the tag cleared; otherwise the
				// load task built here is handed to the cache.
				final String photoFile = "Gallery198559/gallery_6/" + photoFiles[position];
				final ImageLoadTask task = new ImageLoadTask(thumbnailViewHolder.thumbnail, photoFile);
				thumbnailViewHolder.thumbnail.setTag(photoFile);
				final BitmapDrawable imageDrawable = imageCache.getDrawable(photoFile, task);
				if (imageDrawable != null) {
					thumbnailViewHolder.thumbnail.setImageDrawable(imageDrawable);
					thumbnailViewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(view, thumbnailSize, clickListener);
		}

		/**
		 * A click forwards the adapter position to openContent. A context-menu listener is
		 * attached only if wallpaper or share is enabled, so with both off a long press shows no
		 * menu.
		 */
		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private ItemClickListener clickListener;

			public ThumbnailViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces a square thumbnailSize×thumbnailSize cell.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if (clickListener != null)  {
					final int position = getAdapterPosition();
					clickListener.openContent(position);
				}
			}

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id and the group id marks the action (1 wallpaper,
                // 3 share); onContextItemSelected decodes both.
                final int position = getAdapterPosition();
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
	 * For request code 2, the wallpaper is set for pendingItemId only when the first result is
	 * granted. An empty result array, as when the request is interrupted, does nothing. Other
	 * codes go to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
			case 2: {
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						setWallpaper(pendingItemId);
					}
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Non-static so it can read and clear the activity's wallpaperPending. Each wallpaper-changed
	 * broadcast received while the flag is set shows one success toast and resets the flag.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
