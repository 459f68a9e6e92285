/*
 * Robolectric tests that drive each preview activity with an item fetched through the app's
 * Retrofit request. Each waits until its layers or media are downloaded, clicks the set control
 * and checks the saved preference, the live-wallpaper chooser intent and the activity result.
 * Other tests build a wallpaper service's engine directly and toggle its visibility to check that
 * GL, video, clock drawing or the camera start and stop with it. State shared through the
 * preferences singleton, the static clock item and registered cameras is reset before every test.
 * Helpers at the end start activities with the extras the list taps use, attach engines and check
 * the chooser intent.
 */
package com.norvenor.live.wallpapers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Parcelable;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.camerawallpaper.CameraLiveWallpaperService;
import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.clock.WallpaperClockManager;
import com.norvenor.live.wallpapers.clock.WallpaperClockService;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraMainActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.glwallpaper.LiveWallpaperService;
import com.norvenor.live.wallpapers.mpwallpaper.MPWallpaperService;
import com.norvenor.live.wallpapers.network.LaunRequest;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.clock.ClockAssetPaths;
import app.clock.ClockWallpaperView;
import app.common.AppUtils;
import app.live.wallpaper.data.WallpaperDataManager;
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

/**
 * The preview screens and the live wallpaper engines,
 * against the server stand-in. The host's parts are shadows: GL, MediaPlayer, WallpaperManager,
 * the camera, and the engine's attachment (each engine runs as the home-screen instance).
 */
@Config(shadows = {PreviewsTest.ShadowHomeEngine.class, PreviewsTest.ShadowRecordingGL.class,
        PreviewsTest.ShadowSystemWallpaper.class})
public class PreviewsTest extends AppTestBase {

    @Implements(WallpaperService.Engine.class)
    public static class ShadowHomeEngine {
        @Implementation
        protected boolean isPreview() {
            // Every engine here takes its home-screen branch; the video engine test relies on this
            // by saving both a preview and an applied path and expecting the applied one.
            return false;
        }
    }

    /** GL does not render here: records whether the view's GL thread was resumed or paused. */
    @Implements(GLSurfaceView.class)
    public static class ShadowRecordingGL extends ShadowGLSurfaceView {
        /**
         * Starts false. Only onResume and onPause change it, and neither calls the superclass, so
         * no GL thread is ever touched.
         */
        public boolean running;

        @Override @Implementation protected void onResume() {
            running = true;
        }

        @Override @Implementation protected void onPause() {
            running = false;
        }
    }

