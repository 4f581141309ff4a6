/*
 * Lists videos treated as duplicates because they have the same playback duration and the same
 * byte length; their contents are never read. onResume starts a duplicatefinder task, which loads
 * paths from the helper into the activity's allpaths. The task groups matches into parallel path
 * and flag lists and, on the UI thread, gives them to the shared adapter. Back, by the button or
 * the system key, opens the home screen.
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

public class DALNOVIA_DuplicateVideo extends AppCompatActivity {
    /**
     * Replaced at the start of each scan and emptied as the scan consumes it.
     */
    ArrayList<String> allpaths=new ArrayList<>();
    ArrayList<String> Duplicatepaths=new ArrayList<>();
    RecyclerView duplicatevideolist;
    ProgressBar loading;
    TextView noduplicate;
    Context context;
    String TAG="DUPLICATEVIDEOS";
    ImageView img_back;
    Activity activity;

    /**
     * Null until a scan completes; deleteselected does nothing before then.
     */
    DALNOVIA_DuplicateVideoAdapter duplicateVideoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalnovia_activity_duplicate_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context=this;
        activity=this;
        duplicatevideolist=findViewById(R.id.duplicatevideos);
        loading=findViewById(R.id.progress);
        noduplicate=findViewById(R.id.noduplicatetext);

        duplicatevideolist.setLayoutManager(new LinearLayoutManager(context));



        img_back=findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes through onBackPressed so the button and the system key both lead to the
                // home screen.
                onBackPressed();
            }
        });
    }



    public void deleteselected(View view){
        if (duplicateVideoAdapter!=null) duplicateVideoAdapter.deleteselected();
    }
    public class duplicatefinder extends AsyncTask<Void,Void,Void>{
        ArrayList<String> duplicatefilepaths=new ArrayList<>();
        ArrayList<Boolean> toselectfiles=new ArrayList<>();

        // duration of the media file in milliseconds, 0 if it can't be read
        long timefinder(String path){
            long timeInMilliseconds=0;
            try {

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // Any failure, including a missing duration that makes parseLong throw, is
                // swallowed and leaves 0. Unreadable files therefore compare as duration 0 and are
                // matched on byte length alone.
                retriever.setDataSource(context, Uri.fromFile(new File(path)));
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                timeInMilliseconds = Long.parseLong(time);
                Log.i("VIDEOTIME" ,path+"**--**"+timeInMilliseconds);
            }catch (Exception ex){}
            return timeInMilliseconds;

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(TAG, "onPreExecute: ");
        }
        @Override
        protected Void doInBackground(Void... voids) {
            allpaths=DALNOVIA_Helper.getAllMedia(context);


            // The head of allpaths is the reference; its duration is read once, while each
            // remaining file's duration is read per comparison. Both duration and length must be
            // equal; for example, two 5000 ms files of the same size match.
            while (allpaths.size()>0){
                File file=new File(allpaths.get(0));
                allpaths.remove(0);
                long filetime=timefinder(file.getAbsolutePath());

                for(int a=0;a<allpaths.size();a++){
                    File subfile=new File(allpaths.get(a));
                    long subfiletime=timefinder(subfile.getAbsolutePath());
                    if(filetime==subfiletime){
                        if(file.length()==subfile.length()){
                            //putting the duplicate values to the list
                            String file1path=file.getAbsolutePath();
                            String file2path=subfile.getAbsolutePath();
                            // The flag list stays aligned with the path list: false for the
                            // reference, true for each copy.
                            duplicatefilepaths.add(file1path);
                            toselectfiles.add(false);
                            duplicatefilepaths.add(file2path);
                            toselectfiles.add(true);
                            // Only the copy needs removing, because the reference already left at
                            // index 0.
                            allpaths.remove(file2path);
                            CheckforMoreDuplicates(file,filetime);
                        }

                    }

                }
            }
            return null;
        }

        /**
         * Appends every remaining file with the reference's duration and length, flagged true, and
         * recurses after each removal so the search restarts on the shortened list.
         */
        private void CheckforMoreDuplicates(File file,long filetime) {
            //check for more duplicates


            for(int a=0;a<allpaths.size();a++){
                File subfile=new File(allpaths.get(a));
                long subfiletime=timefinder(subfile.getAbsolutePath());
                if(filetime==subfiletime){
                    if(file.length()==subfile.length()){

                        //if file has same duration and size
                        String file1path=subfile.getAbsolutePath();
                        duplicatefilepaths.add(file1path);
                        toselectfiles.add(true);
                        Log.i(TAG, file1path+"==File 1");
                        Log.i(TAG, file.getAbsolutePath()+"==File 2");
                        allpaths.remove(file1path);
                        CheckforMoreDuplicates(file,filetime);

                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (duplicatefilepaths.size()==0){

                noduplicate.setVisibility(View.VISIBLE);
            }
            else {

                noduplicate.setVisibility(View.GONE);
            }
            loading.setVisibility(View.INVISIBLE);
            // The 2 matches the video code in the preview screen's filetype list.
            duplicateVideoAdapter=new DALNOVIA_DuplicateVideoAdapter(duplicatefilepaths,2,toselectfiles,context);
            duplicatevideolist.setAdapter(duplicateVideoAdapter);
            Log.i(TAG, "onPostExecute: ");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task on every resume rescans, replacing allpaths and building fresh lists.
        new duplicatefinder().execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


        // Home is started after the default back handling, and finish closes this screen either
        // way.
        Intent intent=new Intent(this,DALNOVIA_Home.class);
        startActivity(intent);
        finish();
    }
}
