/*
 * Checks that the home screen lists eight galleries, each labelled with its activity title string,
 * and that tapping an entry starts that gallery's activity.
 */
package com.mivorio.dev628990.app927723;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Test
    public void listsTheEightGalleriesAndOpensTheOneTapped() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The list is taken as the first child of the content frame, so the home screen must set a
        // ListView as its root view.
        ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(8, list.getCount());
        for (int i = 0; i < 8; i++) {
            // Each row's expected label comes from a string resource named by offset from the
            // first gallery, e.g. i = 0 gives Gallery198553_activity_title and i = 7 gives
            // Gallery198560_activity_title.
            assertEquals(home.getString(home.getResources().getIdentifier("Gallery" + (198553 + i) + "_activity_title", "string",
                    home.getPackageName())), list.getItemAtPosition(i));
        }
        // Position 2 maps to 198553 + 2, so the started activity must be Gallery198555.
        shadowOf(list).performItemClick(2);
        assertEquals(Gallery198555.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
