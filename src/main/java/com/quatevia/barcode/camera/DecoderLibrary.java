/*
 * Runs one shared camera session for barcode scanning on Android, using the legacy
 * android.hardware.Camera API. The static accessor builds a single instance that starts handler
 * threads for camera work, decoding, a decode watchdog and image saving; most public methods first
 * check that the instance is still open and then delegate to the inner Camera1 manager. Camera1
 * opens the camera on the camera thread, registers itself for preview frames and, while decoding
 * is enabled, posts each frame to the decode thread. A watchdog on the timeout thread calls
 * DecodeEngine.kill when a decode runs past timeOutForkill, and a non-empty result stops decoding
 * and goes to the registered callback. The current preview size lives in the static Size fields,
 * which resolution changes, view measuring and frame submission all share.
 */
package com.quatevia.barcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.quatevia.barcode.DecodeEngine;
import com.quatevia.barcode.LicenseUtil;
import com.quatevia.barcode.SaveMode;
import com.quatevia.barcode.SymbologyData;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Singleton front end: callers get the instance through sharedObject(Context), and the private
 * no-argument sharedObject() guard makes most methods throw after closeSharedObject.
 */
public class DecoderLibrary {

    /**
     * The instance handed out by sharedObject(Context); closeSharedObject sets it back to null,
     * which makes the guard throw and lets a later sharedObject(Context) build a fresh instance.
     */
    private static DecoderLibrary decoderLibrary = null;

    private static final String TAG = "DL";
    private SurfaceHolder surfaceHolder;
    private boolean mSurfaceCreated;
    private Context cxt;
    private CameraManager cameraManagerInterface;
    private Handler mBackgroundHandler;

    private HandlerThread mCameraBackgroundThread;
    private Handler mCameraBackgroundHandler;
    private HandlerThread mDecodeBackgroundThread;
    private Handler mDecodeBackgroundHandler;

    private HandlerThread mTimeOutBackgroudThread;
    private Handler mTimeOutBackgroundHandler;

    private boolean cameraPreviewOn;
    private boolean mPreviewStarted;

    private Handler mRequestLayoutHandler;

    private CameraType mCameraType;

    private boolean torchOn;
    private Resolution mResolution;
    private Focus mFocusMode;
    /**
     * Milliseconds openCamera2 blocks on mConditionVariable waiting for a pending release; it
     * carries on after this even if the release has not finished.
     */
    private long timeOutWaitingClose = 5000;
    /**
     * Milliseconds each open attempt in openCamera2 waits on its latch; with three attempts a
     * failing open can block the caller for about 4500 ms.
     */
    private long timeOutWaitingOpen = 1500;
    private long timeOutWaitingFor1920x1080 = 100;
    private long timeOutWaitingForOtherResolution = 50;
    /**
     * Closed while a camera release is in progress and opened when it ends; openCamera2 blocks on
     * it, and releaseCamera2 probes it for 1 ms to detect a pending release.
     */
    private ConditionVariable mConditionVariable;

    /**
     * False makes stopCameraPreview, closeCamera and surfaceDestroyed stop and release
     * asynchronously on the camera thread.
     */
    private boolean syncOn = false;
    private Handler autoFocusHandler;
    private long circleAutoFocusTime = 500;

    private HandlerThread mImageBackgroundThread;
    private Handler mImageBackgroundHandler;
    private SaveMode saveMode;

    /**
     * Milliseconds a decode may run before the watchdog kills the engine.
     */
    private long timeOutForkill = 500;
    private Integer zoomValue = null;
    private Integer aeValue = null;
    /**
     * Number of preview frames counted between auto-focus requests; onPreviewFrame resets
     * frameCount to 0 each time it passes this value.
     */
    private Integer frameRate = 20;
    private int frameCount = 0;
    private final byte[] preivewBuf = new byte[921600];
    private Object obj = new Object();

    /**
     * Lazily creates the single instance; the Context of the first call is kept, and later calls
     * ignore their argument until closeSharedObject clears the instance.
     */
    public static DecoderLibrary sharedObject(Context con) {
        if (decoderLibrary == null) {
            decoderLibrary = new DecoderLibrary(con);
        }

        return decoderLibrary;
    }

    /**
     * Sets defaults (640x480, back camera, torch off) and starts the worker threads before Camera1
     * is built, because Camera1's autoFocusCallback initializer reads mCameraBackgroundHandler and
     * would otherwise capture null.
     */
    private DecoderLibrary(Context con) {
        cxt = con;
        syncOn = false;
        mResolution = Resolution.Resolution_640x480;
        // Passing true creates the condition open, so the first openCamera2 does not wait for a
        // release that never happened.
        mConditionVariable = new ConditionVariable(true);
        mCameraType = CameraType.BackFacing;
        cameraPreviewOn = false;
        mPreviewStarted = false;
        torchOn = false;
        mFocusMode = Focus.Focus_Normal;

        // Main-looper handler that stopBackgroundThread uses to post the camera thread's quit
        // task.
        mBackgroundHandler = new Handler(Looper.getMainLooper());
        mRequestLayoutHandler = new Handler(Looper.getMainLooper());
        // The no-argument Handler constructor binds to the calling thread's Looper, so the first
        // sharedObject(Context) call must come from a thread that has one, such as the main
        // thread, or construction throws.
        autoFocusHandler = new Handler();
        startBackgroundThread();
        startTimeoutThread();
        startImageThread();

        cameraManagerInterface = new Camera1();
        saveMode = SaveMode.NOTSAVE;
    }

    /**
     * Idempotent: a second call logs and leaves the running image thread in place; its handler
     * receives SaveImageTask posts from saveBitmap.
     */
    public synchronized void startImageThread(){
        DebugLog.logDebug(TAG,"startImageThread()");
        if (mImageBackgroundThread != null) {
            DebugLog.logDebug(TAG,"save Image thread already started!");
            return;
        }
        mImageBackgroundThread = new HandlerThread("ImageBackground",
                Process.THREAD_PRIORITY_BACKGROUND);
        mImageBackgroundThread.start();
        mImageBackgroundHandler = new Handler(mImageBackgroundThread.getLooper());
    }


    public void setSaveMode(SaveMode mode){
        saveMode = mode;
    }

    /**
     * Posts to the main-looper handler, or logs and drops the task when stopBackgroundThread has
     * already cleared it.
     */
    private void backgroundHandler(Runnable r) {
        if (this.mBackgroundHandler != null) {
            Log.e("DL", "this.mBackgroundHandler.post(runnable):" + r);
            this.mBackgroundHandler.post(r);
        } else {
            Log.e("DL", "mBackgroundHandler is null!");
        }
    }

