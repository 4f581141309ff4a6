/*
 * Shows one file chosen from a duplicates list and lets the user open it in another app, share it,
 * or delete it. init reads the type code and path from the launching intent and fills in the
 * thumbnail, path and name. openfile and sharefile both expose the file through a FileProvider
 * content URI with a read grant. deletefile asks for confirmation before removing the file and
 * leaving the screen.
 */
package com.dalnovia.duplicatefilesremovedeleteduplicatefiles;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

public class DALNOVIA_FilePreview extends AppCompatActivity {

    ImageView thumb;
    TextView filepath,filesize,filename;
    String TAG="PREVIEW";
    String path;
    File file;
    Context context;
    /**
     * Set in init; it selects both the thumbnail and the MIME type used by openfile.
     */
    int filetype;

    ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalnovia_activity_file_preview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        context=this;
        filepath=findViewById(R.id.filepath);
        filename=findViewById(R.id.filename);
        thumb=findViewById(R.id.filethumb);
        init();

        img_back=findViewById(R.id.img_back);


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back returns to the list that opened this preview, whatever the filetype.
                finish();

            }
        });
    }

    private void init() {

        Intent intent=getIntent();
        // A missing extra is treated as an image.
        filetype=intent.getIntExtra("filetype",1);
        path=intent.getStringExtra("path");
        // filetypes are image 1 video 2 audio 3 text 4

        //get thumb

        if(filetype==1 || filetype==2){

            // Glide loads images and videos from the path itself, codes 3 and 4 get fixed icons,
            // and any other code leaves the view empty.
            Glide.with(context).load(path).into(thumb);
        }
        else if(filetype==3){
            Glide.with(context)
                    .load(R.drawable.mp4icon)
                    .into(thumb);
        }
        else if(filetype==4){
            Glide.with(context)
                    .load(R.drawable.txtfileicon)
                    .into(thumb);
        }

        // Kept for the delete dialog, which works on this field rather than on path.
        file=new File(path);

        filepath.setText(file.getAbsolutePath());
        filename.setText(file.getName());
    }

    public void openfile(View view){

        File file1=new File(path);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match the provider declared for this package, or getUriForFile
        // throws; the read grant lets the receiving app open the content URI.
        Uri photoURI = FileProvider.getUriForFile(this,
                context.getPackageName() + ".fileprovider",
                file1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type follows the type code so that apps able to view that kind of file are
        // offered.
        if (filetype==4){
            intent.setDataAndType(photoURI, "text/plain");
        }else if(filetype==3){
            intent.setDataAndType(photoURI, "audio/*");
        }else if (filetype==2){
            intent.setDataAndType(photoURI, "video/*");
        }else if (filetype==1){
            intent.setDataAndType(photoURI, "image/*");
        }

        startActivity(intent);
    }
    public void sharefile(View view){
        // for intent to share one file
        File file1=new File(path);

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        Uri photoURI = FileProvider.getUriForFile(this,
                context.getPackageName() + ".fileprovider",
                file1);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // guessContentTypeFromName returns null for unknown extensions; those are shared as any
        // type.
        String mimeType = URLConnection.guessContentTypeFromName(file1.getName());
        share.setType(mimeType != null ? mimeType : "*/*");
        // The file is passed as a stream URI, and createChooser lets the user pick the target app
        // each time.
        share.putExtra(Intent.EXTRA_STREAM,photoURI);
        startActivity(Intent.createChooser(share, "Share File"));
    }
    public void deletefile(View view){

        deleteselected();
    }
    /**
     * Shows a confirmation dialog: yes deletes the file and closes this screen, no only dismisses
     * the dialog.
     */
    public void deleteselected() {
//  Opening dialog
        final Dialog dialog = new Dialog(context,R.style.Theme_Transparent);
        dialog.setContentView(R.layout.dalnovia_deleteconfirmdialog);
        Button yesbutton = dialog.findViewById(R.id.yesbutton);
        Button nobutton = dialog.findViewById(R.id.nobutton);

        yesbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                if(file.exists()){
                    try {
                        // The canonical form resolves links and relative parts before deleting;
                        // getCanonicalFile can throw IOException, which is only logged.
                        file.getCanonicalFile().delete();
                        Log.i(TAG, "onClick: file deleted "+file.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i(TAG, "onClick: file not deleted"+file.getAbsolutePath());
                    }
                    if(file.exists()){
                        // Still there: the path is tried once more as given.
                        file.delete();
                        Log.i(TAG, "onClick: file deleted"+file.getAbsolutePath());
                    }
                }
                else {
                    Log.i(TAG, "onClick: file dont exist"+file.getAbsolutePath());
                }
                // Leaves the preview whether or not deletion succeeded, then clears the image
                // screen's static resumecalledonce flag before closing the dialog.
                onBackPressed();
                DALNOVIA_DuplicateImage.resumecalledonce=false;
                dialog.dismiss();

            }
        });
        nobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
