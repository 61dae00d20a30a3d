package terminal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the terminal's resident ID-card app com.pax.idreader: its activities and services
 * read the ID card held in the contactless field (Cards) and broadcast what they read to the
 * library's IDreader managers, then "destroy". The reading service waits for a card until it is
 * told to stop.
 */
public class IdReaderApp {
    static final String PKG = "com.pax.idreader";
    static final String REPLY = "com.pax.idreader.receiver";
    static final String SERVICE_REPLY = "com.pax.idreader.receiver.service";
    /** errMsg when the card in the field is not a resident ID card. */
    public static final int NOT_ID_CARD = 2;

    /** Installs the app with its activities and services. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        pm.installPackage(info);
        ComponentName activity = new ComponentName(PKG, ReadActivity.class.getName());
        ComponentName service = new ComponentName(PKG, ReadService.class.getName());
        pm.addActivityIfNotPresent(activity);
        pm.addServiceIfNotPresent(service);
        for (String a : new String[] {PKG, PKG + ".hw", PKG + ".eidlink", PKG + ".hs",
                PKG + ".nodisplayactivity", PKG + ".eidlink.nodisplayactivity"}) {
            pm.addIntentFilterForActivity(activity, filter(a));
        }
        for (String a : new String[] {PKG + ".idreaderservice", PKG + ".idreaderservice.hw",
                PKG + ".idreaderservice.hs"}) {
            pm.addIntentFilterForService(service, filter(a));
        }
        shadowOf(app).checkActivities(true);
    }

    private static IntentFilter filter(String action) {
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        return f;
    }

    /** Runs what the library started (its activities, then its services) and delivers their broadcasts. */
    public static void run() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent in;
        while ((in = app.getNextStartedActivity()) != null) {
            Robolectric.buildActivity(ReadActivity.class, in).setup();
        }
        while ((in = app.getNextStartedService()) != null) {
            if (RuntimeEnvironment.getApplication().getPackageManager().resolveService(in, 0) != null) {
                Robolectric.buildService(ReadService.class, in).create().startCommand(0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reads the card in the field; false when there is none. */
    static boolean read(Context ctx, String reply) {
        Cards.Tag tag = Cards.inField;
        if (tag == null) {
            return false;
        }
        Intent r = new Intent(reply);
        Cards.IdCard c = tag.idCard;
        if (c == null && reply.equals(REPLY)) {
            return true; // the reading screen shows the error itself
        } else if (c == null) {
            r.putExtra("errMsg", NOT_ID_CARD);
        } else {
            r.putExtra("name", c.name).putExtra("sex", c.sex).putExtra("ethnicity", c.ethnicity)
                    .putExtra("birth", c.birth).putExtra("address", c.address)
                    .putExtra("cardNo", c.cardNo).putExtra("authority", c.authority)
                    .putExtra("period", c.period).putExtra("dn", c.dn)
                    .putExtra(c.cardNo, c.photo);
            save(c.front, "/tmp/on.jpg");
            save(c.back, "/tmp/off.jpg");
        }
        ctx.sendBroadcast(r);
        return true;
    }

    private static void save(Bitmap face, String path) {
        if (face != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                face.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void sendDestroy(Context ctx, String reply) {
        ctx.sendBroadcast(new Intent(reply).putExtra("action", "destroy"));
    }

    /**
     * The app's screens: the reading screen reads the card and ends; the no-display screen only
     * keeps the app in front while its service reads, unless it is the eidlink one, which reads.
     */
    public static class ReadActivity extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            String action = getIntent().getAction();
            if (!action.endsWith("nodisplayactivity")) {
                read(this, REPLY);
                sendDestroy(this, REPLY);
            } else if (action.contains("eidlink") && read(this, SERVICE_REPLY)) {
                sendDestroy(this, SERVICE_REPLY);
            }
            finish();
        }
    }

    /** The reading service: reads the card in the field, or waits for one until told to stop. */
    public static class ReadService extends Service {
        private final BroadcastReceiver stop = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unregisterReceiver(this);
                sendDestroy(ReadService.this, SERVICE_REPLY);
                stopSelf();
            }
        };

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (read(this, SERVICE_REPLY)) {
                sendDestroy(this, SERVICE_REPLY);
                stopSelf();
            } else {
                registerReceiver(stop, new IntentFilter("com.pax.idreader.receiver.stop"), RECEIVER_EXPORTED);
            }
            return START_NOT_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
