/*
 * Steps through eleven fixed tutorial images in an ImageSwitcher and then hands over to
 * MapsActivity. The field i holds the index of the image on screen, and the previous and next
 * buttons move it between 0 and images.length - 1. Pressing next on the last image, or skip at any
 * time, starts the map screen.
 */
package com.norlaria.clesapp.norlaria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class TutorialActivity extends AppCompatActivity{
    ImageSwitcher sw;
    Button prevButton;
    Button nextButton;
    Button skip;
    /**
     * Index into images of the slide on screen. It starts at 0 to match the first image set in
     * onCreate.
     */
    int i = 0;

    Integer[] images = {R.drawable.introduzione1,
            R.drawable.introduzione2,
            R.drawable.introduzione3,
            R.drawable.introduzione4,
            R.drawable.introduzione5,
            R.drawable.introduzione6,
            R.drawable.introduzione7,
            R.drawable.introduzione8,
            R.drawable.introduzione9,
            R.drawable.introduzione10,
            R.drawable.introduzione11};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        sw = (ImageSwitcher)findViewById(R.id.imageSwitcher);
        prevButton = (Button)findViewById(R.id.prevButton);
        nextButton = (Button)findViewById(R.id.nextButton);
        skip = (Button)findViewById(R.id.skip);
        // The factory must be set before the first setImageResource, because the switcher builds
        // the views it shows through it. Each view is a centre-cropped ImageView.
        sw.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                ImageView img = new ImageView(getApplicationContext());
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                return img;
            }
        });
        sw.setImageResource(R.drawable.introduzione1);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At i = 0 the press is ignored, so the index never goes below zero.
                if(i>0){
                    i--;
                    sw.setImageResource(images[i]);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 11 images the last index is 10. Pressing next at i = 10 does not advance
                // but opens MapsActivity instead.
                if(i<images.length-1) {
                    i++;
                    sw.setImageResource(images[i]);
                }
                else{
                    Intent homeIntent = new Intent(TutorialActivity.this, MapsActivity.class);
                    startActivity(homeIntent);
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(TutorialActivity.this, MapsActivity.class);
                startActivity(homeIntent);
            }
        });
    }
}
