/*
 * Shows a swipeable gallery of bundled asset photos, where each page is a PhotoViewerFragment that
 * the inner pager adapter builds from three parallel string arrays: file names, titles and
 * captions. A single captionsVisible flag is saved across recreation under "CaptionState". It is
 * pushed to live fragments as pages scroll and when the captions menu item toggles it. Wallpaper
 * requests pass a storage permission check first. They then either write the asset stream straight
 * to WallpaperManager, or copy the asset into public Pictures storage, register it in MediaStore
 * and offer an ACTION_ATTACH_DATA chooser. Sharing copies the asset into private app storage and
 * sends it through a FileProvider URI.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own ViewPager.OnPageChangeListener, so scroll and selection events can push
 * the caption state to the fragments involved.
 */
public class Gallery198553_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    @Override protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
    }

    @Override public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Maps each of the two unpinned detail styles from the base class to its pinned counterpart.
	 * Any other style id passes through unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int styleId = super.getDetailOverridesResId();
		if( styleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage ) {
			styleId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if( styleId == R.style.DetailOverrides_UnpinnedNoImage ) {
			styleId = R.style.DetailOverrides_PinnedNoImage;
		}
		return styleId;
	}

	@Override public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.AdUnitIds.CONTENT);
	}

	@Override protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery198553_activity_title);
    }

	@Override protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery198553_activity_title);

		// On recreation the saved flag wins, defaulting to true if the key is absent. On a fresh
		// start, captions begin visible only when the captions feature is enabled.
		if( savedInstanceState != null ) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabled;
		}

		imageCache = ImageCache.getInstance(this);

        // Paired with unregisterReceiver in onDestroy. The receiver only reacts while
        // wallpaperPending is set by a direct WallpaperManager write.
        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);

		// The 16dp gap between pages is converted to pixels for the current screen, for example
		// 32px at a density of 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

		// Set up the ViewPager, attaching the adapter and setting up a listener for when the
		// user swipes between sections.
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// Check the extras for the intended position
		if( useIntentIndex ) {
			Bundle extras = getIntent().getExtras();
			int position = -1;
			if( extras != null ) {
				position = extras.getInt("index_position", -1);
			}
			if( position != -1 ) {
				pager.setCurrentItem(position, false);
			}
		}

		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.AdUnitIds.CONTENT);
	}

	/**
	 * Reads the caption flag with the same key and default as onCreate before the base class
	 * restores its state.
	 */
	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if( savedInstanceState != null ) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override public void onStart() {
        super.onStart();
	}

	@Override public void onResume() {
        super.onResume();
	}

	@Override public void onPause() {
        super.onPause();
	}

	@Override public void onStop() {
        super.onStop();
	}

	@Override public void onDestroy() {
		super.onDestroy();
        // Must stay paired with registerReceiver in onCreate, because unregistering a receiver
        // that was never registered throws.
        unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// Request code 2 is the value setWallpaperWithPermission passes to requestPermissions.
		// Only a grant for that request resumes the wallpaper flow on the current page; a denial
		// or an empty result does nothing.
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pager.getCurrentItem());
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if( outState != null ) {
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Drops items for disabled features from the inflated menu. The share item is not
        // inflated; it is added in code, and only when sharing is enabled.
        if( menu != null ) {
			if( !captionsEnabled ) {
				menu.removeItem(R.id.captions);
			}
			if( !wallpaperEnabled ) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		MenuItem shareItem;
		if( shareEnabled ) {
			// R.id.share is the id that onOptionsItemSelected matches to start a share.
			shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if( shareItem != null ) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if( shareItem != null ) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Both items use item id 0, so the group id alone identifies the action, and
        // onContextItemSelected switches on getGroupId.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Group 1 is the wallpaper item, group 3 the share item
		if( wallpaperEnabled ) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if( shareEnabled ) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
		Intent shareIntent;
		int currentPhotoIndex = pager.getCurrentItem();

        if( currentPhotoIndex != -1 ) {
            // Group 2 is consumed without doing anything. Unknown groups fall through to the base
            // handler.
            switch (item.getGroupId()) {
                case 1: {
					if( wallpaperEnabled ) {
						setWallpaperWithPermission();
					}
                    return true;
                }
                case 2:
                    return true;
                case 3: {
					if( shareEnabled ) {
						shareIntent = createShareChooser(currentPhotoIndex);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					return true;
				}
                default:
                    return super.onContextItemSelected(item);
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.set_as_wallpaper) {
        	setWallpaperWithPermission();
            return true;
        } else if( id == R.id.captions ) {
			// Only the current page animates the change. Every other page that still has a live
			// weak reference is updated without animation. Pages not yet created read
			// captionsVisible in getItem when they are built.
			captionsVisible = !captionsVisible;
			int currentPosition = pager.getCurrentItem();
			updateFragmentAt(currentPosition, captionsVisible, true);
			PhotoViewerFragment fragment;
			for( int i = 0;  i < pagerAdapter.getCount(); i++ ) {
				Fragment existing = null;
				// Entries whose reference was cleared by destroyItem, or collected, yield null and
				// are skipped.
				WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
				if (reference != null) {
					existing = reference.get();
				}
				fragment = (PhotoViewerFragment) existing;
				if( i != currentPosition && fragment != null ) {
					fragment.setCaptionVisible(captionsVisible, false);
				}
			}
			return true;
        } else if (id == R.id.share) {
			Intent shareIntent = createShareChooser(pager.getCurrentItem());
			if (shareIntent != null) {
				startActivity(shareIntent);
			}
			return true;
        }

        return super.onOptionsItemSelected(item);
    }

	/**
	 * Static, so a single checker is shared by every instance of this activity.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int selectedPosition = -1;
	private boolean useIntentIndex = true;
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct setStream, and cleared on IOException or by the receiver, so the
	 * success toast only follows writes started here.
	 */
	private boolean wallpaperPending = false;
	/**
	 * The state the fragments follow. captionsEnabled is the feature switch that decides whether
	 * the toggle exists at all.
	 */
	private boolean captionsVisible = captionsEnabled;
	private ImageCache imageCache = null;
	private int storageRequestCode;

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * During a swipe, both the page leaving (position) and the page coming in (position + 1) get
	 * the current caption state. updateFragmentAt ignores position + 1 when it is past the last
	 * page.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		updateFragmentAt(position, captionsVisible, false);
		updateFragmentAt(position+1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		pager.pendingSelection = null;
		updateFragmentAt(position, captionsVisible, false);
	}

	/**
	 * A state-saving pager adapter. fragmentRefs maps each position to a weak reference, so the
	 * activity can reach live fragments without keeping destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}


		@Override
		public Fragment getItem(int position) {

			// Returns null when resources are unavailable. Otherwise it builds the fragment from
			// the same index of three parallel arrays.
			final Resources resources = getResources();
			if (resources == null) {
				return null;
			}
			final String[] photos = resources.getStringArray(R.array.Gallery198553_photo_files);
			final String[] titles = resources.getStringArray(R.array.Gallery198553_photo_titles);
			final String[] captions = resources.getStringArray(R.array.Gallery198553_photo_captions);

			if (photos == null || titles == null || captions == null) {
				return null;
			}

			// Titles and captions need at least as many entries as photo_files, whose length is
			// what getCount reports. Example: position 2 with photos[2] = "b.jpg" gives the asset
			// path "Gallery198553/gallery_0/b.jpg".
			return PhotoViewerFragment.newInstance("Gallery198553/gallery_0/" + photos[position], titles[position], captions[position], captionsVisible, imageCache);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base call returns the fragment the FragmentManager already holds for this
			// position, or calls getItem to make one. Either way the weak map is repointed to it,
			// and any older reference is cleared first.
			Object item = super.instantiateItem(container, position);
			if ( item != null ) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> reference = fragmentRefs.get(position);
				if (reference != null) {
					reference.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clears the reference but keeps the map entry, so later lookups find a WeakReference
			// whose get() returns null.
			WeakReference<Fragment> fragmentWr = fragmentRefs.get(position);
			if (fragmentWr != null) {
				fragmentWr.clear();
			}
		}

		@Override
		public int getCount() {
			// Reloads the array on every call, so the page count always matches the photo_files
			// resource.
			return getResources().getStringArray(R.array.Gallery198553_photo_files).length;
		}
	}

	/**
	 * Goes through instantiateItem rather than the weak map, so an in-range page is fetched or
	 * created. Out-of-range positions such as -1, or the count itself, are ignored.
	 */
	private void updateFragmentAt(int position, boolean visible, boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(visible, animate);
			}
		}
	}

	/**
	 * Returns "" for an out-of-range position or a blank entry, and callers check for that to skip
	 * work. For example, position 5 in a five-entry array yields "".
	 */
	private String getPhotoPath(final int position) {
		String path = "";
		final Resources resources = getResources();

		String[] photos = resources.getStringArray(R.array.Gallery198553_photo_files);
		if( position >= 0 && position < photos.length && !"".equals(photos[position])) {
			path = "Gallery198553/gallery_0/" + photos[position];
		}
		return path;
	}

	private void applyWallpaper(int currentPhotoIndex) {
		String path = "";

		if( wallpaperEnabled ) {
			// Writes the asset straight to the wallpaper only below GINGERBREAD, and only when
			// WallpaperHelper does not prefer a chooser. Everything else goes through
			// launchSetAsWallpaper.
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser() ) {
				path = getPhotoPath(currentPhotoIndex);
				if( path != "" ) {
					try (InputStream stream = getResources().getAssets().open(path)) {
						// Set before setStream so that a wallpaper-changed broadcast caused by
						// this write finds it true. The stream is closed by try-with-resources
						// afterwards.
						wallpaperPending = true;
						WallpaperManager manager = WallpaperManager.getInstance(this);
						manager.setStream(stream);
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}

				}
			} else {
				launchSetAsWallpaper(currentPhotoIndex);
			}
		}
	}

    /**
     * Reads and resets the activity's wallpaperPending, so success is reported once per pending
     * write.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if( wallpaperPending ) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

	/**
	 * Copies the asset to public Pictures through saveToPictures, resolves a MediaStore content
	 * URI for the copy, and offers it in an ACTION_ATTACH_DATA chooser with read and write grants.
	 */
	private void launchSetAsWallpaper(int position) {
		if( wallpaperEnabled ) {
			String path = getPhotoPath(position);
			if( path != "" ) {
				Uri fileUri = saveToPictures(position, wallpaperEnabled);
				File imageFile = new File(fileUri.getPath());
				Uri photoUri = findOrInsertMediaUri(this, imageFile);
				if (photoUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(photoUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// If no activity can take the chooser, WallpaperHelper's fallback is used
						// when it has one. Otherwise the asset is written directly, the same way
						// applyWallpaper does it.
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.openFallback(this);
						} else {
							// No activity can handle the chooser, so set the wallpaper directly as a last resort
							try {
								if( path != "" ) {
									try (InputStream stream = getResources().getAssets().open(path)) {
										wallpaperPending = true;
										WallpaperManager.getInstance(this).setStream(stream);
										getActivityTitleForAnalytics();
									} catch (IOException e2) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e1) {
								// ignored
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Looks up the external images table for a row whose DATA column equals the absolute path. A
	 * hit yields the images URI with the row's _ID appended. A miss inserts a row holding only
	 * DATA, but only if the file exists. If neither applies, the result is null.
	 */
	private static Uri findOrInsertMediaUri(Context context, File imageFile){
		Uri contentUri = null;
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.ImageColumns._ID},
				MediaStore.Images.ImageColumns.DATA + "=? ",
				new String[] {imageFile.getAbsolutePath()}, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (imageFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
			contentUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		// The cursor is closed on both the hit and miss paths before returning.
		if (cursor != null) {
			cursor.close();
		}
		return contentUri;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. An IOException is printed and rethrown to the
	 * caller. Streams are closed in finally, input first.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File destFile) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			byte[] buf = new byte[8192];
			int len;
			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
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

	private static String buildUniqueFileUri(String parentDirPath, String baseFilename, String extension) {
		int counter = 0;
		String fileName = baseFilename + extension;
		File testFile = new File(parentDirPath, fileName);
		while (testFile.exists()) {
			counter++;
			fileName = baseFilename + counter + extension;
			testFile = new File(parentDirPath, fileName);
		}
		return "file://" + parentDirPath + File.separator + fileName;
	}

	/**
	 * Returns a file URI in the public Pictures folder, or null when the position has no photo.
	 * The asset is copied to that location and announced to the media scanner.
	 */
	private Uri saveToPictures(int currentPhotoIndex, boolean forWallpaper) {
		String path;
		Uri result = null;
		File destFile = null;
		String baseFileName = "";
		String ext = "";
		String parentDirPath;
		File parentPath;
		Uri tempFileUri;
		AssetFileDescriptor afd;

		path = getPhotoPath(currentPhotoIndex);
		if (path != "") {
			tempFileUri = Uri.parse(path);
			if (tempFileUri != null) {
				final String file = tempFileUri.getLastPathSegment();
				// lastIndexOf returns -1 when there is no dot, and substring(-1) throws, so asset
				// names need an extension.
				ext = file.substring(file.lastIndexOf("."));
				// Wallpaper copies are named "wallpaper" plus the asset's extension. Other copies
				// use the whole asset file name as the base and append its extension again, so
				// "b.jpg" becomes "b.jpg.jpg".
				if (forWallpaper ) {
					if( file != null && !"".equals(file) ) {
						baseFileName = "wallpaper";
						ext = file.substring(file.lastIndexOf("."));
					} else {
						baseFileName = "wallpaper";
						ext = ".jpg";
					}
				} else {
					if( file != null && !"".equals(file) ) {
						baseFileName = file;
					} else {
						baseFileName = "image";
						ext = ".jpg";
					}
				}

				// FROYO and later use the public Pictures directory API. Older builds build the
				// same Pictures path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					parentPath = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Saludos-Lindos Mensajes para cada día");
				} else {
					parentPath = new File(Environment
							.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator + "Saludos-Lindos Mensajes para cada día");
				}
				// Creates the folder and any missing parents on first use.
				if (!parentPath.exists()) {
					parentPath.mkdirs();
				}

				parentDirPath = parentPath.getAbsolutePath();
				if (parentDirPath != null) {
					tempFileUri = Uri.parse(buildUniqueFileUri(parentDirPath, baseFileName, ext));
					result = tempFileUri;
				}
				if (result != null) {
					destFile = new File(tempFileUri.getPath());
				}
				// If the copy throws, the exception is only printed, and result is still returned
				// for the chosen name.
				if (destFile != null) {
					try {
						afd = getResources().getAssets().openFd(path);
						copyAssetToFile(afd, destFile);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return result;
	}

	/**
	 * With WRITE_EXTERNAL_STORAGE already granted, the wallpaper is applied to the current page at
	 * once. Otherwise the permission is requested with code 2, after a rationale dialog when the
	 * system says to show one, and onRequestPermissionsResult resumes the flow.
	 */
	private void setWallpaperWithPermission() {
		storageRequestCode = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both dialog buttons share this listener. Only the positive button
						// requests the permission; cancel ends the flow.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery198553_Content.this,
									new String[]{
											Manifest.permission.WRITE_EXTERNAL_STORAGE
									},
									storageRequestCode);
						}
					}
				});
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{
								Manifest.permission.WRITE_EXTERNAL_STORAGE
						},
						2);
			}
		} else {
			applyWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Builds and shows an OK/Cancel dialog, routing both buttons to the given listener.
	 */
	private void showPermissionDialog(String message, DialogInterface.OnClickListener onClickListener) {
		android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(this);
		alertBuilder.setMessage(message)
				.setPositiveButton(android.R.string.ok, onClickListener)
				.setNegativeButton(android.R.string.cancel, onClickListener);

		final android.support.v7.app.AlertDialog dialog = alertBuilder.create();

		dialog.show();
	}

	/**
	 * Copies the asset into getFilesDir under the current time in milliseconds plus the asset's
	 * extension, for example "12345.jpg". It then exposes the copy through the package's
	 * ".provider" FileProvider authority with a read grant.
	 */
	private Intent createShareIntent (int currentPhotoIndex) {
		Intent shareIntent = null;
		String ext;
		Uri myFileUri;
		File myFile;
		InputStream stream = null;
		byte[] buf;
		FileOutputStream fos = null;
		int len;
		String path;

		if( shareEnabled ) {
			shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			path = getPhotoPath(currentPhotoIndex);
			if( path != "" ) {
				ext = path.substring(path.lastIndexOf("."));
				String tempFileName = "" + System.currentTimeMillis() + ext;
				myFile = new File(getFilesDir(), tempFileName);
				try {
					stream = getAssets().open(path);
					buf = new byte[1024];
					fos = new FileOutputStream(myFile);
					// Copies in 1 KB chunks until read returns a count of zero or less.
					while( (len = stream.read(buf, 0, buf.length)) > 0 ) {
						fos.write(buf, 0, len);
					}
					fos.close();
					stream.close();
					myFileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", myFile);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, myFileUri);
					return shareIntent;
				} catch (Exception e) {
					try { if (fos != null) fos.close(); } catch (IOException ignored) { }
					try { if (stream != null) stream.close(); } catch (IOException ignored) { }
					return null;
				}
			}

		}
		return null;
	}

	/**
	 * Wraps the share intent in a titled chooser. Both callers skip startActivity when this
	 * returns null.
	 */
	private Intent createShareChooser(int currentPhotoIndex) {
		Intent chooser = null;
		Intent intent = null;
		if( shareEnabled ) {
			intent = createShareIntent(currentPhotoIndex);
			if( intent != null ) {
				chooser = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return chooser;
	}
}
