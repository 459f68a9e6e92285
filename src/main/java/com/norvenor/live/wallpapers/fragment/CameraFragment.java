/*
 * Shows a camera page with two tiles that open a camera-backed preview (rear or front camera) and
 * two tiles that open external store listings, and logs each tap to both EventLogger and
 * EventTracker. A camera tap goes through openCameraPreview, which checks that a camera with the
 * wanted facing exists and then either starts CameraPreviewActivity at once or first asks for the
 * camera permission. The chosen facing is kept in cameraFacing, so onRequestPermissionsResult,
 * which runs after the permission dialog, can start the same activity with it.
 */
package com.norvenor.live.wallpapers.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.live.wallpaper.fragment.BaseFragment;
import app.analytics.EventTracker;
import app.analytics.EventLogger;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class CameraFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code given to requestPermissions; onRequestPermissionsResult acts only on results
     * that carry this code.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 454;
    /**
     * Facing of the last requested camera, one of the Camera.CameraInfo facing constants;
     * openCameraPreview writes it and the permission callback reads it back.
     */
    public int cameraFacing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All four tiles share this fragment as their listener; onClick tells them apart by view
        // id.
        findViewSafely(R.id.fl_camera_back_wallpaper).setOnClickListener(this);
        findViewSafely(R.id.fl_camera_front_wallpaper).setOnClickListener(this);
        findViewSafely(R.id.iv_item_new_emoji).setOnClickListener(this);
        findViewSafely(R.id.iv_item_emoji_keyboard).setOnClickListener(this);
        // The GrayStatus flag is read once, here, so a later change to it does not show or hide
        // the row until the activity is created again.
        findViewSafely(R.id.ll_recommend).setVisibility(GrayStatus.camera_page_app_recommend_control ? View.VISIBLE : View.GONE);
        // The title row is made visible only under one package name; in every other build it keeps
        // the visibility from the layout.
        if (getContext().getPackageName().equals("com.parallax.live3d.wallpapers.hd.game.android")) {
            findViewSafely(R.id.ll_camera_title).setVisibility(View.VISIBLE);
        }
        GrayStatus.isAdOn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logged only when the page becomes visible, so each such change sends one
        // camera_page_show event to each logger.
        if (isVisibleToUser) {
            EventLogger.getInstance().logEvent("camera_page_show");
            EventTracker.getInstance().logEvent("camera_page_show");

        }
    }

    @Override
    public void onClick(View v) {
        // Each branch logs the same event name to both loggers before it acts; ids not listed
        // reach default and do nothing.
        switch (v.getId()) {
            case R.id.fl_camera_back_wallpaper:
                EventLogger.getInstance().logEvent("camera_page_transparent_click");
                EventTracker.getInstance().logEvent("camera_page_transparent_click");
                openCameraPreview(Camera.CameraInfo.CAMERA_FACING_BACK);
                break;
            case R.id.fl_camera_front_wallpaper:
                EventLogger.getInstance().logEvent("camera_page_mirror_click");
                EventTracker.getInstance().logEvent("camera_page_mirror_click");
                openCameraPreview(Camera.CameraInfo.CAMERA_FACING_FRONT);
                break;
            case R.id.iv_item_new_emoji:
                EventLogger.getInstance().logEvent("camera_page_emoji_click");
                EventTracker.getInstance().logEvent("camera_page_emoji_click");
                // The URL's referrer query carries campaign tags for this page; openUrl hands it
                // to whatever app handles view intents.
                openUrl(getContext(), "https://play.google.com/store/apps/details?id=com.newfunny.emojis&referrer=channel_id%3Dp3dhw_camera%26utm_source%3Dp3dhw_camera%26utm_medium%3Dp3dhw_camera%26utm_campaign%3Dp3dhw_camera");
                break;
            case R.id.iv_item_emoji_keyboard:
                EventLogger.getInstance().logEvent("camera_page_keyboard_click");
                EventTracker.getInstance().logEvent("camera_page_keyboard_click");
                openUrl(getContext(), "https://play.google.com/store/apps/details?id=com.efficient.emojis.keyboards&referrer=channel_id%3Dp3dhw_camera%26utm_source%3Dp3dhw_camera%26utm_medium%3Dp3dhw_camera%26utm_campaign%3Dp3dhw_camera");
                break;
            default:
                break;
        }
    }

    /**
     * The facing is stored before any check, so a later permission grant starts the preview with
     * it. Example: the front tile sets cameraFacing to CAMERA_FACING_FRONT (1); if a front camera
     * exists but the permission is missing, the dialog opens, and on grant the callback starts the
     * activity with 1.
     */
    public final void openCameraPreview(int cameraFacing) {
        this.cameraFacing = cameraFacing;
        // Look for a camera with the requested facing
        boolean hasMatchingCamera = false;
        // Scans camera ids 0 to n-1 and stops at the first whose facing matches; with no cameras
        // the loop does not run and the toast branch is taken.
        int numberOfCameras = Camera.getNumberOfCameras();
        // One CameraInfo is reused for every id, because getCameraInfo fills in the object it is
        // given.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (cameraFacing == info.facing) {
                hasMatchingCamera = true;
                break;
            }
        }
        if (hasMatchingCamera) {
            // Without the permission nothing is started here; the launch moves to
            // onRequestPermissionsResult and happens there only after a grant.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            } else {
                Intent intent = new Intent(getContext(), CameraPreviewActivity.class);
                intent.putExtra("wallpaper_activity_camera_facing", cameraFacing);
                startActivityForResult(intent, 8);
            }
        } else {
            Toast.makeText(getContext(), "This function is not supported because your phone has no front facing camera.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends an ACTION_VIEW intent for the URL; if no installed app can handle it,
     * ActivityNotFoundException is caught and printed, so the tap has no visible effect, while
     * other exceptions still propagate.
     */
    public void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // An empty results array, which Android returns when the request is interrupted,
                // is handled like a denial. Only the first entry is checked because only CAMERA
                // was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getContext(), CameraPreviewActivity.class);
                    intent.putExtra("wallpaper_activity_camera_facing", this.cameraFacing);
                    startActivityForResult(intent, 8);
                } else {
                    Toast.makeText(getContext(), "Please open permissions", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }
}
