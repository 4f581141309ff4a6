/*
 * Scans the audio paths returned by DALNOVIA_Helper.getAllMusic for duplicates on an AsyncTask and
 * lists them for deletion. Each onResume runs init, which starts a new DuplicateAudioLoader. Its
 * doInBackground treats two files as duplicates when both their byte length and their metadata
 * duration match. Matches build two parallel lists, paths and preselect flags, which onPostExecute
 * hands to a DALNOVIA_DuplicateVideoAdapter on the main thread; the delete button forwards to that
 * adapter.
 */
package com.dalnovia.duplicatefilesremovedeleteduplicatefiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnovia.duplicatefilesremovedeleteduplicatefiles.adapter.DALNOVIA_DuplicateVideoAdapter;
import com.dalnovia.duplicatefilesremovedeleteduplicatefiles.utils.DALNOVIA_Helper;

import java.io.File;
import java.util.ArrayList;

public class DALNOVIA_DuplicateAudio extends AppCompatActivity {

    Activity activity;
    Context context;
    RecyclerView duplicatepathsview;
    /**
     * Replaced on every onResume; onBackPressed cancels only the most recent loader.
     */
    DuplicateAudioLoader duplicateAudioLoader;
    ProgressBar loading;
    /**
     * Null until the first scan finishes; each later scan replaces it with a new adapter.
     */
    DALNOVIA_DuplicateVideoAdapter duplicateVideoAdapter;
    Button deletebutton;
    String TAG = "DUPLICATEAUDIOS";
    ImageView img_back;
    TextView noduplicate;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalnovia_activity_duplicate_audio);
        deletebutton = findViewById(R.id.deleteselected);
        // Keeps the display awake while this window is visible, which covers the whole scan.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.context = this;
        this.activity = this;
        this.duplicatepathsview = findViewById(R.id.duplicateaudios);
        this.loading = findViewById(R.id.audioprogress);
        this.noduplicate = findViewById(R.id.noduplicatetext);
        // The adapter is assigned only in onPostExecute, so a tap before the scan finishes does
        // nothing.
        deletebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (duplicateVideoAdapter != null) duplicateVideoAdapter.deleteselected();
            }
        });





        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Home explicitly and finishes this screen instead of returning through the
                // back stack.
                Intent intent = new Intent(DALNOVIA_DuplicateAudio.this, DALNOVIA_Home.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void init() {
        this.duplicatepathsview.setLayoutManager(new LinearLayoutManager(this.context));
        this.duplicateAudioLoader = new DuplicateAudioLoader();
        this.duplicateAudioLoader.execute();
    }

    /**
     * Runs init on every resume, so coming back to this screen starts a fresh scan; an earlier
     * loader is not cancelled here.
     */
    protected void onResume() {
        super.onResume();
        init();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With cancel(true), AsyncTask interrupts the worker and runs onCancelled instead of
        // onPostExecute, so the list is not filled.
        this.duplicateAudioLoader.cancel(true);
    }

    public class DuplicateAudioLoader extends AsyncTask<Void, Void, Void> {
        /**
         * Used as a work queue: doInBackground removes paths as they are examined or grouped, so
         * it ends empty.
         */
        ArrayList<String> AllAudioPaths = new ArrayList<>();
        ArrayList<Boolean> toselectfiles = new ArrayList<>();
        ArrayList<String> DuplicateAudioPaths = new ArrayList<>();

        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(TAG, "onPreExecute: ");
        }

        protected Void doInBackground(Void... voids) {
            this.AllAudioPaths = DALNOVIA_Helper.getAllMusic(context);
            // Each pass takes the head path off the queue and compares it with every path still
            // queued.
            while (this.AllAudioPaths.size() > 0) {

                File file = new File(this.AllAudioPaths.get(0));
                this.AllAudioPaths.remove(0);
                Log.i("AAAAA", "Main file" + file.getAbsolutePath());
                int j = 0;
                while (j < this.AllAudioPaths.size()) {
                    File file2 = new File(this.AllAudioPaths.get(j));
                    Log.i("AAAAA", "Sub file" + file2.getAbsolutePath());
                    // A file whose duration can't be read gets 0 from timefinder, so two such
                    // files of equal length count as a match.
                    if (file.length() == file2.length() && timefinder(file) == timefinder(file2)) {
                        String absolutePath = file.getAbsolutePath();
                        String absolutePath2 = file2.getAbsolutePath();
                        // The head file is flagged false and its match true, so the adapter starts
                        // with every copy but the first selected.
                        this.DuplicateAudioPaths.add(absolutePath);
                        this.toselectfiles.add(false);
                        this.DuplicateAudioPaths.add(absolutePath2);
                        this.toselectfiles.add(true);
                        Log.i("AUDIOS", absolutePath + "==File 1");
                        Log.i("AUDIOS", absolutePath2 + "==File 2");
                        // The matched path leaves the queue so it is never compared again.
                        // Example: queue [A,B,C], all equal; A is taken, B matches, giving
                        // [A,B]/[false,true], queue [C]; CheckforMoreDuplicates(B) adds C as true
                        // and empties the queue.
                        this.AllAudioPaths.remove(absolutePath2);
                        CheckforMoreDuplicates(file2);
                    }
                    j++;
                }
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (DuplicateAudioPaths.size() == 0) {
                noduplicate.setVisibility(View.VISIBLE);
            } else {
                noduplicate.setVisibility(View.GONE);
            }
            // The second argument is 3 here and 1 on the image screen; the two lists must stay the
            // same length.
            duplicateVideoAdapter = new DALNOVIA_DuplicateVideoAdapter(this.DuplicateAudioPaths, 3, this.toselectfiles, context);
            duplicatepathsview.setAdapter(duplicateVideoAdapter);
            loading.setVisibility(View.GONE);
            Log.i(TAG, "onPostExecute: ");
        }

        /**
         * Adds every queued path whose length and duration equal those of file, flagged true, and
         * removes each from the queue.
         */
        private void CheckforMoreDuplicates(File file) {

            int j = 0;
            while (j < this.AllAudioPaths.size()) {
                File file2 = new File(this.AllAudioPaths.get(j));
                Log.i("AAAAA", "Sub file" + file.getAbsolutePath());
                if (file.length() == file2.length() && timefinder(file2) == timefinder(file)) {
                    String absolutePath = file2.getAbsolutePath();
                    this.DuplicateAudioPaths.add(absolutePath);
                    this.toselectfiles.add(true);
                    Log.i("AUDIOS", absolutePath + "==File 1");
                    Log.i("AUDIOS", file.getAbsolutePath() + "==File 2");
                    this.AllAudioPaths.remove(absolutePath);
                    // After a removal the recursive call rescans the shrunken queue from index 0
                    // with the same file.
                    CheckforMoreDuplicates(file);
                }
                j++;
            }
        }

        /**
         * Returns the duration in milliseconds read by MediaMetadataRetriever, or 0 if any step
         * throws.
         */
        public long timefinder(File file) {
            long milliSeconds = 0;
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(context, Uri.fromFile(file));
                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                mediaMetadataRetriever.release();
                // extractMetadata may return null, and parseLong then throws, which also leaves
                // the result at 0.
                milliSeconds = Long.parseLong(duration);
                Log.i("VIDEOTIME", file.getAbsolutePath() + "**--**" + milliSeconds);
            } catch (Exception unused) {
            }
            return milliSeconds;
        }
    }
}
