/*
 * Shows a swipeable pager of photos bundled as app assets, one PhotoViewerFragment per entry of
 * the Gallery198557_photo_files array, with toggleable captions, sharing and set-as-wallpaper.
 * getPhotoPath turns a page index into an asset path, and each feature starts from that path.
 * Sharing copies the asset into private storage and sends it through a FileProvider Uri. Setting a
 * wallpaper first needs the storage permission; it then saves a public copy, gets a MediaStore Uri
 * for it and offers it to "set as" handlers, or streams the asset into WallpaperManager.
 * captionsVisible is shared by the adapter, which reads it for new pages, and the caption toggle,
 * which pushes it to live pages through fragmentRefs.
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
 * The activity is its own ViewPager page-change listener, registered in onCreate, so scroll and
 * selection events keep caption state in step on pages as they come into view.
 */
public class Gallery198557_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * The same code is sent with every storage permission request and is the only code
     * onRequestPermissionsResult handles itself; any other code goes to the superclass.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2;

    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable
     * delegates to it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;

    /**
     * Kept true, so onCreate always honours an "index_position" start page passed in the launching
     * intent.
     */
    private boolean restorePosition = true;
    /**
     * Read once when the activity is constructed. It hides the wallpaper menu items and stops
     * every wallpaper path when the flag disables wallpapers.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled( );
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;

    /**
     * Final, so the same receiver object registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver( );
    /**
     * Set just before a direct WallpaperManager.setStream call. WallpaperChangeReceiver uses it to
     * show one success toast and then clears it.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsAvailable;

    /**
     * Stays null until onCreate, and must be set before the adapter builds any page, because
     * getItem hands it to every new fragment.
     */
    private ImageCache imageCache = null;

    /**
     * Kept in a field because the rationale dialog's click listener runs later and reads it from
     * there.
     */
    private int permissionRequestCode;

    private Uri saveImage( int assetIndex, boolean forWallpaper ) {
        String asset = getPhotoPath( assetIndex );
        Uri imageUri = null;
        File dstFile = null;

        if( asset != "" ) {
            // The asset path is relative, e.g. "Gallery198557/gallery_4/photo.png"; its last
            // segment "photo.png" gives the file name, and the extension ".png" keeps its leading
            // dot.
            Uri srcUri = Uri.parse( asset );
            if( srcUri != null ) {
                // pick the target file name
                String fileName = srcUri.getLastPathSegment( );
                String ext = fileName.substring( fileName.lastIndexOf( "." ) );

                String baseFilename;
                // forWallpaper only changes the base name. The extension still comes from the
                // source, so "photo.png" becomes "wallpaper.png", or "wallpaper1.png" if that name
                // is taken.
                if( forWallpaper ) {
                    if( fileName != null && !"".equals( fileName ) ) {
                        baseFilename = "wallpaper";
                        ext = fileName.substring( fileName.lastIndexOf( "." ) );
                    } else {
                        baseFilename = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if( fileName != null && !"".equals( fileName ) ) {
                        baseFilename = fileName;
                    } else {
                        baseFilename = "image";
                        ext = ".jpg";
                    }
                }

                // create external directory
                File saveDir;
                // getExternalStoragePublicDirectory exists from API 8 (FROYO) on; older systems
                // build the same Pictures path by hand from the storage root.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
                    saveDir = new File(
                            Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ),
                            File.separator + "Saludos-Lindos Mensajes para cada d\u00eda" );
                } else {
                    saveDir = new File(
                                    Environment.getExternalStorageDirectory( ) + File.separator + "Pictures" + File
                                            .separator + "Saludos-Lindos Mensajes para cada d\u00eda" );
                }
                // mkdirs also creates any missing parent folders, so the copy can be written on
                // first use.
                if( !saveDir.exists( ) ) {
                    saveDir.mkdirs( );
                }

                String saveDirPath = saveDir.getAbsolutePath( );
                if( saveDirPath != null ) {
                    String path = uniqueFileName( saveDirPath, baseFilename, ext );
                    if( path != null ) {
                        imageUri = Uri.parse( path );
                        if( imageUri != null ) {
                            dstFile = new File( imageUri.getPath( ) );
                        }
                    }
                }

                if( dstFile != null ) {
                    try {
                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which is caught below.
                        AssetFileDescriptor afd = getResources( ).getAssets( ).openFd( asset );
                        copyAssetToFile( afd, dstFile );
                        // The scan is a broadcast, so it runs asynchronously; the file may not be
                        // in MediaStore yet when this method returns.
                        Intent scanner = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri );
                        sendBroadcast( scanner );
                    } catch( IOException e ) {
                        e.printStackTrace( );
                    }
                }
            }
        }
        return imageUri;
    }

    /**
     * Finds the MediaStore content Uri for a file by matching its absolute path in the DATA
     * column. If a row exists it builds the Uri from the row id. If none exists but the file does,
     * it inserts a row holding just the path. It returns null when the file is missing. The cursor
     * is closed on every branch.
     */
    private static Uri getMediaStoreUri( Context context, File file ) {
        String filePath = file.getAbsolutePath( );
        Cursor cursor = context.getContentResolver( ).query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null );

        if( cursor != null && cursor.moveToFirst( ) ) {
            // For example, row id 42 gives EXTERNAL_CONTENT_URI with "42" appended as its last
            // segment.
            int id = cursor.getInt( cursor.getColumnIndex( MediaStore.MediaColumns._ID ) );
            cursor.close( );
            return Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( id ) );
        } else if( file.exists( ) ) {
            if( cursor != null ) {
                cursor.close( );
            }
            // The row can be missing because the scan requested by saveImage may not have run yet;
            // inserting the path gives the file a content Uri right away.
            ContentValues values = new ContentValues( );
            values.put( MediaStore.Images.Media.DATA, filePath );
            return context.getContentResolver( ).insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
        } else {
            if( cursor != null ) {
                cursor.close( );
            }
            return null;
        }
    }

    private static String uniqueFileName( String saveDirPath, String baseFilename, String ext ) {
        int counter = 0;
        String filename = baseFilename + ext;
        File file = new File( saveDirPath, filename );
        while( file.exists( ) ) {
            counter++;
            filename = baseFilename + counter + ext;
            file = new File( saveDirPath, filename );
        }
        return "file://" + saveDirPath + File.separator + filename;
    }

    /**
     * Entry point for both wallpaper menu items. It sets the current page as wallpaper at once if
     * storage permission is held. Otherwise it asks for the permission, showing a rationale dialog
     * first when the system says one is due. After that request, the work continues in
     * onRequestPermissionsResult.
     */
    private void setAsWallpaper( ) {
        permissionRequestCode = WRITE_EXTERNAL_STORAGE_REQUEST_CODE;

        // Check if we need to ask for permission
        if( ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) !=
                PackageManager.PERMISSION_GRANTED ) {
            // Permission is not granted

            if( ActivityCompat.shouldShowRequestPermissionRationale( this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
                // Explain to the user why we need to write to storage
                showPermissionRationale( getString( R.string.file_save_permission_request ),
                        new DialogInterface.OnClickListener( ) {
                            @Override
                            public void onClick( DialogInterface dialogInterface, int which ) {
                                // The dialog passes this one listener to both of its buttons, so
                                // only the positive button leads to a request; cancel just closes
                                // the dialog and nothing happens.
                                if( which == DialogInterface.BUTTON_POSITIVE ) {
                                    ActivityCompat.requestPermissions( Gallery198557_Content.this, new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode );
                                }
                            }
                        } );
            } else {
                // The answer arrives asynchronously in onRequestPermissionsResult, which then sets
                // the page shown at that time.
                ActivityCompat.requestPermissions( this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE );
            }
        } else {
            setWallpaper( pager.getCurrentItem( ) );
        }
    }

    /**
     * Wallpaper changes from any source trigger this receiver, but it toasts only while this
     * activity has a direct setStream attempt pending. Clearing the flag gives one toast per
     * attempt. The chooser path never sets the flag, so it never produces this toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive( Context context, Intent intent ) {
            if( wallpaperPending ) {
                Toast.makeText(
                        context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG
                ).show( );
                wallpaperPending = false;
            }
        }
    }

    /**
     * instantiateItem returns the page's existing fragment, or creates one through getItem, and
     * also refreshes its entry in fragmentRefs. The range check drops the out-of-range indices
     * that onPageScrolled can pass.
     */
    private void updatePageFragment( int page, boolean visible, boolean animate ) {
        if( page >= 0 && page < pagerAdapter.getCount( ) ) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem( pager, page );
            if( fragment != null ) {
                fragment.setCaptionVisible( visible, animate );
            }
        }
    }

    /**
     * During a drag, both the page at position and the next one are on screen. Applying the
     * current caption state to both, without animation, makes the page being revealed match.
     */
    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
        updatePageFragment( position, captionsVisible, false );
        // On the last page position + 1 equals getCount, and updatePageFragment ignores it.
        updatePageFragment( position + 1, captionsVisible, false );
    }

    @Override
    public void onPageSelected( int position ) {
        // Once a real selection happens, any selection the pager was holding back is no longer
        // needed, so it is cleared.
        pager.pendingSelection = null;

        updatePageFragment( position, captionsVisible, false );
    }

    @Override
    public void onPageScrollStateChanged( int state ) {
    }

    @Override
    protected String getActivityTitleForAnalytics( ) {
        return getString( R.string.Gallery198557_activity_title );
    }

    @Override
    protected String getActivityTypeForAnalytics( ) {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId( ) {
        // Maps the two unpinned detail styles to their pinned versions; any other style id from
        // the superclass is returned as it is.
        int id = super.getDetailOverridesResId( );
        if( id == R.style.DetailOverrides_UnpinnedWithBackgroundImage ) {
            id = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if( id == R.style.DetailOverrides_UnpinnedNoImage ) {
            id = R.style.DetailOverrides_PinnedNoImage;
        }
        return id;
    }

    @Override
    protected boolean getHandleCustomWindowColor( ) {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray( ) {
        return getResources( ).getStringArray( R.array.activity_000_classes );
    }

    @Override
    protected boolean isDetailActivity( ) {
        return true;
    }

    @Override
    protected boolean isParentReachable( ) {
        // Delegates to the shared static checker, passing this activity and the "material" key.
        return parentChecker.isReachable( this, "material" );
    }

    @Override
    protected boolean isToolbarEnabled( ) {
        return true;
    }

    @Override
    public void onBackPressed( ) {
        super.onBackPressed( );
    }

    @Override
    public boolean onContextItemSelected( MenuItem item ) {
        // The action always applies to the page currently shown in the pager.
        int position = pager.getCurrentItem( );
        if( position != -1 ) {
            // Group ids match the items added in onCreateContextMenu: 1 is wallpaper and 3 is
            // share. Group 2 is consumed without doing anything, and any other group goes to the
            // superclass.
            switch( item.getGroupId( ) ) {
                case 1:
                    if( wallpaperEnabled ) {
                        setAsWallpaper( );
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if( shareEnabled ) {
                        Intent chooserIntent = createShareChooser( position );
                        if( chooserIntent != null ) {
                            startActivity( chooserIntent );
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected( item );
            }
            return true;
        } else {
            return super.onContextItemSelected( item );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setToolbarTitle( R.string.Gallery198557_activity_title );

        // A saved state restores the caption choice, falling back to true if the key is missing; a
        // fresh start uses captionsAvailable.
        if( savedInstanceState != null ) {
            captionsVisible = savedInstanceState.getBoolean( "CaptionState", true );
        } else {
            captionsVisible = captionsAvailable;
        }

        // Fetched before the adapter exists, because each page created by getItem receives this
        // cache.
        imageCache = ImageCache.getInstance( this );

        // setup wallpaper listener
        IntentFilter filter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        // Paired with unregisterReceiver in onDestroy; the receiver stays active for the whole
        // life of the activity.
        registerReceiver( wallpaperReceiver, filter );

        pagerAdapter = new PhotoPagerAdapter( getSupportFragmentManager( ) );
        pager = (PhotoViewPager) findViewById( R.id.pager );

        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 that is 32 px.
        pager.setPageMargin( (int) TypedValue
                .applyDimension( TypedValue.COMPLEX_UNIT_DIP, 16, getResources( ).getDisplayMetrics( ) ) );
        pager.setAdapter( pagerAdapter );
        pager.setOnPageChangeListener( this );

        if( restorePosition ) {
            int startPos = -1;
            Bundle extras = getIntent( ).getExtras( );
            if( extras != null ) {
                // -1 means no start page was given, and the pager then stays on page 0. ViewPager
                // clamps larger values to the last page.
                startPos = extras.getInt( "index_position", -1 );
            }
            if( startPos != -1 ) {
                pager.setCurrentItem( startPos, false );
            }
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById( R.id.contentAdLayout );
        // Fills the content ad slot from the layout; onDelayedAdLoad repeats the same call later.
        AdLoader.loadAd( this, contentAdLayout, AdSettings.AdUnitIds.CONTENT );
    }

    @Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
        // Group ids 1 and 3 are the ones onContextItemSelected acts on; each item is added only
        // when its feature is on.
        super.onCreateContextMenu( menu, v, menuInfo );
        menu.setHeaderTitle( R.string.photo_context_menu_title );
        if( wallpaperEnabled ) {
            menu.add( 1, 0, 0, R.string.photo_context_menu_wallpaper );
        }
        if( shareEnabled ) {
            menu.add( 3, 0, 0, R.string.photo_context_menu_share );
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Items for turned-off features are removed after inflating. Share is not in the menu
        // resource: it is added here as an always-visible action with an icon.
        getMenuInflater( ).inflate( R.menu.photo_viewer_options_menu, menu );

        if( menu != null ) {
            // remove unavailable features
            if( !captionsAvailable ) {
                menu.removeItem( R.id.captions );
            }
            if( !wallpaperEnabled ) {
                menu.removeItem( R.id.set_as_wallpaper );
            }
        }

        // support Share via Action Bar item
        if( shareEnabled ) {
            MenuItem share = menu.add(
                    Menu.NONE,
                    R.id.share,
                    Menu.NONE,
                    R.string.options_menu_share );
            if( share != null ) {
                share.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
                if( share != null ) {
                    share.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
                    share.setIcon( R.drawable.ic_share_black_24dp );
                }
            }
        }

        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public void onDelayedAdLoad( ) {
        // Loads the content ad into the same slot that onCreate uses.
        super.onDelayedAdLoad( );
        LinearLayout contentAdLayout = (LinearLayout) findViewById( R.id.contentAdLayout );
        AdLoader.loadAd( this, contentAdLayout, AdSettings.AdUnitIds.CONTENT );
    }

    @Override
    public void onDestroy( ) {
        super.onDestroy( );
        // Undoes the registration made in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver( wallpaperReceiver );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch( item.getItemId( ) ) {
            case R.id.share:
                // A null chooser means the copy or the share setup failed, so nothing is started.
                Intent chooserIntent = createShareChooser( pager.getCurrentItem( ) );
                if( chooserIntent != null ) {
                    startActivity( chooserIntent );
                }
                return true;

            case R.id.captions: {
                // Only the current page animates. Other live pages are updated without
                // animation.
                captionsVisible = !captionsVisible;

                int index = pager.getCurrentItem( );

                // Animate the caption change on this page
                updatePageFragment( index, captionsVisible, true );

                // Visits every adapter position, but only fragments still reachable through
                // fragmentRefs are updated. Destroyed pages have no entry or a cleared one and are
                // skipped; when they are rebuilt, getItem passes them the new captionsVisible.
                int numFragments = pagerAdapter.getCount( );
                for( int i = 0; i < numFragments; ++i ) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get( i );
                    if( ref != null ) {
                        fragment = ref.get( );
                    }
                    // A cast of a null reference yields null, so missing pages fall through to the
                    // null check.
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if( i != index ) {
                        if( photoFragment != null ) {
                            photoFragment.setCaptionVisible( captionsVisible, false );
                        }
                    }
                }

                return true;
            }

            case R.id.set_as_wallpaper:
                setAsWallpaper( );
                return true;
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onPause( ) {
        super.onPause( );
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        // Only requests started by setAsWallpaper or its rationale dialog carry this code.
        if( requestCode != WRITE_EXTERNAL_STORAGE_REQUEST_CODE ) {
            super.onRequestPermissionsResult( requestCode, permissions, grantResults );
            return;
        }

        // Request for storage permission.
        if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            // Permission has been granted. Set the current photo as wallpaper.
            setWallpaper( pager.getCurrentItem( ) );
        }
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState ) {
        // Restores the caption choice from the same "CaptionState" key that onSaveInstanceState
        // writes and onCreate reads.
        if( savedInstanceState != null ) {
            captionsVisible = savedInstanceState.getBoolean( "CaptionState", true );
        }

        super.onRestoreInstanceState( savedInstanceState );
    }

    @Override
    public void onResume( ) {
        super.onResume( );
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );

        // Stores the caption choice under the key that onCreate and onRestoreInstanceState read
        // back.
        if( outState != null ) {
            outState.putBoolean( "CaptionState", captionsVisible );
        }
    }

    @Override
    public void onStart( ) {
        super.onStart( );
    }

    @Override
    public void onStop( ) {
        super.onStop( );
    }

    @Override
    protected void setContentView( ) {
        // This layout supplies the pager and contentAdLayout views that onCreate looks up by id.
        setContentView( R.layout.photo_main );
    }

    /**
     * Turns a page index into an asset path. With files {"a.jpg", ""}, index 0 gives
     * "Gallery198557/gallery_4/a.jpg", while index 1, a negative index or any index past the end
     * gives "". Callers test for "" before using the path.
     */
    private String getPhotoPath( int position ) {
        String[] files = getResources( ).getStringArray( R.array.Gallery198557_photo_files );
        if( position >= 0 && position < files.length && !"".equals( files[position] ) ) {
            return "Gallery198557/gallery_4/" + files[position];
        }
        return "";
    }

    private void setWallpaper( int position ) {
        if( wallpaperEnabled ) {
            // From API 9 (GINGERBREAD) on, or when WallpaperHelper prefers a chooser, the image is
            // offered to other apps. Only older systems stream the asset straight into
            // WallpaperManager here.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser( ) ) {
                setWallpaperFromIntent( position );
            } else {
                String asset = getPhotoPath( position );
                if( asset != "" ) {
                    try( InputStream ims = getResources( ).getAssets( ).open( asset ) ) {
                        // Set before setStream so the broadcast this causes finds the flag set and
                        // shows the success toast; it is reset when the stream cannot be opened or
                        // set.
                        wallpaperPending = true;
                        WallpaperManager.getInstance( this ).setStream( ims );

                        getActivityTitleForAnalytics( );
                    } catch( IOException e ) {
                        wallpaperPending = false;
                        Toast.makeText(
                                this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG
                        ).show( );
                    }
                }
            }
        }
    }

    /**
     * Saves a copy named from "wallpaper" (wallpaperEnabled is always true here, so forWallpaper
     * is true), then turns it into a MediaStore Uri. That Uri is offered to "set as" handlers
     * through an ACTION_ATTACH_DATA chooser.
     */
    private void setWallpaperFromIntent( int position ) {
        if( wallpaperEnabled ) {
            String asset = getPhotoPath( position );
            if( asset != "" ) {
                Uri imageUri = saveImage( position, wallpaperEnabled );
                Uri mediaUri = getMediaStoreUri( this, new File( imageUri.getPath( ) ) );
                if( mediaUri != null ) {
                    // offer the saved image to "set as" handlers
                    Intent intent = new Intent( Intent.ACTION_ATTACH_DATA );
                    intent.setDataAndType( mediaUri, "image/*" );
                    intent.putExtra( "mimeType", "image/*" );
                    // These grants let the app the user picks open the MediaStore Uri.
                    intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
                    Intent chooser = Intent.createChooser( intent, getString( R.string.set_as_chooser_title ) );
                    chooser.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

                    getActivityTitleForAnalytics( );
                    try {
                        startActivity( chooser );
                    } catch( ActivityNotFoundException e ) {
                        if( WallpaperHelper.hasFallback( ) ) {
                            WallpaperHelper.openFallback( this );
                            return;
                        }
                        // fall back to setting the wallpaper directly
                        try {
                            if( asset != "" ) {
                                try( InputStream ims = getResources( ).getAssets( ).open( asset ) ) {
                                    wallpaperPending = true;
                                    WallpaperManager.getInstance( this ).setStream( ims );

                                    getActivityTitleForAnalytics( );
                                } catch( IOException e2 ) {
                                    wallpaperPending = false;
                                    Toast.makeText(
                                            this,
                                            R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG
                                    ).show( );
                                }
                            }
                        } catch( NullPointerException e2 ) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the page's asset into the app's private files directory under a name made from the
     * current time in milliseconds plus the asset's extension, e.g. "1234567890123.jpg". It
     * returns an ACTION_SEND intent carrying a FileProvider Uri for that copy, or null when
     * sharing is off, the index has no asset, or the copy fails.
     */
    private Intent createShareIntent( int position ) {
        if( shareEnabled ) {
            Intent intent = new Intent( Intent.ACTION_SEND );
            intent.setType( "image/*" );

            String asset = getPhotoPath( position );
            if( asset != "" ) {
                String ext = asset.substring( asset.lastIndexOf( "." ) );
                String filename = System.currentTimeMillis( ) + ext;
                File tmpFile = new File( getFilesDir( ), filename );

                InputStream ims = null;
                FileOutputStream fos = null;
                try {
                    // copy asset to shared file
                    ims = getAssets( ).open( asset );
                    byte[] buffer = new byte[1024];
                    int length;
                    fos = new FileOutputStream( tmpFile );
                    // read returns -1 at the end of the stream, which ends the loop; the 1024-byte
                    // buffer bounds each write.
                    while( ( length = ims.read( buffer, 0, 1024 ) ) > 0 ) {
                        fos.write( buffer, 0, length );
                    }
                    fos.close( );
                    ims.close( );

                    // share extracted file
                    Uri shareUri = FileProviderWrapper.getUriForFile( getApplicationContext( ),
                            getPackageName( ) + ".provider", tmpFile );
                    // The read grant lets the receiving app open shareUri even though the copy
                    // sits in private storage.
                    intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    intent.putExtra( Intent.EXTRA_STREAM, shareUri );
                    return intent;

                } catch( Exception e ) {
                    // Both streams are closed and errors while closing are ignored; the method
                    // then returns null, so no share starts.
                    try { if( fos != null ) fos.close( ); } catch( IOException ignored ) { }
                    try { if( ims != null ) ims.close( ); } catch( IOException ignored ) { }
                    // sharing is not possible without the copied file
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled from share_using. A null from createShareIntent
     * passes through, and both callers check for it before calling startActivity.
     */
    private Intent createShareChooser( int position ) {
        if( shareEnabled ) {
            Intent intent = createShareIntent( position );
            if( intent != null ) {
                return Intent.createChooser( intent, getString( R.string.share_using ) );
            }
        }
        return null;
    }

    /**
     * Copies the asset through buffered streams in 8 KB chunks. Errors are printed and rethrown to
     * saveImage. The finally block closes the input first and then the output. Closing the
     * BufferedOutputStream flushes its buffer, so the last chunk only reaches the file at that
     * point.
     */
    private static void copyAssetToFile( AssetFileDescriptor afd, File dstFile )
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream( afd.createInputStream( ) );
            out = new BufferedOutputStream( new FileOutputStream( dstFile ) );
            byte[] buf = new byte[8192];
            int len;
            while( ( len = in.read( buf ) ) != -1 ) {
                out.write( buf, 0, len );
            }
        } catch( IOException e ) {
            e.printStackTrace( );
            throw e;
        } finally {
            try {
                if( in != null ) {
                    in.close( );
                }
                if( out != null ) {
                    out.close( );
                }
            } catch( IOException e ) {
                e.printStackTrace( );
                throw e;
            }
        }
    }

    private void showPermissionRationale( String message, DialogInterface.OnClickListener listener ) {
        // One listener serves both buttons and tells them apart by the "which" argument.
        new android.support.v7.app.AlertDialog.Builder( this ).setMessage( message ).setPositiveButton( android.R.string.ok, listener ).setNegativeButton( android.R.string.cancel, listener ).create( ).show( );
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state.
     * fragmentRefs maps each position to its live fragment so the activity can reach pages that
     * exist right now. The references are weak so the map never keeps a destroyed fragment alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>( );

        public PhotoPagerAdapter( FragmentManager fm ) {
            super( fm );
        }

        @Override
        public void destroyItem( ViewGroup container, int position, Object object ) {
            super.destroyItem( container, position, object );
            // Clearing the reference on destroy makes the caption toggle skip this position until
            // instantiateItem stores a new one.
            final WeakReference<Fragment> ref = fragmentRefs.get( position );
            if( ref != null ) {
                ref.clear( );
            }
        }

        @Override
        public int getCount( ) {
            // The page count is the length of the files array, read from resources on every call.
            return getResources( ).getStringArray( R.array.Gallery198557_photo_files ).length;
        }

        @Override
        public Fragment getItem( int position ) {
            Resources resources = getResources( );
            if( resources != null ) {
                // The three arrays are read side by side by position, so the titles and captions
                // arrays need at least as many entries as the files array.
                String[] asset = resources.getStringArray( R.array.Gallery198557_photo_files );
                String[] title = resources.getStringArray( R.array.Gallery198557_photo_titles );
                String[] caption = resources.getStringArray( R.array.Gallery198557_photo_captions );
                if( asset != null && title != null && caption != null ) {
                    // The fragment starts with the caption state current at creation, so pages
                    // built after a toggle already match it.
                    return PhotoViewerFragment.newInstance( "Gallery198557/gallery_4/" + asset[position],
                            title[position], caption[position], captionsVisible, imageCache );
                }
            }
            return null;
        }

        @Override
        public Object instantiateItem( ViewGroup container, int position ) {
            // The superclass returns the fragment already attached for this position, or one new
            // from getItem. Either way the old weak reference is cleared and replaced, so
            // fragmentRefs always points at the current one.
            Object item = super.instantiateItem( container, position );
            if( item != null ) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                final WeakReference<Fragment> ref = fragmentRefs.get( position );
                if( ref != null ) {
                    ref.clear( );
                }
                fragmentRefs.put( position, new WeakReference<Fragment>( fragment ) );
                return fragment;
            }
            return item;
        }
    }
}
