/*
 * Finds images with identical pixel content among the paths from
 * DALNOVIA_Helper.fetchGalleryImages and lists them for deletion. The first onResume after the
 * static resumecalledonce flag is cleared calls init. init sets up the list, calls
 * DALNOVIA_Helper.request_permission and starts an ImageCompare task. Its doInBackground compares
 * each remaining pair by byte length first and, only when lengths are equal, decodes both files
 * and checks Bitmap.sameAs. Groups go into parallel path and flag lists that onPostExecute passes
 * to a DALNOVIA_DuplicateVideoAdapter, which deleteselectedclick then uses.
 */
package com.dalnovia.duplicatefilesremovedeleteduplicatefiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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

public class DALNOVIA_DuplicateImage extends AppCompatActivity {
    Activity activity;
    Context context;
    RecyclerView duplicateimagesrecycler;
    ProgressBar loading;
    String TAG = "DUPLICATEIMAGES";
    TextView noduplicate;
    DALNOVIA_DuplicateVideoAdapter duplicateVideoAdapter;
    String TAG1 = "ITTERATION";
    /**
     * Counts pair comparisons for logging only. It lives on the activity and is never reset, so a
     * second scan on the same instance continues from the earlier total.
     */
    int itteration = 0;
    ImageView img_back;
    /**
     * Static, so it outlives this activity instance. A scan starts only on the first onResume
     * after it is cleared: each new instance, onBackPressed and the preview's delete clear it.
     */
    public static boolean resumecalledonce=false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalnovia_activity_duplicate_images);
        // A new instance clears the flag itself, so its first onResume scans even if an earlier
        // instance left the flag true.
        resumecalledonce=false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.activity = this;
        this.context = this;
        this.duplicateimagesrecycler = findViewById(R.id.duplicateimages);
        this.loading = findViewById(R.id.imageloader);
        this.noduplicate = findViewById(R.id.noduplicatetext);
        Log.i(this.TAG, "onCreate: ");
        setSize();




        img_back=findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DALNOVIA_DuplicateImage.this,DALNOVIA_Home.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void setSize() {
    }

    private void init() {
        this.duplicateimagesrecycler.setLayoutManager(new LinearLayoutManager(this));
        // Called before every scan, right before the task is started.
        DALNOVIA_Helper.request_permission(this);
        new ImageCompare().execute();
    }

    /**
     * duplicateVideoAdapter is assigned in onPostExecute, so a tap before the scan finishes does
     * nothing.
     */
    public void deleteselectedclick(View view) {
        if (this.duplicateVideoAdapter != null) this.duplicateVideoAdapter.deleteselected();
    }

    /**
     * Sub-class of AsyncTask
     */
    public class ImageCompare extends AsyncTask<Void,Void,ArrayList<String>> {
        /**
         * DuplicateImagesPaths and toselectfiles are parallel lists. The first file of a group
         * gets false and each later match gets true.
         */
        ArrayList<String> DuplicateImagesPaths = new ArrayList<>();
        /**
         * Work queue: the head path is taken off each pass and matched paths are removed, so it
         * ends empty.
         */
        ArrayList<String> AllPaths = new ArrayList<>();
        ArrayList<Boolean> toselectfiles = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("ZZZZ","onPreExecute: ");
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            AllPaths = DALNOVIA_Helper.fetchGalleryImages(activity);
            Log.i(TAG1,"doInBackground: "+AllPaths.size());

            while (AllPaths.size() > 0) {
                File file = new File(AllPaths.get(0));
                AllPaths.remove(0);
                for (int j = 0; j < AllPaths.size(); j++) {
                    // Incremented once per pair examined, before the size check.
                    itteration=itteration+1;
                    Log.i(TAG1,"doInBackground: "+itteration);
                    File file2 = new File(AllPaths.get(j));
                    // Equal byte length is a cheap gate, so full decodes happen only for pairs
                    // that could match.
                    if (file.length() == file2.length()) {
                        Bitmap bitmap1 =null;
                        Bitmap bitmap2=null;
                        try {
                            // decodeFile returns null for an unreadable or non-image file, which
                            // the check below treats as no match.
                            bitmap1 = BitmapFactory.decodeFile(file.getAbsolutePath());
                             bitmap2 = BitmapFactory.decodeFile(file2.getAbsolutePath());
                        }catch (Exception e){
                            Log.i(TAG,"doInBackground: "+file.getAbsolutePath());
                            Log.i(TAG,"doInBackground: "+file2.getAbsolutePath());
                        }

                        // sameAs(null) is false, and sameAs compares dimensions, configuration and
                        // every pixel, so identical pixels in files of equal length count as
                        // duplicates.
                        if (bitmap1!=null&&bitmap1.sameAs(bitmap2)) {
                            Log.i(TAG,"doInBackground: ");
                            String absolutePath = file.getAbsolutePath();
                            String absolutePath2 = file2.getAbsolutePath();
                            DuplicateImagesPaths.add(absolutePath);
                            toselectfiles.add(false);
                            DuplicateImagesPaths.add(absolutePath2);
                            toselectfiles.add(true);
                            // remove(Object) leaves the list unchanged when the path is absent, as
                            // for the head file already taken off at index 0.
                            AllPaths.remove(absolutePath);
                            AllPaths.remove(absolutePath2);

                            // Passes the head file, not the match, so later copies are compared
                            // against the first. Example: queue [A,B,C], all identical; A is
                            // taken, B matches, giving [A,B]/[false,true], queue [C];
                            // CheckforMoreDuplicates(A) adds C as true and empties the queue.
                            CheckforMoreDuplicates(file);
                        }
                    }
                }
            }
            // The result is unused: onPostExecute reads the task's own lists instead of its
            // argument.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> s) {
            super.onPostExecute(s);

            if (DuplicateImagesPaths.size() == 0) {
                noduplicate.setVisibility(View.VISIBLE);
            } else {
                noduplicate.setVisibility(View.GONE);
            }


            // The progress bar is hidden whether or not any duplicates were found.
            loading.setVisibility(View.GONE);
            // The second argument is 1 here and 3 on the audio screen; paths and flags are passed
            // as parallel lists.
            duplicateVideoAdapter = new DALNOVIA_DuplicateVideoAdapter(DuplicateImagesPaths, 1, toselectfiles, context);
            duplicateimagesrecycler.setAdapter(duplicateVideoAdapter);


            Log.i("ZZZZ","onPostExecute: ");
        }
        /**
         * Adds every queued path whose length and pixels equal those of file, flagged true,
         * removing each from the queue.
         */
        private void CheckforMoreDuplicates(File file){
            for (int j = 0; j < AllPaths.size(); j++) {
                File file2 = new File(AllPaths.get(j));
                Log.i("AAAAA", "Sub file" + file.getAbsolutePath());
                if (file.length() == file2.length()) {
                    // The reference file is decoded again for every equal-length candidate.
                    Bitmap bitmap1 = BitmapFactory.decodeFile(file.getAbsolutePath());
                    Bitmap bitmap2 = BitmapFactory.decodeFile(file2.getAbsolutePath());
                    if (bitmap1.sameAs(bitmap2)) {
                        String absolutePath2 = file2.getAbsolutePath();
                        this.DuplicateImagesPaths.add(absolutePath2);
                        this.toselectfiles.add(true);
                        itteration=itteration+1;
                        Log.i(TAG1,"doInBackground: "+itteration);
                        Log.i(TAG, absolutePath2 + "==File 1");
                        Log.i(TAG, file.getAbsolutePath() + "==File 2");
                        this.AllPaths.remove(absolutePath2);
                        // Rescans the shrunken queue from index 0 after each removal, with the
                        // same reference file.
                        CheckforMoreDuplicates(file);
                    }
                }
            }
        }


    }

    /**
     * On Resume Override action
     * init() function get called from this function.
     */
    protected void onResume() {
        super.onResume();
        if(resumecalledonce==false){
            Log.i(TAG, "onResume: ");
            init();
            resumecalledonce=true;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the flag after super lets the next onResume start a new scan.
        resumecalledonce=false;

    }
}