    /**
     * All asynchronous stop, release and open tasks go through here to the camera thread; when the
     * handler is null the task is dropped, so callers waiting on it only return after their own
     * timeout.
     */
    private void cameraBackgroundHandler(Runnable r) {
        if (this.mCameraBackgroundHandler != null) {
            Log.e("DL", "this.mCameraBackgroundHandler.post(runnable):" + r);
            this.mCameraBackgroundHandler.post(r);
        } else {
            Log.e("DL", "mCameraBackgroundHandler is null!");
        }
    }

    public void circleAutoFocus(){
        sharedObject();
        cameraManagerInterface.autoFocus();
    }

    /**
     * Closes the camera before clearing the instance, because closeCamera and the methods it calls
     * run the sharedObject() guard, which throws once decoderLibrary is null; the worker threads
     * are stopped last.
     */
    public void closeSharedObject() {
        DebugLog.logDebug("DL", "closeSharedObject()");
        sharedObject();
        closeCamera();
        decoderLibrary = null;
        stopBackgroundThread();
        if (mDecodeBackgroundThread != null) {
            mDecodeBackgroundThread.quit();
            mDecodeBackgroundThread = null;
        }
        if (mImageBackgroundThread != null) {
            mImageBackgroundThread.quit();
            mImageBackgroundThread = null;
        }
        if (mTimeOutBackgroudThread != null) {
            mTimeOutBackgroudThread.quit();
            mTimeOutBackgroudThread = null;
            mTimeOutBackgroundHandler = null;
        }
    }

    /**
     * Acts only while mBackgroundHandler is set and clears it, so a repeated call does nothing;
     * the camera thread is handed to QuitThreadTask on the main looper instead of being quit here.
     */
    public synchronized void stopBackgroundThread() {
        DebugLog.logDebug("DL", "stopBackgroundThread()");
        if (this.mBackgroundHandler != null) {
            if (this.mCameraBackgroundThread != null) {
                this.mBackgroundHandler.post(new QuitThreadTask(this, this.mCameraBackgroundThread));
            }
            this.mBackgroundHandler = null;
            this.mCameraBackgroundThread = null;
        }

    }

    /**
     * Starts the camera thread and then the decode thread; if the camera thread already exists it
     * returns before looking at the decode thread.
     */
    public synchronized void startBackgroundThread() {
        DebugLog.logDebug("DL", "startBackgroundThread()");
        if (mCameraBackgroundThread != null) {
            Log.e("DL", "Background thread already started!");
            return;
        }
        mCameraBackgroundThread = new HandlerThread("CameraBackground",
                Process.THREAD_PRIORITY_BACKGROUND);
        mCameraBackgroundThread.start();
        mCameraBackgroundHandler = new Handler(mCameraBackgroundThread.getLooper());

        DebugLog.logDebug("DL", "startDecodeBackgroundThread()");
        if (mDecodeBackgroundThread != null) {
            Log.e("DL", "The Decode thread already started!");
            return;
        }
        mDecodeBackgroundThread = new HandlerThread("DoDocodeBackground",
                Process.THREAD_PRIORITY_BACKGROUND);
        mDecodeBackgroundThread.start();
        mDecodeBackgroundHandler = new Handler(mDecodeBackgroundThread.getLooper());
    }

