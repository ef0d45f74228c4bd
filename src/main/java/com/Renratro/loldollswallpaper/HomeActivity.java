/*
 * Builds the start screen in code as a bare ListView of the three gallery titles. Tapping a row
 * starts the gallery activity at the same index in GALLERIES.
 */
package com.Renratro.loldollswallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start screen: lists the galleries and opens the one that is tapped.
 */
public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * The order must match the titles array in onCreate, because a row's position indexes this
     * array directly.
     */
    private static final Class<?>[] GALLERIES = {Gallery175523.class, Gallery175524.class, Gallery175526.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = {getString(R.string.Gallery175523_activity_title),
                getString(R.string.Gallery175524_activity_title), getString(R.string.Gallery175526_activity_title)};
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the adapter over three titles, so it stays within 0..2, matching
        // the three entries here.
        startActivity(new Intent(this, GALLERIES[position]));
    }
}
