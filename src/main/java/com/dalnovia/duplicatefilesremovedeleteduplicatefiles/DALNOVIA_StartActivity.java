/*
 * Shows the start layout and, when homeactivity runs, starts the home screen on top of it without
 * finishing itself.
 */
package com.dalnovia.duplicatefilesremovedeleteduplicatefiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Start screen: its one button opens the home screen.
 */
public class DALNOVIA_StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalnovia_activity_start);
    }

    /**
     * The View parameter gives this the form a layout's onClick attribute needs for a click
     * handler.
     */
    public void homeactivity(View view){
        startActivity(new Intent(this, DALNOVIA_Home.class));
    }
}