    /**
     * Idempotent start of the thread whose handler runs TimeoutKillTask watchdogs for decodeFrame.
     */
    public synchronized void startTimeoutThread(){
        if (mTimeOutBackgroudThread != null) {
            Log.e("DL", "time out thread already started!");
            return;
        }
        mTimeOutBackgroudThread = new HandlerThread("timeOutThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        mTimeOutBackgroudThread.start();
        mTimeOutBackgroundHandler = new Handler(mTimeOutBackgroudThread.getLooper());
    }

    /**
     * Returns the same CameraPreview view on every call while Camera1 lives; creating it registers
     * the surface callbacks that drive deferred preview start.
     */
    public View getCameraPreview() {
        DebugLog.logDebug("DL", "getCameraPreview()");
        sharedObject();
        return cameraManagerInterface.getPreview();
    }

    /**
     * Only stores the wish; startPreview applies it after the preview starts, whereas switchTorch
     * changes the flash of an open camera right away.
     */
    public void setTorch(boolean onOff) {
        this.torchOn = onOff;
    }

    public void switchTorch(boolean isSelected) {
        sharedObject();
        cameraManagerInterface.setTorch2(isSelected);
    }

    /**
     * Forwarded to Camera1, which ignores it while no camera is open.
     */
    public void setZoomValue(int value) {
        sharedObject();
        cameraManagerInterface.setZoomValue2(value);
    }

    /**
     * Stored even while the camera is closed, so the next open applies it.
     */
    public void setPreviewResolution(Resolution r) {
        sharedObject();
        cameraManagerInterface.setPreviewResolution2(r);
    }

    public void setExposureValue(int value) {
        sharedObject();
        cameraManagerInterface.setExposureValue2(value);
    }

    public void setCameraParam(String key,String value){
        sharedObject();
        cameraManagerInterface.setCameraParam2(key,value);
    }

    /**
     * Sets the frame interval between auto-focus requests rather than a camera frame rate.
     */
    public void setAutoFocusRate(int autoFocusRate){
        sharedObject();
        cameraManagerInterface.setFrameRate(autoFocusRate);
    }



    /**
     * Skips the closed-instance guard and returns 0 when no camera is open.
     */
    public int getMaxZoom() {
        return cameraManagerInterface.getMaxZoom2();
    }

    public boolean setCameraType(CameraType cameraType) {
        sharedObject();
        return cameraManagerInterface.setCameraType2(cameraType);
    }

    /**
     * Called from surfaceCreated: starts a preview that was requested before the surface existed,
     * and does nothing if it is already running or was never requested.
     */
    private void isStartCameraPreview() {
        DebugLog.logDebug(TAG,"this.cameraPreviewOn:"+cameraPreviewOn+" this.mPreviewStarted:"+mPreviewStarted);
        if (cameraPreviewOn && !mPreviewStarted) {
            startCameraPreview();
        }
    }

    public void startCameraPreview() {
        DebugLog.logDebug("DL", "startCameraPreview()");

        sharedObject();
        cameraManagerInterface.startPreview();
    }

    /**
     * Stopping the preview also releases the camera, so the next startCameraPreview reopens it.
     */
    public void stopCameraPreview() {
        sharedObject();
        cameraManagerInterface.stopPreview(syncOn);
    }

    /**
     * Order matters: decoding is disabled first so no more frames are queued, then the preview is
     * stopped (which releases a started camera), and the final release covers a camera that was
     * open without a running preview; a release already pending is detected and skipped.
     */
    public void closeCamera() {
        DebugLog.logDebug("DL", "closeCamera()");
        sharedObject();
        stopDecoding();
        stopCameraPreview();
        cameraManagerInterface.releaseCamera2(syncOn);
    }

    public boolean isPreviewCreated() {
        return mSurfaceCreated;
    }

    /**
     * Guard used by the public methods; throws IllegalStateException once closeSharedObject has
     * cleared the instance.
     */
    private void sharedObject() {
        if (decoderLibrary == null) {
            Log.e("DL", "Shared object has already been closed!");
            throw new IllegalStateException("Shared object has already been closed!");
        }

    }


    public void setRawID(int previewTemplateResId){
        LicenseUtil.setPreviewTemplateRes(previewTemplateResId);
    }

    /**
     * Only clears Camera1's decodingEnabled flag; decodes already queued are not cancelled here.
     */
    public synchronized void stopDecoding(){
        DebugLog.logDebug("DL", "stopDecoding()");
        sharedObject();
        cameraManagerInterface.stopDecoding2();
    }

    public void startDecoding(){
        DebugLog.logDebug("DL", "startDecoding()");
        sharedObject();
        cameraManagerInterface.startDecoding2();
    }

    public enum CameraType {
        BackFacing,
        FrontFacing
    }

    /**
     * Mapped to pixel sizes by setResolution, e.g. Resolution_1280x720 gives 1280 by 720.
     */
    public enum Resolution {
        Resolution_1920x1080, Resolution_1280x720, Resolution_640x480, Resolution_352x288;
    }

    public enum Focus {
        Focus_Normal, Focus_Fix_Normal, Focus_Far, Focus_Fix_Far
    }


    /**
     * Camera operations the outer class delegates to; Camera1 is the one implementation.
     */
    private interface CameraManager {
        View getPreview();

        void startPreview();

        void startDecoding2();

        void stopDecoding2();

        void stopPreview(boolean syncOn);

        void releaseCamera2(boolean syncOn);

        void autoFocus();

        boolean setCameraType2(CameraType ct);

        void setTorch2(boolean enabled);

        void setZoomValue2(int zoomV);

        void setExposureValue2(int ev);

        int getMaxZoom2();

        void setFrameRate(int rate);

        void setPreviewResolution2(Resolution r);

        void setCameraParam2(String key,String value);
    }

    /**
     * Owns the open Camera, the preview view and the preview and decode flags; cameraLock
     * serialises opening, stopping and releasing the camera, and decodeLock pairs decodeFrame with
     * its watchdog.
     */
    public class Camera1 implements Camera.PreviewCallback, CameraManager {
        private Camera camera;
        private final Object cameraLock = new Object();
        private final Object decodeLock = new Object();
        private CameraPreview cameraPreview;
        private int cameraId;
        private List supportedFlashModes = null;
        private List supportedFocusModes;
        private boolean previewRunning;
        /**
         * Read on the camera's preview-callback thread in onPreviewFrame and again in
         * submitDecode, and written by start/stopDecoding2 from other threads.
         */
        private boolean decodingEnabled;

        private Camera1() {
            this.previewRunning = false;
            this.decodingEnabled = false;
        }

        public View getPreview() {
            if (this.cameraPreview == null) {
                this.cameraPreview = new CameraPreview(cxt);
            }
            return this.cameraPreview;
        }

        public void startDecoding2() {
            this.decodingEnabled = true;
        }

        public void stopDecoding2() {
            this.decodingEnabled = false;
        }

        public void autoFocus() {
        }

        public void setTorch2(boolean onOff) {
            this.applyTorch(onOff);
        }

        /**
         * Three cases: no camera opens the condition so waiting opens can proceed; a condition
         * that stays closed for 1 ms means another release is pending, so nothing is done;
         * otherwise the condition is closed and the release runs now or on the camera thread.
         */
        public void releaseCamera2(boolean syncOn) {
            DebugLog.logDebug("DL.Camera1", "releaseCamera(synchronous " + syncOn + ")");
            if (this.camera == null) {
                DebugLog.logDebug("DL.Camera1", "releaseCamera(): camera already closed");
                DecoderLibrary.this.mConditionVariable.open();
            } else if (!DecoderLibrary.this.mConditionVariable.block(1L)) {
                // another release is still in progress
                DebugLog.logDebug("DL.Camera1", "releaseCamera(): releaseCamera() already pending");
            } else {
                DecoderLibrary.this.mConditionVariable.close();
                if (syncOn) {
                    this.releaseCameraSynchronous();
                } else {
                    DecoderLibrary.this.cameraBackgroundHandler(new ReleaseCameraTask(this));
                }
            }
        }

        /**
         * Stops the preview before releasing; under cameraLock it detaches the frame callback so
         * no frame arrives for a released camera, releases, clears the field and reopens the
         * condition for waiting opens.
         */
        public void releaseCameraSynchronous() {
            DebugLog.logDebug("DL.Camera1", "releaseCameraSynchronous()");

            try {
                this.stopPreviewSynchronous();
                synchronized (cameraLock) {
                    if (camera == null) {
                        DebugLog.logDebug("DL.Camera1", "releaseCamera(): camera already closed");
                        DecoderLibrary.this.mConditionVariable.open();
                        return;
                    }
                    DecoderLibrary.this.mConditionVariable.close();
                    DebugLog.logDebug("DL.Camera1", "mCamera.setPreviewCallbackWithBuffer(null)");
                    camera.setPreviewCallback(null);

                    DebugLog.logDebug("DL.Camera1", "mCamera.release()");
                    camera.release();
                    camera = null;
                    DecoderLibrary.this.mConditionVariable.open();
                }
            } catch (Exception e) {
                Log.e("DL.Camera1", "Error in releaseCameraSynchronous(): " + e);
            }
        }

        /**
         * Same type returns true without touching the camera; a different, present type releases
         * an open camera synchronously, clears cached modes, reopens the new one and restarts a
         * preview that was running. Returns false if the type has no camera or reopening fails.
         */
        public boolean setCameraType2(final CameraType ct) {
            if (this.hasCamera(ct)) {
                if (DecoderLibrary.this.mCameraType == ct) {
                    DecoderLibrary.this.mCameraType = ct;
                    return true;
                } else {
                    // Captured before stopPreview clears cameraPreviewOn, otherwise the preview
                    // would never be restarted after the switch.
                    boolean wasPreviewing = DecoderLibrary.this.cameraPreviewOn || DecoderLibrary.this.mPreviewStarted;
                    boolean wasOpen = this.camera != null;
                    if (wasOpen) {
                        // stopPreview(true) already releases a camera whose preview was started;
                        // the following releaseCamera2 then finds the camera null and just opens
                        // the condition, or releases a camera that was open without a preview.
                        this.stopPreview(true);
                        this.releaseCamera2(true);
                    }

                    DecoderLibrary.this.mCameraType = ct;
                    this.supportedFocusModes = null;
                    this.supportedFlashModes = null;
                    if (wasOpen) {
                        if (!this.openCamera2()) {
                            return false;
                        }

                        if (wasPreviewing) {
                            this.startPreview();
                        }
                    }

                    return true;
                }
            } else {
                return false;
            }
        }

        /**
         * Always clears cameraPreviewOn so a later surfaceCreated will not restart the preview;
         * only a started preview on an open camera is stopped, and that path also releases the
         * camera, with the torch switched off first while the camera is still usable.
         */
        public void stopPreview(boolean syncOn) {
            DebugLog.logDebug("DL.Camera1", "stopCameraPreview(synchronous " + syncOn + ")");
            DecoderLibrary.this.cameraPreviewOn = false;
            if (this.camera != null && DecoderLibrary.this.mPreviewStarted) {
                this.applyTorch(false);
                DecoderLibrary.this.mPreviewStarted = false;
                this.camera.cancelAutoFocus();
                DebugLog.logDebug("DL.Camera1", "cancelled auto focus");

                try {
                    if (syncOn) {
                        this.stopPreviewSynchronous();
                    } else {
                        DecoderLibrary.this.cameraBackgroundHandler(new StopPreviewTask(this));
                    }
                } catch (Exception e) {
                    Log.e("DL.Camera1", "Error in stopCameraPreview(): " + e);
                }

                this.releaseCamera2(syncOn);
            } else {
                DebugLog.logDebug("DL.Camera1", "stopCameraPreview(): Preview is already stopped");
            }

        }

        /**
         * Under cameraLock, detaches the frame callback before stopping so no frame is delivered
         * mid-stop; errors are logged and not rethrown.
         */
        public void stopPreviewSynchronous() {
            DebugLog.logDebug("DL.Camera1", "stopCameraPreviewSynchronous()");

            try {
                synchronized (cameraLock) {
                    if (camera == null) {
                        Log.e("DL.Camera1", "stopCameraPreviewSynchronous(): mCamera is null!");
                        return;
                    }
                    DebugLog.logDebug("DL.Camera1", "mCamera.setPreviewCallbackWithBuffer(null)");
                    camera.setPreviewCallback(null);

                    DebugLog.logDebug("DL.Camera1", "mCamera.stopPreview()");
                    camera.stopPreview();
                    this.previewRunning = false;
                }
            } catch (Exception e) {
                Log.e("DL.Camera1", "Error in stopCameraPreviewSynchronous():", e);
            }

        }

        /**
         * Marks the preview as requested, opens the camera, and attaches the surface only if it
         * exists; the preview starts only with a created surface, otherwise surfaceCreated retries
         * through isStartCameraPreview. The torch wish is applied after startPreview so it reaches
         * the running preview.
         */
        public void startPreview() {
            DebugLog.logDebug("DL.Camera1", "startCameraPreview()");
            DecoderLibrary.this.cameraPreviewOn = true;
            if (!DecoderLibrary.this.mPreviewStarted) {
                try {
                    if (!openCamera2()) {
                        return;
                    }

                    synchronized (cameraLock) {
                        DebugLog.logDebug("DL.Camera1", "mHolder " + surfaceHolder);
                        DebugLog.logDebug("DL.Camera1", "mSurfaceCreated" + DecoderLibrary.this.mSurfaceCreated);
                        if (DecoderLibrary.this.surfaceHolder != null && DecoderLibrary.this.mSurfaceCreated) {
                            DebugLog.logDebug("DL.Camera1", "mCamera.setPreviewDisplay(mHolder)");
                            camera.setPreviewDisplay(DecoderLibrary.this.surfaceHolder);
                        }

                        int orientation = this.getDisplayOrientation();
                        DebugLog.logDebug("DL.Camera1", "mCamera.setDisplayOrientation(" + orientation + ")");
                        camera.setDisplayOrientation(orientation);
                        if (DecoderLibrary.this.mSurfaceCreated) {
                            DebugLog.logDebug("DL.Camera1", "mCamera.startPreview()");
                            camera.startPreview();

                            DecoderLibrary.this.mPreviewStarted = true;
                            this.applyTorch(DecoderLibrary.this.torchOn);
                        }

                    }
                } catch (Exception e) {
                    DebugLog.logDebug("DL.Camera1", "Exception: " + e);
                }

            } else {
                DebugLog.logDebug("DL.Camera1", "startCameraPreview() preview already started");
            }
        }

        /**
         * Built when Camera1 is constructed, so it captures whatever camera handler existed at
         * that moment.
         */
        Camera.AutoFocusCallback autoFocusCallback = new CameraAutoFocusCallback(DecoderLibrary.this,this,DecoderLibrary.this.mCameraBackgroundHandler);

        /**
         * Requests a focus pass only for the "auto" focus mode string, an open camera and a
         * started preview; failures are logged.
         */
        public void startAutoFocus2(String focusMode) {
            DebugLog.logDebug("DL.Camera1", "startAutoFocus() mCamera=" + this.camera + " mPreviewStarted=" + DecoderLibrary.this.mPreviewStarted);
            if (this.camera != null && "auto".equals(focusMode) && DecoderLibrary.this.mPreviewStarted) {
                try {
                    DebugLog.logDebug("DL.Camera1", "mCamera.autoFocus(autoFocusCallBack)");
                    this.camera.autoFocus(this.autoFocusCallback);
                } catch (Exception e) {
                    Log.e("DL.Camera1", "mCamera.autoFocus(autoFocusCallback): " + e);
                }
            } else {
                DebugLog.logDebug("DL.Camera1", "Skipping mCamera.autoFocus(autoFocusCallback)");
            }

        }

        /**
         * Facing 0 and 1 are Camera.CameraInfo's back and front values; returns true at the first
         * camera matching the requested side.
         */
        public boolean hasCamera(CameraType cameraType) {
            int cameraCount = Camera.getNumberOfCameras();

            for (int i = 0; i < cameraCount; ++i) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == 0 && cameraType == DecoderLibrary.CameraType.BackFacing) {
                    return true;
                }

                if (cameraInfo.facing == 1 && cameraType == DecoderLibrary.CameraType.FrontFacing) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Read-modify-write of the camera parameters: "torch" or "off" is set, and a
         * RuntimeException, as when the device has no flash, is logged and ignored.
         */
        public void applyTorch(boolean onOff) {
            DebugLog.logDebug("DL.Camera1", "setTorch(" + onOff + ")");
            if (this.camera != null) {
                try {
                    Camera.Parameters parameters = this.camera.getParameters();
                    if (onOff) {
                        DebugLog.logVerbose("DL.Camera1", "parameters.setFlashMode(FLASH_MODE_TORCH)");
                        parameters.setFlashMode("torch");
                    } else {
                        DebugLog.logVerbose("DL.Camera1", "parameters.setFlashMode(FLASH_MODE_TORCH)");
                        parameters.setFlashMode("off");
                    }

                    this.camera.setParameters(parameters);
                } catch (RuntimeException e) {
                    Log.e("DL.Camera1", "Could not set flash mode to " + onOff + ":" + e);
                }
            }

        }

        /**
         * Writes any raw parameter key and value; a rejected value throws from setParameters and
         * is only logged.
         */
        public void setCameraParam2(String key,String value) {
            DebugLog.logDebug("DL.Camera1", "setCameraParam("+key+","+value+")");
            if (this.camera != null) {
                try {
                    Camera.Parameters parameters = this.camera.getParameters();
                    parameters.set(key, value);
                    this.camera.setParameters(parameters);
                } catch (RuntimeException e) {
                    Log.e("DL.Camera1", "Could not set camera parameters "+key+","+value+":" + e);
                }
            }

        }




        /**
         * Level is a zoom index from 0 to getMaxZoom; when zoom is unsupported the parameters are
         * written back unchanged.
         */
        public void setZoomValue2(int level) {
            DebugLog.logDebug("DL.Camera1", "setZoomValue(" + level + ")");
            if (this.camera != null) {
                try {
                    Camera.Parameters parameters = this.camera.getParameters();
                    if (parameters.isZoomSupported()) {
                        parameters.setZoom(level);
                    }

                    this.camera.setParameters(parameters);
                } catch (RuntimeException e) {
                    Log.e("DL.Camera1", "Could not set zoom value to " + level + ":" + e);
                }
            }

        }

        /**
         * Value is an exposure compensation index as the Camera.Parameters API defines it; a
         * rejected value is only logged.
         */
        public void setExposureValue2(int value) {
            DebugLog.logDebug("DL.Camera1", "setZoomValue(" + value + ")");
            if (this.camera != null) {
                try {
                    Camera.Parameters parameters = this.camera.getParameters();
                    parameters.setExposureCompensation(value);
                    this.camera.setParameters(parameters);
                } catch (RuntimeException e) {
                    Log.e("DL.Camera1", "Could not set zoom value to " + value + ":" + e);
                }
            }

        }

        /**
         * Writes the outer frameRate field used by onPreviewFrame.
         */
        public void setFrameRate(int rate) {
            frameRate = rate;
        }


        /**
         * Returns 0 when no camera is open or reading the parameters fails.
         */
        public int getMaxZoom2() {
            DebugLog.logDebug("DL.Camera1", "getMaxZoom()");
            int zoomMax = 0;
            if (this.camera != null) {
                try {
                    Camera.Parameters parameters = this.camera.getParameters();
                    zoomMax = parameters.getMaxZoom();
                } catch (RuntimeException e) {
                    Log.e("DL.Camera1", "Could not get max zoom value to " + zoomMax + ":" + e);
                }
            }

            return zoomMax;
        }

        /**
         * Back camera: (sensor - screen + 360) % 360, e.g. sensor 90 and rotation 0 gives 90,
         * rotation 1 (90 degrees) gives 0. Front camera mirrors: sensor 270 and rotation 0 gives
         * (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90.
         */
        public int getDisplayOrientation() {
            Display display = ((WindowManager) cxt.getSystemService("window")).getDefaultDisplay();
            int rotation = display.getRotation();
            int degrees = 0;
            switch (rotation) {
                case 0:
                    degrees = 0;
                    break;
                case 1:
                    degrees = 90;
                    break;
                case 2:
                    degrees = 180;
                    break;
                case 3:
                    degrees = 270;
            }

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(this.cameraId, cameraInfo);
            int displayOrientation;
            if (cameraInfo.facing == 1) {
                displayOrientation = (cameraInfo.orientation + degrees) % 360;
                displayOrientation = (360 - displayOrientation) % 360;
            } else {
                displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
            }

            return displayOrientation;
        }

        /**
         * Counts attempts inside one openCamera2 call and is reset to 0 after its loop.
         */
        private int openAttempts = 0;

        /**
         *************************** Camera API
         */
        public synchronized boolean openCamera2() {
            // Waits for a pending release, then returns true if a camera is open. On the camera
            // thread it opens directly, since posting and waiting there could not run the task
            // until the wait ended; elsewhere it posts OpenCameraTask up to three times, waiting
            // timeOutWaitingOpen each time.
            if (!DecoderLibrary.this.mConditionVariable.block(DecoderLibrary.this.timeOutWaitingClose)) {
                Log.e("DL.Camera1", "openCamera():Timeout waiting camera to close!");
            }

            if (this.camera != null) {
                return true;
            } else if (Thread.currentThread() == DecoderLibrary.this.mCameraBackgroundThread) {
                Log.w("DL.Camera1", "openCamera() called on background thread!");
                return this.openCameraSynchronous2();
            } else {
                try {
                    // One-element array lets the task on the camera thread hand its result back;
                    // all attempts share it.
                    boolean[] opened = new boolean[1];

                    // up to three attempts to open the camera on the camera thread
                    do {
                        ++this.openAttempts;
                        CountDownLatch doneSignal = new CountDownLatch(1);
                        DecoderLibrary.this.cameraBackgroundHandler(new OpenCameraTask(this,opened, doneSignal));
                        DebugLog.logDebug("DL.Camera1", "Waiting for camera to open...");
                        // The await result is ignored; the loop checks camera instead, so a task
                        // from an earlier attempt that finishes late can still end the loop.
                        doneSignal.await(DecoderLibrary.this.timeOutWaitingOpen, TimeUnit.MILLISECONDS);
                        Log.e("DL.Camera1", "b[0]: " + opened[0] + " this.mCamera:" + this.camera);
                    } while (this.camera == null && this.openAttempts < 3);

                    this.openAttempts = 0;
                    return opened[0] && this.camera != null;
                } catch (InterruptedException e) {
                    Log.e("DL.Camera1", "Timeout waiting for camera to open");
                    return false;
                }
            }
        }

        /**
         * Runs openCameraSynchronous2 on the camera thread, stores its result and counts down the
         * latch so the waiting caller wakes before its timeout.
         */
        public class OpenCameraTask implements Runnable {
            private boolean[] result;
            private CountDownLatch doneSignal;
            private Camera1 camera1;

            OpenCameraTask(Camera1 camera1,boolean[] result, CountDownLatch doneSignal) {
                this.result = result;
                this.doneSignal = doneSignal;
                this.camera1=camera1;
            }

            @Override
            public void run() {
                Log.e("DL.Camera1", "into run() method to open  Camera");
                long cur = System.currentTimeMillis();
                result[0] = camera1.openCameraSynchronous2();
                Log.e("DL", "open camera cost " + (System.currentTimeMillis() - cur) + " ms");
                Log.e("DL", "this.b[0]: " + result[0] + " Camera1.this.mcamera:" + camera1.camera);
                doneSignal.countDown();
            }
        }

        /**
         * Under cameraLock, opens the first camera whose facing matches mCameraType: a back camera
         * (facing 0) is skipped unless BackFacing is wanted, a front one (facing 1) unless
         * FrontFacing is wanted. An open that throws is logged and the next match tried; false
         * when none opens.
         */
        private boolean openCameraSynchronous2() {
            DebugLog.logDebug("DL.Camera1", "openCameraSynchronous()");
            synchronized (cameraLock) {
                int cameraCount = Camera.getNumberOfCameras();

                for (int i = 0; i < cameraCount; ++i) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing != 0 || DecoderLibrary.this.mCameraType == DecoderLibrary.CameraType.BackFacing) {
                        if (cameraInfo.facing == 1 && DecoderLibrary.this.mCameraType != DecoderLibrary.CameraType.FrontFacing) {
                            continue;
                        }

                        DebugLog.logDebug("DL.Camera1", "mCamera = Camera.open(" + i + ")");
                        Log.e("camera","==============="+i);
                        try {
                            camera = Camera.open(i);
                            if (camera == null) {
                                Log.e("DL.Camera1", "Could not open camera!");
                                return false;
                            }

                            this.cameraId = i;
                            Camera.Parameters parameters = camera.getParameters();
                            // Cached per camera; setCameraType2 clears both so the next open
                            // reloads them for the new camera.
                            this.supportedFlashModes = parameters.getSupportedFlashModes();
                            this.supportedFocusModes = parameters.getSupportedFocusModes();

                            DebugLog.logDebug("DL.Camera1", "mCamera.setPreviewCallbackWithBuffer(this)");
                            // Registers this object so onPreviewFrame receives every frame of the
                            // new camera.
                            this.camera.setPreviewCallback(this);
                            // Applies the remembered resolution, which also updates the shared
                            // Size values.
                            this.setPreviewResolution2(DecoderLibrary.this.mResolution);

                            // Layout must be requested on the main thread; the resulting onMeasure
                            // reads the new preview size.
                            DecoderLibrary.this.mRequestLayoutHandler.post(new RequestLayoutTask(this));
                            return true;
                        } catch (Exception e) {
                            Log.e("DL.Camera1", "Camera.open(): " + e);
                        }
                    }
                }
                return this.camera != null;
            }
        }