    /**
     * Robolectric's ShadowWallpaperManager names a class (WallpaperDescription) the SDK 35 jar lacks
     * and cannot load here; this one keeps the image set as the system wallpaper.
     */
    @Implements(WallpaperManager.class)
    public static class ShadowSystemWallpaper {
        /**
         * Null until a setStream call carries FLAG_SYSTEM; a lock-screen-only set leaves it as it
         * was.
         */
        public Bitmap system;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            // The flag is tested as a bit, so a call that sets both system and lock screens also
            // records the image.
            if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
                system = BitmapFactory.decodeStream(data);
            }
            return 1;
        }
    }

    /** A wallpaper surface that draws into a bitmap and counts the frames. */
    static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Only the latest frame is kept: each lockCanvas replaces both the canvas and the bitmap.
         */
        Canvas canvas;
        Bitmap bitmap;
        /**
         * Counts lockCanvas calls, one per drawn frame, whether or not anything is drawn on it.
         */
        int frames;

        @Override public Canvas lockCanvas() {
            frames++;
            // A fresh transparent bitmap for each frame, so a pixel read after a draw shows only
            // what that single draw put there.
            bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            return canvas;
        }

        @Override public Surface getSurface() {
            return new Surface();
        }

        @Override public Rect getSurfaceFrame() {
            // Matches the bitmap size, so code that centres on the surface frame draws around
            // (180, 320), the pixel the native clock test reads.
            return new Rect(0, 0, 360, 640);
        }
    }

    @Before
    public void forgetAppliedWallpapers() {
        // commit rather than apply, so the removals are on disk before the activity or engine
        // under test reads them.
        prefs().edit().remove("wallpaper_image_path").remove("wallpaper_threed_live_mode")
                .remove("wallpaper_media_path_applied").remove("wallpaper_camera_facing").commit();
        // A static field lives on across tests in the same process, so an item applied by one
        // clock test would otherwise reach the next.
        WallpaperClockManager.currentItem = null;
        // Every media source reports a 5000 ms duration and no preparation delay, so players
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Registers camera ids 0 and 1, with facing equal to the id (back, then front), so a saved
        // facing of 1 opens camera 1.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    @Test
    public void threeDPreviewDownloadsLayersAndSetsLiveWallpaper() throws Exception {
        ThreeDPreViewActivity preview = startFromList(ThreeDPreViewActivity.class, item3d());
        // The set button appears only after every layer is downloaded and the preview is shown.
        waitFor("the 3D preview", () -> preview.setWallpaperLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, preview.glSurfaceView.getVisibility());
        assertEquals(100, preview.progressBar.getProgress());
        // The renderer holds the activity's own list instance, not a copy of it.
        assertSame(preview.imagePaths, preview.previewController.renderer.imagePaths);
        preview.imagePaths.forEach(path -> assertTrue(path, new File(path).length() > 0));
        // Read before the click, so the check after it measures the single increment the set step
        // adds.
        int ratings = prefs().getInt("RATING_KEY", 0);
        preview.setWallpaperLayout.performClick();
        assertChooser(LiveWallpaperService.class);
        // The paths are saved as a Gson JSON array, the form the engine test writes and the engine
        // decodes.
        assertEquals(new Gson().toJson(preview.imagePaths), prefs().getString("wallpaper_image_path", null));
        assertEquals(0, prefs().getInt("wallpaper_threed_live_mode", -1));
        assertEquals(101, shadowOf(preview).getResultCode());
        assertEquals(ratings + 1, prefs().getInt("RATING_KEY", 0));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void liveWallpaperEngineRendersSavedLayersWhileVisible() {
        // These files need not exist: only the list handed to the renderer is checked.
        List<String> paths = Arrays.asList("/w/1/layer1.png", "/w/1/layer2.png", "/w/1/layer3.png");
        prefs().edit().putString("wallpaper_image_path", new Gson().toJson(paths)).commit();
        LiveWallpaperService.LiveWallpaperEngine engine = engine(LiveWallpaperService.class, null);
        assertEquals(paths, engine.renderer.renderer.imagePaths);
        // GLSurfaceView has no getter for its renderer, so the private field is read to prove the
        // engine installed its own.
        assertSame(engine.renderer.renderer, ReflectionHelpers.getField(engine.glSurfaceView, "mRenderer"));
        ShadowRecordingGL gl = Shadow.extract(engine.glSurfaceView);
        engine.onVisibilityChanged(true);
        assertTrue(gl.running);
        engine.onVisibilityChanged(false);
        assertFalse(gl.running);
    }

    @Test
    public void lightingPreviewPlaysVideoAndSetsVideoWallpaper() throws Exception {
        // The first item of the lighting list is used; its video is downloaded by the preview.
        LightingWallpaperItem.DataBean item = api().getLightingWallpaper(new HashMap<>()).execute().body().getData().get(0);
        LightingPreViewActivity preview = startFromList(LightingPreViewActivity.class, item);
        waitFor("the video preview", () -> preview.setWallpaperLayout.getVisibility() == View.VISIBLE);
        assertEquals(100, preview.progressBar.getProgress());
        assertTrue(new File(preview.mediaPath).length() > 0);
        MediaPlayer player = preview.player.mediaPlayer;
        // The player is fed the downloaded local file, not the item's URL.
        assertEquals(DataSource.toDataSource(preview.mediaPath), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // The surface arrives after playback has started; the player must then be bound to the
        // preview's holder.
        shadowOf(preview.surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 360, 640);
        // MediaPlayer keeps the holder given to it in a private field, read here by reflection.
        assertSame(preview.surfaceView.getHolder(), ReflectionHelpers.getField(player, "mSurfaceHolder"));
        preview.setWallpaperLayout.performClick();
        assertChooser(MPWallpaperService.class);
        assertEquals(preview.mediaPath, prefs().getString("wallpaper_media_path_applied", null));
        assertEquals(101, shadowOf(preview).getResultCode());
    }

    @Test
    public void videoWallpaperEnginePlaysAppliedVideoWhileVisible() {
        // Both keys are set so that the check below proves the engine reads the applied path, not
        // the preview one.
        prefs().edit().putString("wallpaper_media_path_preview", "/v/preview.mp4")
                .putString("wallpaper_media_path_applied", "/v/applied.mp4").commit();
        MPWallpaperService.MediaPlayerEngine engine = engine(MPWallpaperService.class, null);
        SurfaceHolder holder = engine.getSurfaceHolder();
        // The player and its surface are taken only from this call, so they are checked after it.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 360, 640);
        MediaPlayer player = engine.videoPlayer.mediaPlayer;
        assertEquals(DataSource.toDataSource("/v/applied.mp4"), shadowOf(player).getDataSource());
        assertSame(holder.getSurface(), engine.videoPlayer.surface);
        engine.onVisibilityChanged(true);
        assertTrue(player.isPlaying());
        engine.onVisibilityChanged(false);
        assertFalse(player.isPlaying());
    }

    @Test
    public void fourKPreviewShowsImageAndSetsSystemWallpaper() throws Exception {
        FourKPreViewActivity preview = startFromList(FourKPreViewActivity.class, item4k());
        // The button and the decoded image can become ready separately, so the wait covers both.
        waitFor("the 4K image", () -> preview.setWallpaperLayout.getVisibility() == View.VISIBLE
                && preview.previewImage.getDrawable() != null);
        assertEquals(100, preview.progressBar.getProgress());
        preview.setWallpaperLayout.performClick();
        // The shadow of the manager instance holds the bitmap decoded from the stream the activity
        // wrote.
        Bitmap wallpaper = Shadow.<ShadowSystemWallpaper>extract(WallpaperManager.getInstance(preview)).system;
        assertEquals(360, wallpaper.getWidth());
        assertEquals(640, wallpaper.getHeight());
        assertEquals("Desktop wallpaper is set successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void clockPreviewDrawsDownloadedLayersAndSetsClockWallpaper() throws Exception {
        ClockPreviewActivity preview = loadClock().get();
        assertEquals(100, preview.progressBar.getProgress());
        WallpaperClockManager manager = preview.clockManager;
        ClockWallpaperView clock = manager.renderer;
        for (Bitmap layer : new Bitmap[] {clock.backgroundBitmap, clock.dialBitmap, clock.hourHandBitmap,
                clock.minuteHandBitmap, clock.secondHandBitmap}) {
            assertNotNull(layer);
        }
        // The clock manager draws straight into the preview's surface at the preview's size.
        assertSame(preview.surfaceView.getHolder(), manager.surfaceHolder);
        assertEquals(preview.surfaceView.getWidth(), manager.surfaceWidth);
        // A queued draw runnable shows that drawing repeats and does not stop after one frame.
        assertTrue(manager.handler.hasCallbacks(manager.drawRunnable));
        preview.setWallpaperButton.performClick();
        assertChooser(WallpaperClockService.class);
        // The item is handed to the service through a static field, the same object the preview
        // holds.
        assertSame(preview.wallpaperItem, WallpaperClockManager.currentItem);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }

    @Test
    public void clockEngineDrawsAppliedClockEvery100ms() throws Exception {
        ActivityController<ClockPreviewActivity> controller = loadClock();
        ClockPreviewActivity preview = controller.get();
        preview.setWallpaperButton.performClick();
        // The activity is destroyed so that the engine can reach only what was saved, not anything
        // the preview still holds.
        controller.pause().stop().destroy();
        // As in a new process: only what the set step saved is left.
        WallpaperClockManager.currentItem = null;
        BitmapHolder holder = new BitmapHolder();
        WallpaperClockService.ClockEngine engine = engine(WallpaperClockService.class, holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 360, 640);
        engine.onVisibilityChanged(true);
        // With a draw every 100 ms, one second gives about 10 frames; the range below allows for
        // when the first frame and the last tick fall.
        runFor(1000);
        assertTrue("frames: " + holder.frames, holder.frames >= 8 && holder.frames <= 11);
        // The canvas description lists the bitmaps drawn, each named by the file it was decoded
        // from.
        String drawn = ShadowCanvas.visualize(holder.canvas);
        ClockAssetPaths layers = preview.layerPaths;
        for (String layer : new String[] {layers.backgroundPath, layers.dialPath, layers.hourHandPath,
                layers.minuteHandPath, layers.secondHandPath}) {
            assertTrue(layer, drawn.contains("file:" + layer));
        }
    }

    /**
     * A surface drawn before any item is applied, then an item whose background did not load: the
     * first frame has no renderer, the next draws the dial at the centre and no background around
     * it. Native graphics, whose canvas refuses a missing bitmap as a device's does.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clockManagerDrawsBeforeAnItemAndWithoutBackground() throws Exception {
        ClockPreviewActivity preview = loadClock().get();
        // A second manager with no surface of its own, fed the test holder by hand.
        WallpaperClockManager manager = new WallpaperClockManager(app(), false);
        BitmapHolder holder = new BitmapHolder();
        manager.surfaceHolder = holder;
        // Run before any item is applied: a frame is still locked and posted even though there is
        // no renderer.
        manager.drawRunnable.run();
        assertEquals(1, holder.frames);
        // Changing the shared path object before applyItem makes the background load fail while
        // the other layers still load.
        preview.layerPaths.backgroundPath = "/missing/bg.png";
        manager.applyItem(preview.wallpaperItem);
        manager.drawRunnable.run();
        // A corner pixel left transparent shows that no background was drawn around the dial.
        assertEquals(Color.TRANSPARENT, holder.bitmap.getPixel(5, 5));
        // The centre is opaque, so the dial was still drawn at the middle of the 360 by 640 frame.
        assertEquals(255, Color.alpha(holder.bitmap.getPixel(180, 320)));
        // Releases the manager's handler and bitmaps so that nothing keeps drawing after the test.
        manager.release();
    }

    @Test
    public void cameraPreviewShowsCameraMovesMasksAndSetsCameraWallpaper() {
        // Granted before the activity starts, so it can open the camera without asking.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        CameraPreviewActivity preview = start(CameraPreviewActivity.class,
                new Intent().putExtra("wallpaper_activity_camera_facing", 1)).get();
        // The fake holder does not fire surfaceCreated on its own, so each registered callback is
        // called by hand.
        for (SurfaceHolder.Callback callback : shadowOf(preview.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.surfaceHolder);
        }
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(preview.cameraController.camera).isPreviewing());
        assertSame(preview.surfaceHolder, shadowOf(preview.cameraController.camera).getPreviewDisplay());
        // Three mask pages, starting on the middle one.
        assertEquals(3, preview.viewPager.getAdapter().getCount());
        assertEquals(1, preview.viewPager.getCurrentItem());
        // Left from page 1 reaches page 0 and hides the left arrow; two steps right reach page 2
        // and hide the right arrow.
        assertPage(preview, preview.leftArrow, 0, View.GONE, View.VISIBLE);
        assertPage(preview, preview.rightArrow, 1, View.VISIBLE, View.VISIBLE);
        assertPage(preview, preview.rightArrow, 2, View.VISIBLE, View.GONE);
        preview.setWallpaperText.performClick();
        // The facing passed in the intent is saved for the camera engine to open.
        assertEquals(1, prefs().getInt("wallpaper_camera_facing", -1));
        assertChooser(CameraLiveWallpaperService.class);
    }

    /** Permission granted while the preview surface already exists: the camera starts. */
    @Test
    public void cameraPreviewStartsCameraOnGrantAfterSurface() {
        CameraPreviewActivity preview = start(CameraPreviewActivity.class,
                new Intent().putExtra("wallpaper_activity_camera_facing", 1)).get();
        // A holder whose surface reports valid, so the activity treats the preview surface as
        // already existing when permission arrives.
        preview.surfaceHolder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override public Surface getSurface() {
                return new Surface() {
                    @Override public boolean isValid() {
                        return true;
                    }
                };
            }
        };
        // Without the permission no camera has been opened.
        assertNull(preview.cameraController.camera);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered with the activity's own request code, as the permission dialog
        // would return it.
        preview.onRequestPermissionsResult(454, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(preview.cameraController.camera).isPreviewing());
    }

    /** A camera held by another app while busy is set. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        /**
         * Static, so it stays set across tests; the test that sets it clears it again before it
         * ends.
         */
        static boolean busy;

        @Implementation
        protected static Camera open(int cameraId) {
            if (busy) {
                // Each open fails while busy, as when another app holds the camera.
                throw new RuntimeException("camera in use");
            }
            return ShadowCamera.open(cameraId);
        }
    }

    /** The retries for a busy camera end when the wallpaper is hidden and start again when shown. */
    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void busyCameraRetriesOnlyWhileWallpaperIsVisible() {
        // Set before the engine is created, so its first open fails and it begins retrying.
        ShadowBusyCamera.busy = true;
        CameraLiveWallpaperService.CameraEngine engine = engine(CameraLiveWallpaperService.class, null);
        engine.onVisibilityChanged(false);
        // The camera is freed while the wallpaper is hidden; a retry still running would now
        // succeed.
        ShadowBusyCamera.busy = false;
        runFor(1000);
        // Still no camera after a second: the retries stopped when the wallpaper was hidden.
        assertNull(engine.cameraController.camera);
        engine.onVisibilityChanged(true);
        // Showing the wallpaper again opens the camera at once.
        assertNotNull(engine.cameraController.camera);
    }

    @Test
    public void cameraWallpaperEngineRunsCameraWhileVisible() {
        prefs().edit().putInt("wallpaper_camera_facing", 1).commit();
        CameraLiveWallpaperService.CameraEngine engine = engine(CameraLiveWallpaperService.class, null);
        Camera first = engine.cameraController.camera;
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(first).isPreviewing());
        engine.onVisibilityChanged(false);
        // Hiding releases the camera and clears the reference, so showing again opens a new one.
        assertTrue(shadowOf(first).isReleased());
        assertNull(engine.cameraController.camera);
        engine.onVisibilityChanged(true);
        assertTrue(shadowOf(engine.cameraController.camera).isPreviewing());
    }

    @Test
    public void cameraMainScreenClosesFromBack() {
        CameraMainActivity main = start(CameraMainActivity.class, new Intent()).get();
        View back = main.findViewById(R.id.iv_back);
        // isShown also requires every parent to be visible, not only the button.
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * One layer that cannot be written: the fail view, the bar at the sum over all layers (the
     * failed one counts 0), the masks cleared, so that a reload reaches the preview.
     */
    @Test
    public void failedLayerShowsFailViewWithSummedProgressAndReloadStartsClean() throws Exception {
        ThreeDWallpaperItem.DataBean item = item3d();
        // A directory made at the file's path makes writing layer3.png fail while the other two
        // layers download.
        File blocked = new File(app().getExternalFilesDir("wallpaper_3d"), item.getId() + "/layer3.png");
        assertTrue(blocked.mkdirs());
        ThreeDPreViewActivity preview = startFromList(ThreeDPreViewActivity.class, item);
        waitFor("the 3D fail view", () -> preview.loadFailLayout.getVisibility() == View.VISIBLE);
        // Each layer counts up to 100 and the bar shows their average: two finished layers give
        // 200, divided over 3 layers that is 66.
        assertEquals(200 / 3, preview.progressBar.getProgress());
        // Both masks are cleared on failure, so a reload starts counting from zero layers.
        assertEquals(0, preview.loadedLayersMask | preview.failedLayersMask);
        // Removing the directory lets the reload write the third layer.
        blocked.delete();
        preview.findViewById(R.id.tv_reload).performClick();
        waitFor("the 3D preview after reload", () -> preview.setWallpaperLayout.getVisibility() == View.VISIBLE);
        assertEquals(100, preview.progressBar.getProgress());

        ClockWallpaperItem clockItem = clockItem();
        // The same block on the second-hand file: four of five layers finish, so 400 / 5 gives 80.
        assertTrue(new File(app().getExternalFilesDir("wallpaper_clock"), clockItem.getId() + "/sec.png").mkdirs());
        ClockPreviewActivity clock = startClock(clockItem).get();
        waitFor("the clock fail view", () -> clock.loadFailLayout.getVisibility() == View.VISIBLE);
        assertEquals(400 / 5, clock.progressBar.getProgress());
        assertEquals(0, clock.finishedLayers | clock.failedLayers);
        // No clock manager is created when a layer fails.
        assertNull(clock.clockManager);
    }

    @Test
    public void filesGoUnderTheItemIdWithTheUrlsExtension() throws Exception {
        FourKWallpaperItem.DataBean item = item4k();
        FourKPreViewActivity preview = startFromList(FourKPreViewActivity.class, item);
        String dir = app().getExternalFilesDir("wallpaper_4k").getPath();
        // The path is the item's directory under the 4K folder, the file name, then the extension
        // taken from the preview URL.
        assertEquals(Collections.singletonList(dir + "/" + item.getId() + "/wallpaper.png"), preview.filePaths);
        // A URL without a dot yields no path, and the list then holds a single null.
        item.setPreview("no-extension");
        assertEquals(Collections.singletonList(null), startFromList(FourKPreViewActivity.class, item).filePaths);
        // The dot in the host name does not count; only the last path segment's extension, here
        // .jpg, is used.
        assertEquals("/d/7/layer1.jpg", AppUtils.getWallpaperFilePath(7, "http://h.example/a.b/x.jpg", "/d", "layer1"));
        assertNull(AppUtils.getWallpaperFilePath(7, "layer", "/d", "layer1"));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // The same preferences instance the app writes, so tests read exactly what the code under
        // test saved.
        return WallpaperDataManager.getInstance().preferences;
    }

    private static LaunRequest api() {
        return RetrofitNetwork.INSTANCE.getRequest();
    }

    private static ThreeDWallpaperItem.DataBean item3d() throws Exception {
        return api().get4DWallpaper(new HashMap<>()).execute().body().getData().get(0);
    }

    private static FourKWallpaperItem.DataBean item4k() throws Exception {
        return api().get4KWallpaper(new HashMap<>()).execute().body().getData().get(0);
    }

    /** As the list taps do: the item as "wallpaper", its list position as "position". */
    private static <A extends Activity> A startFromList(Class<A> type, Parcelable item) {
        // Every test taps the first list entry, so position is always 0.
        return start(type, new Intent().putExtra("wallpaper", item).putExtra("position", 0)).get();
    }

    private static <A extends Activity> ActivityController<A> start(Class<A> type, Intent extras) {
        // setup runs the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type, new Intent(app(), type).putExtras(extras)).setup();
    }

    private static ClockWallpaperItem clockItem() throws Exception {
        return api().getClockWallpaper(new HashMap<>()).execute().body().getData().get(0);
    }

    /** As ClockClickListener does: the item as "wallpaper" only. */
    private static ActivityController<ClockPreviewActivity> startClock(ClockWallpaperItem item) {
        // Unlike the other previews, no position extra is passed.
        return start(ClockPreviewActivity.class, new Intent().putExtra("wallpaper", item));
    }

    private static ActivityController<ClockPreviewActivity> loadClock() throws Exception {
        ActivityController<ClockPreviewActivity> controller = startClock(clockItem());
        // Returns only once every clock layer is loaded and the set button is shown.
        waitFor("the clock preview", () -> controller.get().setWallpaperButton.getVisibility() == View.VISIBLE);
        return controller;
    }

    /** The host's part: creates the service and attaches one engine to a surface. */
    @SuppressWarnings("unchecked")
    private static <E extends WallpaperService.Engine> E engine(Class<? extends WallpaperService> service,
            SurfaceHolder holder) {
        // setupService creates the service and runs its onCreate before the engine is made.
        WallpaperService.Engine engine = Robolectric.setupService(service).onCreateEngine();
        // Tests that do not draw use the engine's own holder; the clock test passes a BitmapHolder
        // to count frames.
        engine.onCreate(holder != null ? holder : engine.getSurfaceHolder());
        return (E) engine;
    }

    private static void assertChooser(Class<?> service) {
        // Takes the next activity started from the application, which must be the live-wallpaper
        // chooser.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app(), service),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    private static void assertPage(CameraPreviewActivity preview, View arrow, int page, int left, int right) {
        arrow.performClick();
        // One second of idle time lets the page change and the arrow updates finish before they
        // are checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page, preview.viewPager.getCurrentItem());
        assertEquals(left, preview.leftArrow.getVisibility());
        assertEquals(right, preview.rightArrow.getVisibility());
    }
}
