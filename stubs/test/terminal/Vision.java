package terminal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the terminal's camera and its vision service apps (face detection, liveness
 * detection, document OCR), as a test sets them. install(service) puts an app in the package
 * manager with its boot service, and binding the app's boot intent reaches it (ShadowApplication).
 * As on the terminal, the app's service is registered under its name (ServiceManager, and the
 * DeviceManagerService's checkService) once the system has started the app for a bind.
 */
public class Vision {
    /** The apps: the service each registers, its package, the action its boot service is bound with. */
    static final String[][] APPS = {
        {"PaxFaceDetectServiceBF", "com.pax.paxfacedetectservice", "com.pax.facedetect.bootservice"},
        {"PaxFaceDetectService", "com.paxsz.tencentiai", "com.pax.facedetect.bootservice"},
        {"PaxFaceDetectServiceCW", "cn.cloudwalk.infraredbinocular", "com.pax.facedetect.bootservice"},
        {"PaxLiveDetectService", "com.paxsz.irface", "com.paxsz.irface.LiveDetectService"},
        {"com.pax.OCRService", "com.pax.credentials.ocr", "com.pax.ocr.bootservice"},
    };
    /** Camera time between two frames. */
    public static final int FRAME_MS = 40;

    /** The camera's model; null when the terminal has no camera. */
    public static volatile String camera;
    /** What the camera sees, a frame every FRAME_MS; after the last one, the last one stays in view. */
    public static final List<Bitmap> frames = new CopyOnWriteArrayList<>();
    /** The lines of the machine-readable zone of the document held before the camera; null for none. */
    public static volatile String[] document;
    /** The installed apps' services, by service name. */
    static final Map<String, IBinder> installed = new HashMap<>();

    static {
        reset();
    }

    public static void reset() {
        camera = null;
        frames.clear();
        document = null;
        installed.clear();
    }

    /** Installs the app that offers the service named. */
    public static void install(String service) {
        String[] app = app(service);
        IBinder binder = service.startsWith("PaxFace") ? new FaceDetectService()
                : service.equals("PaxLiveDetectService") ? new LiveDetectService() : new OcrService();
        Application ctx = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = app[1];
        pm.installPackage(info);
        ComponentName boot = new ComponentName(app[1], app[1] + ".BootService");
        pm.addServiceIfNotPresent(boot);
        IntentFilter filter = new IntentFilter(app[2]);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForService(boot, filter);
        shadowOf(ctx).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app[2]).setPackage(app[1]), boot, binder);
        installed.put(service, binder);
    }

    /** The service registered under name: an installed app's, once a bind of its boot intent started it. */
    static IBinder started(String service) {
        IBinder binder = installed.get(service);
        String[] app = app(service);
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (binder != null && app[2].equals(i.getAction()) && app[1].equals(i.getPackage())) {
                return binder;
            }
        }
        return null;
    }

    private static String[] app(String service) {
        for (String[] app : APPS) {
            if (app[0].equals(service)) {
                return app;
            }
        }
        throw new IllegalArgumentException(service);
    }
}
