/*
 * Previews a camera wallpaper. A SurfaceView shows the live camera feed through CameraController,
 * and a three-page ViewPager shows lock screen, desktop mask and secondary screen images that the
 * arrow buttons step through. The facing value from the intent picks the button label. The surface
 * callback is attached only once camera permission is held, either in onCreate or after the grant,
 * and it starts and stops the camera with the surface. Tapping set wallpaper saves the facing to
 * preferences and opens the system live wallpaper chooser for CameraLiveWallpaperService.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvenor.live.wallpapers.camerawallpaper.CameraLiveWallpaperService;

import app.camera.CameraController;
import app.live.wallpaper.data.WallpaperDataManager;
import app.preview.CameraPageChangeListener;

import java.util.ArrayList;
import java.util.List;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class CameraPreviewActivity extends BaseActivity implements View.OnClickListener {

    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public TextView setWallpaperText;
    /**
     * Read from the intent, with 0 as the default. A value of 0 labels the button as the
     * transparent wallpaper and any other value as the mirror wallpaper. The value is saved to
     * preferences when the wallpaper is applied.
     */
    public int facing;
    public CameraController cameraController;
    public ImageView leftArrow;
    public ImageView rightArrow;
    /**
     * Drawable ids for the pager pages, filled in onCreate. The arrow logic in onClick assumes
     * exactly three pages, indexed 0 to 2.
     */
    public List<Integer> items = new ArrayList<>();
    public ViewPager viewPager;

    /**
     * Ties the camera to the surface's lifetime: the preview starts when the surface exists and
     * stops when it is destroyed, so the camera is not held without a surface.
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            cameraController.startCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            cameraController.stopCamera();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);
        surfaceView = findViewById(R.id.surface_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        setWallpaperText = findViewById(R.id.tv_set_wallpaper);
        setWallpaperText.setOnClickListener(this);
        surfaceHolder = surfaceView.getHolder();
        leftArrow = findViewById(R.id.ivLeft);
        rightArrow = findViewById(R.id.ivRight);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        items.add(R.drawable.ic_bg_lock_screen);
        items.add(R.drawable.ic_bg_desktop_mask);
        items.add(R.drawable.ic_bg_secondary_screen);
        viewPager.setAdapter(new CameraPreviewPagerAdapter());
        // Keeps all three pages alive, so paging never destroys and reinflates them.
        viewPager.setOffscreenPageLimit(items.size());
        // Starts on the middle page, so both arrows have a neighbour to move to.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new CameraPageChangeListener(this));
        facing = getIntent().getIntExtra("wallpaper_activity_camera_facing", 0);
        // Built even without permission, because onRequestPermissionsResult needs it to start the
        // camera after the grant.
        cameraController = new CameraController(this, surfaceHolder, facing, true);
        setWallpaperText.setText("Set "
                + (facing == 0 ? getString(R.string.camera_item_transparent_wallpaper) : getString(R.string.camera_item_mirror_wallpaper)));
        int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Without permission the surface callback is not added here. It is added in
        // onRequestPermissionsResult under the same request code 454, so the camera never starts
        // before the grant.
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.CAMERA
                    },
                    454
            );
            return;
        }
        surfaceHolder.setKeepScreenOn(true);
        // The push-buffers type matters only on old platforms, where camera previews required it.
        // Newer versions ignore it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        surfaceHolder.addCallback(surfaceCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 454:
                // An empty result array means the request was interrupted, so it is handled like a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    surfaceHolder.setKeepScreenOn(true);
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

                    surfaceHolder.addCallback(surfaceCallback);
                    // A surface created before the grant gives the new callback no surfaceCreated.
                    if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                        cameraController.startCamera();
                    }
                } else {
                    Toast.makeText(this, "Please open permissions", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ivLeft: {
                // Arrows move one page at a time. Reaching page 0 hides the left arrow, and
                // leaving page 2 shows the right arrow again; for example, left from page 2 goes
                // to page 1 and brings the right arrow back.
                if (viewPager.getCurrentItem() == 1) {
                    viewPager.setCurrentItem(0);
                    leftArrow.setVisibility(View.GONE);
                } else if (viewPager.getCurrentItem() == 2) {
                    viewPager.setCurrentItem(1);
                    rightArrow.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.ivRight: {
                // Mirrors the left arrow. Reaching page 2 hides the right arrow, and right from
                // page 0 goes to page 1 and brings the left arrow back.
                if (viewPager.getCurrentItem() == 1) {
                    viewPager.setCurrentItem(2);
                    rightArrow.setVisibility(View.GONE);
                } else if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1);
                    leftArrow.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.tv_set_wallpaper: {
                // Facing values other than 0 and 1 make the tap do nothing.
                if (facing == 0) {
                    applyCameraWallpaper();
                } else if (facing == 1) {
                    applyCameraWallpaper();
                }
                break;
            }
        }
    }

    /**
     * Stores the facing under "wallpaper_camera_facing" in the shared preferences, then asks the
     * system chooser to preview and set CameraLiveWallpaperService. Any exception, such as no
     * activity handling the chooser intent, is only printed and the screen stays open.
     */
    public final void applyCameraWallpaper() {
        try {
            WallpaperDataManager.getInstance().preferences.edit().putInt("wallpaper_camera_facing", facing).apply();
            Intent liveWallpaper = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this,
                                    CameraLiveWallpaperService.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(liveWallpaper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes one page per entry in items by inflating item_desktop_mask with that drawable. Each
     * page view is its own key object, which is why isViewFromObject compares by identity and
     * destroyItem removes the view it receives.
     */
    public class CameraPreviewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(CameraPreviewActivity.this, R.layout.item_desktop_mask, null);
            ImageView imageView = view.findViewById(R.id.iv_image);
            int resId= items.get(position);
            imageView.setImageResource(resId);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

    }
}
