/*
 * Runs the same photo-screen checks against each gallery's own content activity, one parameter row
 * per gallery. Each row gives the gallery name and its asset folder index. The open and attach
 * helpers build the activity at a start position and keep its pager. The page helper forces a
 * pager fragment into existence and returns its view. The tests cover photo, title and caption per
 * page, the captions toggle across recreation, set-as-wallpaper with its permission flow, sharing
 * through the FileProvider, the long-press menu, and the wallpaper restriction. Expected values
 * are read from each gallery's string arrays and assets.
 */
package com.mivorio.dev628990.app927723;

import static com.mivorio.dev628990.app927723.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.os.UserManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/** Each of the eight photo screens, each its own code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoScreenTest {
    /**
     * The "{0}" name labels each run with the gallery name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return galleries();
    }

    private final String gallery;
    /**
     * The gallery's asset folder; for example, gallery "Gallery198556" with index 3 gives
     * "Gallery198556/gallery_3/".
     */
    private final String folder;
    private ActivityController<? extends Activity> controller;
    private Activity screen;
    private PhotoViewPager pager;

    public PhotoScreenTest(String gallery, int index) {
        this.gallery = gallery;
        this.folder = gallery + "/gallery_" + index + "/";
    }

    /** FileProvider keeps each authority's roots for the process; each test has new folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is private and static, so it is cleared by reflection. Without this, roots cached
        // in an earlier test would point at that test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @SuppressWarnings("unchecked")
    private void open(int position) throws Exception {
        // Each gallery has its own screen class, named by appending "_Content" to the gallery name
        // in this test's package.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(getClass().getPackage().getName() + "." + gallery + "_Content");
        // The "index_position" extra picks the page the pager starts on. setup() takes the
        // activity through creation to resumed.
        controller = Robolectric.buildActivity(type, new Intent(app(), type).putExtra("index_position", position)).setup();
        attach();
    }

    /**
     * Must run again after every recreate, because the controller then holds a new activity with a
     * new pager.
     */
    private void attach() {
        screen = controller.get();
        pager = (PhotoViewPager) screen.findViewById(R.id.pager);
        // Called with 0 so that work already queued runs before the pages are examined.
        idleFor(0);
    }

    private View page(int position) {
        PagerAdapter adapter = pager.getAdapter();
        // Returns the page's existing fragment or creates one. finishUpdate then commits the
        // adapter's pending fragment work, so getView is not null for pages that are not yet on
        // screen.
        Fragment fragment = (Fragment) adapter.instantiateItem(pager, position);
        adapter.finishUpdate(pager);
        return fragment.getView();
    }

    private Menu optionsMenu() {
        // A real menu is built for onCreateOptionsMenu to fill, so that items can be looked up by
        // id.
        Menu menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void pagesShowTheirPhotoTitleAndCaption() throws Exception {
        open(1);
        // Confirms that the start extra selected page 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(screen.getString(screen.getResources().getIdentifier(gallery + "_activity_title", "string", screen.getPackageName())),
                ((android.support.v7.app.AppCompatActivity) screen).getSupportActionBar().getTitle().toString());
        String[] files = array(screen, gallery + "_photo_files");
        String[] titles = array(screen, gallery + "_photo_titles");
        String[] captions = array(screen, gallery + "_photo_captions");
        // Walks from the last page down to the first. Each page is made current first, so its
        // fragment has a view to query.
        for (int p = files.length - 1; p >= 0; p--) {
            pager.setCurrentItem(p, false);
            final ImageView photo = (ImageView) page(p).findViewById(R.id.photo);
            // Photos load asynchronously, so the check waits until a drawable is set.
            waitUntil(() -> photo.getDrawable() != null);
            assertEquals(assetColor(folder + files[p]), colorOf(photo.getDrawable()));
            assertEquals(titles[p], ((TextView) page(p).findViewById(R.id.photo_title)).getText().toString());
            assertEquals(captions[p], ((TextView) page(p).findViewById(R.id.photo_caption)).getText().toString());
        }
    }

    private void assertCaptions(int visibility) {
        // Checks both the current page 0 and its neighbour, page 1, since the toggle must reach
        // every live page.
        for (int p = 0; p <= 1; p++) {
            assertEquals(visibility, page(p).findViewById(R.id.photo_text).getVisibility());
        }
    }

    @Test
    public void captionsItemHidesAndShowsThemOnLivePagesAndTheChoiceSurvivesRecreate() throws Exception {
        open(0);
        assertNotNull(optionsMenu().findItem(R.id.captions));
        assertCaptions(View.VISIBLE);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        // Time is advanced before checking, so the delayed work of the toggle can finish.
        idleFor(1000);
        assertCaptions(View.GONE);
        // Recreation must restore the hidden-captions choice; attach() then picks up the new
        // activity and pager.
        controller.recreate();
        attach();
        assertCaptions(View.GONE);
        final ImageView photo = (ImageView) page(0).findViewById(R.id.photo);
        // Waits for the photo to load before toggling back, so the toggle acts on a fully loaded
        // page.
        waitUntil(() -> photo.getDrawable() != null);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        idleFor(1000);
        assertCaptions(View.VISIBLE);
    }

    @Test
    public void swipingRefreshesTheCaptionsOfThePageAndTheNext() throws Exception {
        open(0);
        PhotoViewerFragment next = (PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, 1);
        // Page 1's caption is hidden, and only a swipe can bring it back.
        next.setCaptionVisible(false, false);
        pager.beginFakeDrag();
        // A short drag to the left is enough to trigger the refresh of the current and next pages.
        // Both must then show captions again.
        pager.fakeDragBy(-20);
        pager.endFakeDrag();
        assertCaptions(View.VISIBLE);
    }

    @Test
    public void setsTheShownPhotoAsWallpaperFromTheMenu() throws Exception {
        // The wallpaper path needs storage permission. It is granted first, so the copy is written
        // without a prompt.
        setPermission(true);
        open(1);
        assertNotNull(optionsMenu().findItem(R.id.set_as_wallpaper));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        String file = array(screen, gallery + "_photo_files")[1];
        // The copy is named "wallpaper" plus the photo's extension; for example, "photo_1.jpg"
        // becomes "wallpaper.jpg".
        File copy = new File(picturesDir(), "wallpaper" + file.substring(file.lastIndexOf('.')));
        assertArrayEquals(assetBytes(folder + file), readAll(new java.io.FileInputStream(copy)));
        Intent setAs = startedChoice(screen);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The chooser must receive a media content URI, not a file path.
        assertTrue(setAs.getData().toString().startsWith("content://media/"));
    }

    @Test
    public void asksForStoragePermissionAndSetsWallpaperOnlyWhenGranted() throws Exception {
        setPermission(false);
        open(0);
        // With a rationale due, the menu action shows an explanation dialog before it asks for
        // permission.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(android.R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // The positive button leads to a permission request with code 2, the code the result
        // handler below is called with.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Cleared so that the later null check sees only what the permission results start.
        shadowOf(screen).clearNextStartedActivities();

        String[] asked = {PERMISSION};
        screen.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial must start nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Granted before the result arrives, so the copy that follows can be written.
        setPermission(true);
        screen.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, startedChoice(screen).getAction());
    }

    @Test
    public void sharesACopyThroughTheFileProviderWithAReadGrant() throws Exception {
        open(1);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent send = startedChoice(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(screen.getPackageName() + ".provider", stream.getAuthority());
        // Reading through the content resolver shows that the provider serves the exact bytes of
        // the asset.
        byte[] shared = readAll(app().getContentResolver().openInputStream(stream));
        assertArrayEquals(assetBytes(folder + array(screen, gallery + "_photo_files")[1]), shared);

        // With no room for the copy (a file where the folder should be), share starts nothing.
        File files = screen.getFilesDir();
        for (File copy : files.listFiles()) {
            assertTrue(copy.delete());
        }
        // The folder can be deleted only once it is empty. A plain file is then created in its
        // place, so the copy cannot be made.
        assertTrue(files.delete() && files.createNewFile());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void longPressOnThePhotoOpensTheWallpaperAndShareMenu() throws Exception {
        open(0);
        Menu menu = contextMenu(page(0).findViewById(R.id.photo));
        // Group 1 holds the wallpaper entry and group 3 the share entry.
        assertNotNull(itemOfGroup(menu, 1));
        screen.onContextItemSelected(itemOfGroup(menu, 3));
        assertEquals(Intent.ACTION_SEND, startedChoice(screen).getAction());
    }

    @Test
    public void wallpaperEntriesAreGoneWhereTheDeviceForbidsIt() throws Exception {
        UserManager users = (UserManager) app().getSystemService(android.content.Context.USER_SERVICE);
        // Setting this restriction before opening the screen means its menus are built with
        // wallpaper disallowed.
        shadowOf(users).setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_SET_WALLPAPER, true);
        open(0);
        assertNull(optionsMenu().findItem(R.id.set_as_wallpaper));
        Menu menu = contextMenu(page(0).findViewById(R.id.photo));
        assertNull(itemOfGroup(menu, 1));
        // Share stays available even when the wallpaper entries are gone.
        assertNotNull(itemOfGroup(menu, 3));
    }
}
