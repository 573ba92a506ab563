/*
 * Entry screen with two image buttons, each starting another activity (the video list screen or
 * the history screen), plus a native ad loaded into a layout slot. The ad listener's callbacks are
 * empty, so a loaded or failed ad changes nothing else on this screen.
 */
package com.zenlavex.videocall.saxvideoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import ads.NativeAdLoader;

public class Firstactivity extends AppCompatActivity {
    public ImageView videoButton,historyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstactivity);
        videoButton= findViewById(R.id.videoplayer);
        historyButton= findViewById(R.id.history);

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application context only names the package for the explicit component;
                // startActivity is called on this activity, so the new screen joins this task.
                Intent intent = new Intent(getApplicationContext(), Activity_Home.class);
                startActivity(intent);
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), HistoryActivty.class);
                startActivity(intent);
            }
        });
        // The loader gets this activity and the RelativeLayout that the ad is placed into.
        NativeAdLoader nativeAd = new NativeAdLoader();
        RelativeLayout nativeAdView = findViewById(R.id.nativeAdView);
        nativeAd.loadAd(this, nativeAdView, new NativeAdLoader.AdListener() {
            @Override
            public void onAdFailed(String error) {

            }

            @Override
            public void onAdLoaded() {

            }
        });
    }
}
