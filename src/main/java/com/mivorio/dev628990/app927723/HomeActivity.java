/*
 * Reads the fully qualified class names of the gallery screens from a string array resource,
 * builds each list title from a string resource named after the simple class name, and on a tap
 * starts the screen whose name sits at the tapped position. The array index is what ties each list
 * row to its class, so titles and classes must stay in the same order.
 */
package com.mivorio.dev628990.app927723;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The launcher, activity 000: lists the galleries by their titles and opens the one tapped. */
public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private String[] galleryClasses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        galleryClasses = getResources().getStringArray(R.array.activity_000_classes);
        String[] titles = new String[galleryClasses.length];
        for (int i = 0; i < galleryClasses.length; i++) {
            // Keeps the text after the last dot, so "com.x.Gallery198553" becomes "Gallery198553";
            // a name with no dot stays whole because lastIndexOf gives -1 and the substring starts
            // at 0.
            String name = galleryClasses[i].substring(galleryClasses[i].lastIndexOf('.') + 1);
            // Looks up <simple name>_activity_title by name; a missing resource gives id 0, and
            // getString then throws Resources.NotFoundException.
            titles[i] = getString(getResources().getIdentifier(name + "_activity_title", "string", getPackageName()));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position indexes galleryClasses directly, because the adapter's titles were
            // built in the same order.
            startActivity(new Intent(this, Class.forName(galleryClasses[position])));
        } catch (ClassNotFoundException e) {
            // Not a screen of this app; nothing to open.
        }
    }
}
