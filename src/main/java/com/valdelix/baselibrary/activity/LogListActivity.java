/*
 * Builds a one-column ListView over a snapshot of the log taken in onCreate; lines logged later
 * don't appear until the activity is created again.
 */
package com.valdelix.baselibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdelix.baselibrary.utils.LogUtils;

import java.util.Collections;
import java.util.List;

/**
 * Lists the lines that LogUtils has logged, newest first.
 */
public class LogListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> lines = LogUtils.getLines();
        // getLines returns a copy, so reversing it leaves LogUtils' own order untouched.
        Collections.reverse(lines);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        setContentView(listView);
    }
}
