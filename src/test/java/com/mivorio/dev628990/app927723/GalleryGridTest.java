/*
 * Runs every test once per gallery. The constructor gets a gallery name and folder index from
 * AppTestSupport.galleries. Setup loads the class of that name from the test's package, brings it
 * to the resumed state, and reads its RecyclerView and its list of photo files. The tests then
 * check the thumbnails against their assets, the paths to the photo and home screens, the delayed
 * banner, the release of the adapter on destroy, sharing, and the wallpaper flow with its
 * permission dialog and picker fallback.
 */
package com.mivorio.dev628990.app927723;

import static com.mivorio.dev628990.app927723.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

/** Each of the eight grid screens, each its own code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryGridTest {
    /**
     * name = "{0}" labels each run by its gallery name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> grids() {
        return galleries();
    }

    private final String gallery;
    private final String folder;
    private ActivityController<? extends Activity> controller;
    private Activity grid;
    private RecyclerView recycler;
    private String[] files;

    public GalleryGridTest(String gallery, int index) {
        this.gallery = gallery;
        // Assets sit under <gallery>/gallery_<index>/, for example Gallery198554/gallery_1/ for
        // index 1, which is the folder FileAssetProviderTest reads.
        this.folder = gallery + "/gallery_" + index + "/";
    }

    @Before
    @SuppressWarnings("unchecked")
    public void openGrid() throws Exception {
        // Class.forName throws if the package holds no class of that name, which fails setup.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(getClass().getPackage().getName() + "." + gallery);
        // setup() runs create, start, postCreate, resume and visible, so the grid is laid out
        // before each test.
        controller = Robolectric.buildActivity(type).setup();
        grid = controller.get();
        recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        // <gallery>_photo_files lists the file names in grid order.
        files = array(grid, gallery + "_photo_files");
    }

    private View cell(int position) {
        // Works only for positions whose holder is laid out; otherwise
        // findViewHolderForAdapterPosition returns null.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private void chooseFromLongPress(int position, int group) {
        // Group 1 sets the wallpaper and group 3 shares, and the menu comes from the cell the way
        // a long press builds it.
        MenuItem item = itemOfGroup(contextMenu(cell(position)), group);
        assertNotNull(item);
        // Calls the activity's handler directly, as the framework does after the user picks an
        // item.
        grid.onContextItemSelected(item);
    }

    @Test
    public void showsEachThumbnailDecodedFromItsOwnAsset() throws Exception {
        assertEquals(files.length, recycler.getAdapter().getItemCount());
        // Thumbnails decode on a background pool, so this waits until every attached cell has a
        // drawable and every file has a cell on screen.
        waitUntil(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return recycler.getChildCount() == files.length;
        });
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = (ImageView) cell(i).findViewById(R.id.thumbnail);
            // Each cell's top-left pixel must match its own asset, so a cell showing another
            // cell's photo fails.
            assertEquals(assetColor(folder + files[i]), colorOf(thumbnail.getDrawable()));
        }
    }

    @Test
    public void tapOpensThePhotoScreenOnThatPhoto() {
        cell(1).performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        // The photo screen's class is the gallery name with _Content appended; the position
        // travels in index_position, and -1 appears only if that extra is missing.
        assertEquals(grid.getPackageName() + "." + gallery + "_Content", started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void showsTitleAndUpArrowThatLeadsHome() {
        ActionBar actionBar = ((AppCompatActivity) grid).getSupportActionBar();
        // The title is the <gallery>_activity_title string, the same resource that HomeActivity
        // lists.
        assertEquals(grid.getString(grid.getResources().getIdentifier(gallery + "_activity_title", "string", grid.getPackageName())),
                actionBar.getTitle().toString());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The up item must be consumed and must start HomeActivity, as MivorioActivity does when
        // the parent is reachable.
        assertTrue(grid.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(HomeActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsOneBannerAfterTheDelayedLoad() {
        // Advances past the delay so the scheduled onDelayedAdLoad has run; the extra 100 ms
        // covers the boundary.
        idleFor(MivorioActivity.DELAYED_AD_LOAD_MS + 100);
        LinearLayout adLayout = (LinearLayout) grid.findViewById(R.id.contentAdLayout);
        assertEquals(1, adLayout.getChildCount());
        assertTrue(adLayout.getChildAt(0) instanceof AdNetworkBanner);
    }

    @Test
    public void letsGoOfItsAdapterWhenItsWindowGoes() {
        assertNotNull(recycler.getAdapter());
        // Full teardown, after which the grid must have cleared the RecyclerView's adapter.
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }

    @Test
    public void sharesTheAssetProviderUri() {
        chooseFromLongPress(1, 3);
        Intent send = startedChoice(grid);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is the provider authority followed by the asset's folder and file
        // name.
        assertEquals("content://com.mivorio.dev628990.app927723.provider.FileAssetProvider/" + folder + files[1],
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void setsWallpaperThroughSetAsWithAUniqueCopy() throws Exception {
        setPermission(true);
        assertTrue(picturesDir().mkdirs());
        // A wallpaper.jpg that already exists forces the copy onto the next free name.
        assertTrue(new File(picturesDir(), "wallpaper.jpg").createNewFile());
        chooseFromLongPress(1, 1);
        // Expected as wallpaper1.jpg, so the existing wallpaper.jpg is kept.
        File copy = new File(picturesDir(), "wallpaper1.jpg");
        // The copy must hold the asset's exact bytes.
        assertArrayEquals(assetBytes(folder + files[1]), readAll(new java.io.FileInputStream(copy)));
        Intent setAs = startedChoice(grid);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The set-as target is a media store content URI rather than a file path.
        assertTrue(setAs.getData().toString().startsWith("content://media/"));
    }

    @Test
    public void asksForStoragePermissionAndSetsWallpaperOnlyWhenGranted() {
        setPermission(false);
        // With the rationale flag on, choosing the wallpaper shows the explanatory dialog before
        // any request is made.
        shadowOf(grid.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        chooseFromLongPress(0, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(grid.getString(android.R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(grid.getString(android.R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel must not request the permission; idleFor(0) runs any work the click posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertNull(shadowOf(grid).getLastRequestedPermission());
        chooseFromLongPress(0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        // Request code 2 is the one the grid uses for the storage permission.
        assertEquals(2, request.requestCode);
        assertEquals(Arrays.asList(PERMISSION), Arrays.asList(request.requestedPermissions));
        // Clears earlier starts, so the checks below see only what the permission results cause.
        shadowOf(grid).clearNextStartedActivities();

        String[] asked = {PERMISSION};
        // A denial and an empty result array, which Android delivers when the request is
        // interrupted, must both start nothing.
        grid.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED});
        grid.onRequestPermissionsResult(2, asked, new int[0]);
        assertNull(shadowOf(grid).getNextStartedActivity());
        setPermission(true);
        // Only a granted result, with the permission really held, goes on to the set-as chooser.
        grid.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, startedChoice(grid).getAction());
    }

    @Test
    public void opensTheWallpaperPickerWhenNoAppTakesSetAs() {
        setPermission(true);
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so set-as finds no taker.
        shadowOf(app()).checkActivities(true);
        ComponentName picker = new ComponentName("wallpaper.picker", "wallpaper.picker.Pick");
        shadowOf(grid.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers a picker for ACTION_SET_WALLPAPER in the default category, so
        // WallpaperHelper.hasFallback resolves it.
        shadowOf(grid.getPackageManager()).addIntentFilterForActivity(picker, filter);
        chooseFromLongPress(0, 1);
        // The grid must fall back to the system wallpaper picker intent.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
    }
}
