package terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the terminal's system updater: it answers the broadcast
 * "renrelia.intent.PAX_OS_UPDATE" and writes the update's result to /data/resource/public/updateResult
 * (4 bytes, little-endian): 0 when the local package (mode 0) is a zip archive and is installed,
 * -1 when it is missing, -2 when it is no zip (its signature can't be verified), -3 for an update
 * from the OTA server (mode 1), which this terminal can't reach.
 */
public class OsUpdater extends BroadcastReceiver {
    public static final File RESULT = new File("/data/resource/public/updateResult");
    /** The package installed by the last update. */
    public static String installed;

    /** Starts the updater: it listens for update requests; a result left from before is gone. */
    public static void start(Context ctx) {
        RESULT.delete();
        installed = null;
        ctx.registerReceiver(new OsUpdater(), new IntentFilter("renrelia.intent.PAX_OS_UPDATE"),
                Context.RECEIVER_EXPORTED);
    }

    private static boolean isZip(File f) {
        try (InputStream in = new FileInputStream(f)) {
            return in.read() == 'P' && in.read() == 'K';
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String path = intent.getStringExtra("update_file_path");
        int result;
        if (intent.getIntExtra("update_mode", -1) != 0) {
            result = -3;
        } else if (path == null || !new File(path).isFile()) {
            result = -1;
        } else if (!isZip(new File(path))) {
            result = -2;
        } else {
            installed = path;
            result = 0;
        }
        RESULT.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(RESULT)) {
            out.write(new byte[]{(byte) result, (byte) (result >> 8), (byte) (result >> 16), (byte) (result >> 24)});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
