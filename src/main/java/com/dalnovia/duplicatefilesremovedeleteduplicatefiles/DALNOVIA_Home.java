/*
 * Entry screen that asks for storage access when created and opens the image, video, audio or text
 * duplicate screens from click handlers. Each handler opens its screen only when
 * DALNOVIA_Helper.check_permission returns false, and otherwise calls request_permission again.
 */
package com.dalnovia.duplicatefilesremovedeleteduplicatefiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnovia.duplicatefilesremovedeleteduplicatefiles.utils.DALNOVIA_Helper;

public class DALNOVIA_Home extends AppCompatActivity {
    int screenwidth,screenheight;
ImageView img_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title and fullscreen settings have to be applied before setContentView, so they come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dalnovia_activity_home);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       // Asked on every creation, before any button is used.
       DALNOVIA_Helper.request_permission(this);

img_back=findViewById(R.id.img_back);


        // Back goes to the start screen and finishes this one.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(DALNOVIA_Home.this,DALNOVIA_StartActivity.class);
                startActivity(intent);
                finish();

            }
        });


    }


    /**
     * Click handler; the other three handlers below follow the same permission check and differ
     * only in the screen they start.
     */
    public void imageactivity(View view){

        if(!DALNOVIA_Helper.check_permission(this)){
            Intent intent=new Intent(this,DALNOVIA_DuplicateImage.class);
            startActivity(intent);
        }else {
            DALNOVIA_Helper.request_permission(this);
        }
    }
    public void videoActivity(View view){

        if(!DALNOVIA_Helper.check_permission(this)){

            Intent intent=new Intent(this, DALNOVIA_DuplicateVideo.class);
            startActivity(intent);
        }else {
            DALNOVIA_Helper.request_permission(this);
        }

    }
    public void audioactivity(View view){

        if(!DALNOVIA_Helper.check_permission(this)){
            startActivity(new Intent(this, DALNOVIA_DuplicateAudio.class));
        }else {
            DALNOVIA_Helper.request_permission(this);
        }
    }
    public void textactivity(View view){
        if(!DALNOVIA_Helper.check_permission(this)){
            startActivity(new Intent(this, DALNOVIA_DuplicateText.class));
        }else {
            DALNOVIA_Helper.request_permission(this);
        }
    }



}