        /**
         * Posted to the main thread after an open so the preview view is measured again.
         */
        public class RequestLayoutTask implements Runnable {
            private Camera1 camera1;

            public RequestLayoutTask(Camera1 camera1) {
                this.camera1 = camera1;
            }

            @Override
            public void run() {
                camera1.getCameraPreviewView().requestLayout();
            }
        }

        /**
         * Same lazy creation as getPreview, plus logging.
         */
        public View getCameraPreviewView() {
            if (this.cameraPreview == null) {
                this.cameraPreview = new CameraPreview(DecoderLibrary.this.cxt);
            }
            Log.e("getCameraPreview", "cameraPreview:" + cameraPreview.toString());
            return this.cameraPreview;
        }

        /**
         * SurfaceView whose holder becomes the outer surfaceHolder; its surface callbacks record
         * whether the surface exists and start or stop the preview.
         */
        public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
            private CameraPreview(Context context) {
                super(context);
                DecoderLibrary.this.surfaceHolder = this.getHolder();
                DecoderLibrary.this.surfaceHolder.addCallback(this);
                DecoderLibrary.this.surfaceHolder.setType(3);
                DebugLog.logDebug("DL.CameraPreview", "CameraPreview()");
            }

            // scales the view to fill the measured area while keeping the preview aspect ratio
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int width = this.getMeasuredWidth();
                int height = this.getMeasuredHeight();
                // getPreviewSize2 opens the camera if needed, which can block this thread through
                // openCamera2's timeouts, and refreshes the static Size values; on null the size
                // from super.onMeasure stays.
                if (getPreviewSize2() != null) {
                    int w = DecoderLibrary.Size.width;
                    int h = DecoderLibrary.Size.height;
                    // At 90 or 270 degrees the sensor image is shown turned, so width and height
                    // swap before the ratio test.
                    int si = getDisplayOrientation();
                    if ((si == 90 || si == 270)) {
                        int temp = w;
                        w = h;
                        h = temp;
                    }
                    int scaledWidth;
                    int scaledHeight;
                    // Scales to cover the area, cropping one side. Example: 1080x1920 view,
                    // 640x480 preview at 90 degrees gives w 480, h 640; 1080*640 = 691200 <
                    // 1920*480 = 921600, so the size is 1440x1920, and translation X is (1080 -
                    // 1440) / 2 = -180, centring the crop.
                    if (width * h < height * w) {
                        scaledWidth = w * height / h;
                        scaledHeight = height;
                    } else {
                        scaledHeight = h * width / w;
                        scaledWidth = width;
                    }
                    Log.e("DL.Camera1", "width:"+scaledWidth+"  height:"+scaledHeight);
                    this.setMeasuredDimension(scaledWidth, scaledHeight);
                    float offsetX = (width - scaledWidth) / 2.0F;
                    float offsetY = (height - scaledHeight) / 2.0F;
                    this.setTranslationX(offsetX);
                    this.setTranslationY(offsetY);
                }

            }

            /**
             * Must set the flag before isStartCameraPreview, because startPreview only attaches
             * and starts when mSurfaceCreated is true.
             */
            public void surfaceCreated(SurfaceHolder holder) {
                DebugLog.logDebug("DL.CameraPreview", "surfaceCreated()");
                DecoderLibrary.this.mSurfaceCreated = true;
                isStartCameraPreview();
            }

            /**
             * Recomputes the display orientation with the same formula as getDisplayOrientation
             * and applies it to an open camera; any exception is logged.
             */
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                DebugLog.logDebug("DL.CameraPreview", "surfaceChanged(" + width + ", " + height + ")");

                try {
                    if (camera != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        int rotation = 0;
                        Display display = ((WindowManager) DecoderLibrary.this.cxt.getSystemService("window")).getDefaultDisplay();
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(cameraId, cameraInfo);
                        int cameraRotationOffset = cameraInfo.orientation;
                        int currentScreenRotation = display.getRotation();
                        int degrees = 0;
                        switch (currentScreenRotation) {
                            case 0:
                                degrees = 0;
                                break;
                            case 1:
                                degrees = 90;
                                break;
                            case 2:
                                degrees = 180;
                                break;
                            case 3:
                                degrees = 270;
                        }

                        if (cameraInfo.facing == 1) {
                            rotation = (cameraRotationOffset + degrees) % 360;
                            rotation = (360 - rotation) % 360;
                        } else {
                            rotation = (cameraRotationOffset - degrees + 360) % 360;
                        }
                        parameters.setPreviewSize(height, width);
                        camera.setDisplayOrientation(rotation);
                    }
                } catch (Exception e) {
                    DebugLog.logDebug("DL.SurfaceChangedException:", e.toString());
                }

            }

            /**
             * Clears the flag first so a later start waits for a new surface, then stops the
             * preview, which also releases the camera.
             */
            public void surfaceDestroyed(SurfaceHolder holder) {
                DebugLog.logDebug("DL.CameraPreview", "surfaceDestroyed");
                DecoderLibrary.this.mSurfaceCreated = false;
                Camera1.this.stopPreview(DecoderLibrary.this.syncOn);
            }
        }

        /**
         * Stores the resolution for later opens; with an open camera, setResolution updates the
         * static Size, the preview size is set and committed, and the picture size is tried in its
         * own block so a failure there does not undo the preview size.
         */
        public void setPreviewResolution2(Resolution r) {
            DebugLog.logDebug("DL.Camera1", "setDecoderResolution(" + r + ")");
            DecoderLibrary.this.mResolution = r;
            if (camera != null) {
                try {
                    // updates the shared Size.width / Size.height
                    setResolution(r);
                    CameraUtil.applyPreviewSize(camera, Size.width, Size.height);
                    Camera.Parameters parameters = camera.getParameters();
                    DebugLog.logDebug("DL.Camera1", "p.setPreviewSize(" + Size.width + ", " + Size.height + ")");
                    parameters.setPreviewSize(Size.width, Size.height);
                    camera.setParameters(parameters);

                    try {
                        parameters.setPictureSize(Size.width, Size.height);
                        camera.setParameters(parameters);
                    } catch (Exception e) {
                        Log.e("DL.Camera1", "Could not set picture size to match preview size: " + e);
                    }
                } catch (Exception e) {
                    Log.e("DL.Camera1", "setDecoderResolution(" + r + "):" + e);
                }
            }

        }

        /**
         * Only the two preview save modes post a save to the image thread, passing the current
         * Size values; other modes save nothing here.
         */
        private void saveBitmap(final byte[] data) {
            switch (saveMode){
                case SAVEPREVIEWALLBMP:
                case SAVEPREVIEWLASTBMP:
                    mImageBackgroundHandler.post(new SaveImageTask(this,data,Size.width,Size.height));
                    return;
            }
        }

        /**
         * Saves one frame on the image thread, then drops every save still queued, so frames
         * posted while a save was running are skipped.
         */
        public class SaveImageTask implements Runnable {

            private byte[] data;
            private int width;
            private int height;
            private Camera1 camera1;

            SaveImageTask(Camera1 camera1,byte[] data,int width,int height){
                this.camera1=camera1;
                this.data=data;
                this.width=width;
                this.height=height;
            }

            @Override
            public void run() {
                LicenseUtil.saveBitmaps(cxt,data,width, height,"preview",saveMode);
                mImageBackgroundHandler.removeCallbacksAndMessages(null);
            }
        }

        /**
         * Ignores frames from any camera other than the current one. frameCount rises by one per
         * frame, and when it passes frameRate an AutoFocusTask is posted: with frameRate 20 the
         * 21st frame triggers it and resets the count to 0.
         */
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (this.camera == camera) {
                DebugLog.logVerbose("DL.Camera1", "onPreviewFrame.onPreviewFrame: startDecoding-" + decodingEnabled);
                frameCount++;
                // trigger auto focus every frameRate frames
                if(frameCount>frameRate) {
                    frameCount=0;
                    mCameraBackgroundHandler.post(new AutoFocusTask(this));
                }
                // While decoding is on, each frame may be saved first and is then queued for
                // decoding; errors from queuing are logged.
                if (decodingEnabled ) {
                    saveBitmap(data);
                    try {
                        submitDecode(data);
                    } catch (Exception e) {
                        DebugLog.logVerbose("DL.Camera1", "onPreviewFrame.startDecode():" + e);
                    }

                } else {
                    DebugLog.logVerbose("DL.Camera1", "Skipping startDecoding:" + decodingEnabled);
                }
            }

        }

        /**
         *************************Decode
         */
        public class DecodeTask implements Runnable {
            /**
             * Holds a frame with the width and height read when it was submitted, so decodeFrame
             * gets dimensions from that moment even if the resolution later changes.
             */
            private Camera1 camera1;
            private byte[] data;
            private int width;
            private int height;

            DecodeTask(Camera1 camera1,byte[] data, int width, int height) {
                this.camera1 = camera1;
                this.data = data;
                this.width = width;
                this.height = height;
            }

            public void run() {
                DebugLog.logVerbose("DL.DecodingBackgroundRunnable", "run.doDecode()");
                camera1.decodeFrame(this.data, this.width, this.height);
            }
        }

        // kills the decode engine if decoding is not finished within timeOutForkill ms
        public class TimeoutKillTask implements Runnable{

            private Object lock;
            /**
             * Volatile because decodeFrame sets it on the decode thread while run reads it on the
             * timeout thread.
             */
            private volatile boolean done;

            public TimeoutKillTask(Object obj){
                this.lock=obj;
            }

            @Override
            public void run() {
                long cur=System.currentTimeMillis();
                try {
                    // Skips the wait if the decode already ended; otherwise waits until
                    // decodeFrame notifies or timeOutForkill passes.
                    synchronized (lock){
                        if (!done)
                            lock.wait(timeOutForkill);
                    }
                } catch (InterruptedException e) {
                }
                long cost=System.currentTimeMillis()-cur;
                Log.e("Timeout","time:"+cost);
                // Kills only when the decode is unfinished and the full timeout elapsed; a decode
                // that finishes after 120 ms notifies early, cost is about 120, and nothing is
                // killed.
                if(!done && cost>=timeOutForkill){
                    Log.e("kill","DecodeEngine.kill() and It takes "+cost);
                    DecodeEngine.kill();
                }
                // Drops any other watchdogs still queued on the timeout thread.
                if(mTimeOutBackgroundHandler !=null) {
                    mTimeOutBackgroundHandler.removeCallbacksAndMessages(null);
                }
            }
        }

        /**
         * Runs on the decode thread: posts a watchdog, decodes, then sets done under decodeLock
         * and notifies so the watchdog wakes early. A non-empty result may be saved, stops
         * decoding, reaches the callback on this thread, and resets frameCount.
         */
        public void decodeFrame(byte[] data, int width, int height) {
            Handler timeOutHandler = mTimeOutBackgroundHandler;
            TimeoutKillTask watchdog = new TimeoutKillTask(decodeLock);
            if (timeOutHandler != null) {
                timeOutHandler.post(watchdog);
            }
            long dur = System.currentTimeMillis();
            SymbologyData decodeData = DecodeEngine.startDecode(data, width, height);
            long cost = System.currentTimeMillis() - dur;
            DebugLog.logVerbose("DL.doDecode", "It takes " + cost + " ms to decode!");
            DebugLog.logVerbose("DL.doDecode", "decode result:" + (decodeData == null ? decodeData : decodeData.getData()));
            synchronized (decodeLock) {
                watchdog.done = true;
                decodeLock.notify();
            }

            if (decodeData != null && !TextUtils.isEmpty(decodeData.getData())) {
                DebugLog.logVerbose("DL.doDecode", "Decoding is success:");
                switch (saveMode) {
                    case SAVEDECODESUCCESSALLBMP:
                    case SAVEDECODESUCCESSLASTBMP:
                        LicenseUtil.saveBitmaps(cxt, data, width, height, decodeData.getData(), saveMode);
                }
                // Stopped before the callback so frames arriving meanwhile are no longer queued.
                stopDecoding();
                previewFrameCallBack.receivedDecodedData(decodeData);
                mDecodeBackgroundHandler.removeCallbacksAndMessages(null);
                frameCount = 0;
            }
            // Drops frames queued while this decode ran, so the next decode works on a fresh frame
            // instead of a backlog.
            mDecodeBackgroundHandler.removeCallbacksAndMessages(null);
            if(mTimeOutBackgroundHandler !=null) {
                mTimeOutBackgroundHandler.removeCallbacksAndMessages(null);
            }
        }

        /**
         * Rechecks the flag so a frame arriving just after stopDecoding is not queued; the current
         * static Size values travel with the frame.
         */
        public void submitDecode(byte[] data) {
            if(this.decodingEnabled){
                mDecodeBackgroundHandler.post(new DecodeTask(this,data, Size.width, Size.height));
            }

        }

        /**
         * ************************  Util
         */
        public com.quatevia.barcode.camera.DecoderLibrary.Size getPreviewSize2() {
            // Opens the camera if needed and returns null when that fails or the parameters cannot
            // be read; building the Size also overwrites the shared static width and height.
            if (!openCamera2()) {
                return null;
            } else {
                try {
                    Camera.Size previewSize = camera.getParameters().getPreviewSize();
                    return new com.quatevia.barcode.camera.DecoderLibrary.Size(previewSize.width, previewSize.height);
                } catch (Exception e) {
                    return null;
                }
            }
        }

    }


    /**
     * Receiver of a successful decode; decodeFrame calls it on the decode thread, not the main
     * thread.
     */
    public interface DecoderLibraryCallBack {
        public void receivedDecodedData(SymbologyData decodedData);
    }

    private DecoderLibraryCallBack previewFrameCallBack;

    /**
     * Guarded, so a callback cannot be set after closeSharedObject.
     */
    public void setCallback(DecoderLibraryCallBack previewFrameCallBack) {
        DebugLog.logDebug("DL", "setCallback(" + previewFrameCallBack + ")");
        sharedObject();
        this.previewFrameCallBack = previewFrameCallBack;
    }

    // width and height are shared by all instances and hold the current preview size
    public static class Size {
        /**
         * Static, so every Size shares one width and height; the latest constructor call sets the
         * values that the preview, onMeasure and decoding read.
         */
        public static int width;
        public static int height;

        /**
         * Assigns the static fields through the instance, so constructing a Size is how the
         * current preview size is updated.
         */
        public Size(int w, int h) {
            this.width = w;
            this.height = h;
        }

        @Override
        public String toString() {
            return String.valueOf(this.width) + "x" + String.valueOf(this.height);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof Size) {
                Size o = (Size) obj;
                return this.width == o.width && this.height == o.height;
            } else {
                return false;
            }
        }
    }

    /**
     * The returned Size matters less than its constructor call, which updates the static width and
     * height, e.g. Resolution_352x288 sets them to 352 and 288.
     */
    private Size setResolution(Resolution r) {
        switch (r) {
            case Resolution_1920x1080:
                return new Size(1920, 1080);
            case Resolution_640x480:
                return new Size(640, 480);
            case Resolution_1280x720:
                return new Size(1280, 720);
            case Resolution_352x288:
                return new Size(352, 288);
            default:
                Log.e("DL", "Unknown value for resolution:" + r);
                return new Size(0, 0);
        }
    }

}
