package terminal;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.pax.livedetect.aidl.IFaceUIManager;
import com.pax.livedetect.aidl.IPaxLiveDetect;
import com.pax.livedetect.aidl.LiveDetectResult;
import com.pax.livedetect.aidl.OnResultListener;
import com.pax.livedetect.aidl.OnResultLiteListener;
import com.pax.livedetect.aidl.PreviewFrame;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the liveness detection app's service (com.pax.livedetect.aidl.IPaxLiveDetect). Its
 * camera is Vision's: Vision.camera is the model it reports, Vision.frames what it sees, a frame
 * every Vision.FRAME_MS of camera time (the last frame stays in view). Its rule, plain and its own:
 * a frame's liveness score is the share of the pixels in its face (FaceDetectService's rule) whose
 * grey level moved by more than 16 since the frame before; a still photo scores 0, no face scores 0.
 * - startLiveDetect goes over the frames on a thread of its own: the first frame whose score reaches
 *   "matchscore" passes; "picnumber" JPEGs of the frames from then on, "timeinterval" ms apart, are
 *   written to "picpath" as uuid_n.jpg, and onSuccess gets {uuid, score, picpath}. When "timeout" ms
 *   of camera time pass first, or the UI callback's isStop says the user gave up, onError(-2, why).
 * - the lite run sends each frame's grey bytes to the preview callback and each frame with a face to
 *   onFaceDetectData (JPEG, score, camera time in ms, face box, quality = skin share in percent),
 *   until the frames end, or onError(-2, camera time) once the "timeout" of setLiveConfig passes.
 * Codes: -1 success, -3 no camera (Vision.camera null), -5 not initialised.
 */
public class LiveDetectService extends IPaxLiveDetect.Stub {
    private boolean init;
    private Bundle config = new Bundle();
    private IFaceUIManager ui;
    private PreviewFrame preview;
    /** The run going on; stopLiveDetect and releaseLiveDetect end it. */
    private volatile Thread run;

    @Override public Bundle getAlgParams() {
        Bundle b = new Bundle();
        b.putString("cameramodel", Vision.camera);
        return b;
    }

    @Override public int initLiveDetect() {
        if (Vision.camera == null) {
            return -3;
        }
        init = true;
        return -1;
    }

    @Override public int setLiveConfig(Bundle config) {
        this.config = config;
        return initLiveDetect();
    }

    @Override public int releaseLiveDetect() {
        run = null;
        init = false;
        return -1;
    }

    @Override public int stopLiveDetect() {
        run = null;
        return -1;
    }

    @Override public int setFaceUICallback(IFaceUIManager callback) {
        ui = callback;
        return -1;
    }

    @Override public int setLiteUICallback(PreviewFrame callback) {
        preview = callback;
        return -1;
    }

    @Override public int startLiveDetect(Bundle params, OnResultListener listener) {
        return start(() -> {
            long timeout = params.getInt("timeout");
            double match = params.getDouble("matchscore");
            for (int i = 0; running(); i++) {
                if (ui != null && ui.isStop()) {
                    listener.onError(-2, "stopped by the user");
                    return;
                }
                if ((long) i * Vision.FRAME_MS > timeout || (i > Vision.frames.size() && match > 0)) {
                    // past the last frame only the still last frame is in view, scoring 0
                    listener.onError(-2, "timeout");
                    return;
                }
                double score = score(i);
                if (score >= match) {
                    String uuid = UUID.randomUUID().toString();
                    String dir = params.getString("picpath");
                    int step = (params.getInt("timeinterval") + Vision.FRAME_MS - 1) / Vision.FRAME_MS;
                    for (int n = 0; dir != null && n < params.getInt("picnumber", 1); n++) {
                        try (FileOutputStream out = new FileOutputStream(dir + "/" + uuid + "_" + n + ".jpg")) {
                            out.write(jpeg(frame(i + n * step)));
                        }
                    }
                    Bundle result = new Bundle();
                    result.putString("uuid", uuid);
                    result.putDouble("score", score);
                    result.putString("picpath", dir);
                    listener.onSuccess(result);
                    return;
                }
            }
        });
    }

    @Override public int startLiveLiteDetect(OnResultLiteListener listener) {
        return start(() -> {
            int timeout = config.getInt("timeout");
            for (int i = 0; running() && i < Vision.frames.size(); i++) {
                String time = String.valueOf(i * Vision.FRAME_MS);
                if (timeout > 0 && i * Vision.FRAME_MS > timeout) {
                    listener.onError(-2, time);
                    return;
                }
                Bitmap f = frame(i);
                if (preview != null) {
                    byte[] grey = new byte[f.getWidth() * f.getHeight()];
                    for (int p = 0; p < grey.length; p++) {
                        grey[p] = (byte) FaceDetectService.grey(f.getPixel(p % f.getWidth(), p / f.getWidth()));
                    }
                    preview.onPreviewFrame(grey);
                }
                List<FaceDetectService.Region> faces = FaceDetectService.faces(f);
                if (!faces.isEmpty()) {
                    FaceDetectService.Region face = faces.get(0);
                    Parcel p = Parcel.obtain();
                    p.writeByteArray(jpeg(f));
                    p.writeDouble(score(i));
                    p.writeString(time);
                    p.writeParcelable(face.box, 0);
                    p.writeInt(100 * face.count / (face.box.width() * face.box.height()));
                    p.setDataPosition(0);
                    listener.onFaceDetectData(LiveDetectResult.CREATOR.createFromParcel(p));
                    p.recycle();
                }
            }
        });
    }

    private interface Job {
        void run() throws RemoteException, IOException;
    }

    /** Starts the run on a thread of its own: -5 before init, -3 without a camera. */
    private int start(Job job) {
        if (!init) {
            return -5;
        }
        if (Vision.camera == null) {
            return -3;
        }
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (RemoteException | IOException e) {
                throw new IllegalStateException(e);
            }
        });
        run = t;
        t.start();
        return -1;
    }

    private boolean running() {
        return run == Thread.currentThread();
    }

    private static Bitmap frame(int i) {
        List<Bitmap> frames = Vision.frames;
        return frames.isEmpty() ? null : frames.get(Math.min(i, frames.size() - 1));
    }

    private static double score(int i) {
        Bitmap now = frame(i);
        List<FaceDetectService.Region> faces = now == null ? null : FaceDetectService.faces(now);
        if (i == 0 || faces == null || faces.isEmpty()) {
            return 0;
        }
        Bitmap before = frame(i - 1);
        Rect box = faces.get(0).box;
        int moved = 0;
        for (int y = box.top; y < box.bottom; y++) {
            for (int x = box.left; x < box.right; x++) {
                if (Math.abs(FaceDetectService.grey(now.getPixel(x, y)) - FaceDetectService.grey(before.getPixel(x, y))) > 16) {
                    moved++;
                }
            }
        }
        return moved / (double) (box.width() * box.height());
    }

    private static byte[] jpeg(Bitmap frame) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
