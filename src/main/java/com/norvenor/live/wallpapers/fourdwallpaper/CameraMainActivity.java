/*
 * Shows the camera main layout, and the back icon closes it through a CameraCloseClickListener.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.preview.CameraCloseClickListener;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class CameraMainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_main);

        findViewById(R.id.iv_back).setOnClickListener(new CameraCloseClickListener(this));
    }
}
