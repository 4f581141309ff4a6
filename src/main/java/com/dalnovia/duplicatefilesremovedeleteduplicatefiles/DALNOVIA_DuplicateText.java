/*
 * Finds text files under external storage whose contents match line by line, ignoring case, and
 * lists them for deletion. Each time the screen resumes, init starts a new DuplicateTextFinder.
 * Its background step groups matching files into two parallel lists, one of paths and one of
 * selection flags. onPostExecute then hands both lists to the shared adapter on the UI thread.
 * Deleting goes through that adapter, so it does nothing until a scan has finished.
 */
package com.dalnovia.duplicatefilesremovedeleteduplicatefiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class DALNOVIA_DuplicateText extends AppCompatActivity {
    RecyclerView duplicatetxtpaths;
    ProgressBar loading;
    TextView noduplicate;
    String TAG="TEXTLOADER";
    ImageView img_back;
    /**
     * Stays null until the first scan completes; deletedselected checks for that before
     * delegating.
     */
    DALNOVIA_DuplicateVideoAdapter duplicateVideoAdapter;
    Activity activity;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalnovia_activity_duplicate_text);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        activity=this;
        context=this;
        loading=findViewById(R.id.textprogress);
        duplicatetxtpaths=findViewById(R.id.duplicateaudios);
        noduplicate=findViewById(R.id.noduplicatetext);
        setSize();

        img_back=findViewById(R.id.img_back);


        // Back opens the home screen and finishes this one instead of returning through the back
        // stack.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(DALNOVIA_DuplicateText.this,DALNOVIA_Home.class);
                startActivity(intent);
                finish();

            }
        });
    }
 /**
  * Called from onResume, so every return to this screen, including coming back from a preview,
  * starts a fresh scan with new lists.
  */
 private void init(){
     duplicatetxtpaths.setLayoutManager(new LinearLayoutManager(this));
     new DuplicateTextFinder().execute();

 }
    /**
     * Click handler for the delete control; the adapter holds the paths and selection flags and
     * does the actual deletion.
     */
    public void deletedselected(View view){

        if (duplicateVideoAdapter!=null) duplicateVideoAdapter.deleteselected();
    }

    private void setSize(){
    }
    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    /**
     * Keeps duplicatetextfiles and toselectfiles in step: the flag at index i belongs to the path
     * at index i, the first file of a group gets false and each later copy gets true.
     */
    public class DuplicateTextFinder extends AsyncTask<Void,Void,Void>{
        ArrayList<String> allpaths=new ArrayList<>();
        ArrayList<String> duplicatetextfiles=new ArrayList<>();
        ArrayList<Boolean> toselectfiles=new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(TAG, "onPreExecute: ");
        }

        @Override
        protected Void doInBackground(Void... voids) {

            allpaths = DALNOVIA_Helper.FindAllTxt(Environment.getExternalStorageDirectory());

            // The head of the list is the reference and is compared only with the files still
            // left, so each pair is considered once; the cheap length check runs first so only
            // same-length files are read.
            while (allpaths.size()>0){
                File file=new File(allpaths.get(0));
                allpaths.remove(0);
                long filesize=file.length();
                for(int a=0;a<allpaths.size();a++){
                    File subfile=new File(allpaths.get(a));
                    long subfilesize=subfile.length();
                    if(filesize==subfilesize){

                        try {
                            if(comparefiles(file,subfile)){
                                //if files have the same content
                                String file1path=file.getAbsolutePath();
                                String file2path=subfile.getAbsolutePath();
                                duplicatetextfiles.add(file1path);
                                toselectfiles.add(false);
                                duplicatetextfiles.add(file2path);
                                toselectfiles.add(true);
                                // Both paths leave allpaths so neither becomes a reference later;
                                // CheckforMoreDuplicates then gathers the rest of the group.
                                // Example: with a.txt, b.txt and c.txt identical, the lists become
                                // [a, b, c] and [false, true, true].
                                allpaths.remove(file1path);
                                allpaths.remove(file2path);
                                CheckforMoreDuplicates(file);
                            }
                        } catch (IOException e) {
                            Log.i(TAG, "doInBackground: "+e);
                            e.printStackTrace();
                        }

                    }

                }
            }


            return null;
        }

        /**
         * Looks through the remaining paths for files of the same length and content as file1,
         * appending each with flag true and removing it from allpaths, then recursing so the
         * search restarts on the shortened list.
         */
        private void CheckforMoreDuplicates(File file1) throws IOException {
            //check for more duplicates

            for(int a=0;a<allpaths.size();a++){
                File file=new File(allpaths.get(a));
                Log.i("AAAAA", "Sub file"+file1.getAbsolutePath());
                if(file1.length()==file.length()){

                    if(comparefiles(file,file1)){
                        //if files have the same content
                        String file1path=file.getAbsolutePath();
                        duplicatetextfiles.add(file1path);
                        toselectfiles.add(true);
                        Log.i(TAG, file1path+"==File 1");
                        Log.i(TAG, file1.getAbsolutePath()+"==File 2");
                        allpaths.remove(file1path);
                        CheckforMoreDuplicates(file1);

                    }
                }
            }
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            if (duplicatetextfiles.size()==0){

                noduplicate.setVisibility(View.VISIBLE);
            }
            else {

                noduplicate.setVisibility(View.GONE);
            }


            // The 4 matches the text code in the preview screen's filetype list.
            duplicateVideoAdapter=new DALNOVIA_DuplicateVideoAdapter(duplicatetextfiles,4,toselectfiles,context);
            loading.setVisibility(View.GONE);
            duplicatetxtpaths.setAdapter(duplicateVideoAdapter);
            Log.i(TAG, "onPostExecute: ");
        }

        /**
         * Returns true only when both files give the same number of lines and each pair of lines
         * is equal ignoring case; readLine drops line terminators, so they never take part in the
         * comparison.
         */
        public boolean comparefiles(File file0,File file1) throws IOException {
            boolean same = false;

            BufferedReader buffreader1 = new BufferedReader(new FileReader(file0.getAbsolutePath()));
            BufferedReader buffreader2 = new BufferedReader(new FileReader(file1.getAbsolutePath()));

            String line1 = buffreader1.readLine();
            String line2 = buffreader2.readLine();

            // lines are compared ignoring case
            while(true){
                // Both readers ran out together, so every line matched.
                if (line1 == null && line2 == null){
                    same = true;
                    break;
                }
                // One file has more lines than the other.
                if (line1 == null || line2 == null){
                    break;
                }
                if (!line1.equalsIgnoreCase(line2)){
                    break;
                }
                line1 = buffreader1.readLine();
                line2 = buffreader2.readLine();
            }
            if (same){
                //if we enter here than both of the files are identical
                Log.i(TAG, "comparefiles: "+file0.getAbsolutePath());
                Log.i(TAG, "comparefiles: "+file1.getAbsolutePath());
                Log.i(TAG, "comparefiles: SAME FILES");
                buffreader1.close();
                buffreader2.close();
                return true;

            }
            else {

                Log.i(TAG, "comparefiles: DIff");
                buffreader1.close();
                buffreader2.close();
                return false;
            }
        }
    }
}
