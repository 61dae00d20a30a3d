package pax.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip helpers of the backup and restore of application data (MiscSettings.backup/restore):
 * the entries are flat, named after the files.
 */
public class ZipUtil {
    private static final String TAG = "ZipUtil";

    private ZipUtil() {
    }

    /** Packs the files into zipPath, each as an entry named after the file; false if one could not be packed. */
    public static boolean zipFiles(List<String> files, String zipPath) {
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String file : files) {
                zos.putNextEntry(new ZipEntry(new File(file).getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, zos);
                }
                zos.closeEntry();
            }
        } catch (IOException e) {
            Log.e(TAG, "zipFiles: " + e);
            return false;
        }
        return true;
    }

    /** Unpacks zipPath into destDir; returns the paths of the files written, or null on failure. */
    public static List<String> unzip(String zipPath, String destDir) {
        List<String> files = new ArrayList<String>();
        File dir = new File(destDir);
        dir.mkdirs();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dir, new File(entry.getName()).getName());
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zis, os);
                }
                files.add(destDir + "/" + out.getName());
            }
        } catch (IOException e) {
            Log.e(TAG, "unzip: " + e);
            return null;
        }
        return files;
    }

    /** Deletes the files. */
    public static void removeZipFiles(List<String> files) {
        for (String file : files) {
            new File(file).delete();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
