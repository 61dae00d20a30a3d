package terminal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.pax.facedetect.aidl.IPaxFaceDetect;
import com.pax.facedetect.aidl.PaxFaceConfig;
import com.pax.facedetect.aidl.PaxFaceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a face detection service app's engine (com.pax.facedetect.aidl.IPaxFaceDetect), one
 * per installed app (Vision). Its rule, plain and its own:
 * - a skin pixel has red above green above blue and red at least 40 above blue; a face is a
 *   4-connected region of skin pixels whose box is at least 16 x 16 pixels, largest first;
 * - rectangle = that box; quality = the share of the box that is skin; brightness = the box's mean
 *   grey level (0..255); points = the region's centroid (x, y); each only when the config asks;
 * - feature = the box's 8 x 8 grey thumbnail (mean grey of each cell) less its mean, scaled to unit
 *   length (all 0 for a face of one grey);
 * - similarity = (1 + the cosine of two features) / 2, kept within [1e-6, 1]; -2 for features of
 *   two lengths.
 * As the service does, it answers -1 for success and throws IllegalStateException with the code as
 * its message: -6 no face, -7 not initialised, -11 an area outside the bitmap. setAppId hands the id
 * to the licence check, which this stand-in always refuses (-4, device not authorised).
 */
public class FaceDetectService extends IPaxFaceDetect.Stub {
    private boolean init;
    private PaxFaceConfig config = new PaxFaceConfig();

    @Override public int init(int type) {
        init = true;
        return -1;
    }

    @Override public int release() {
        init = false;
        return -1;
    }

    @Override public int setAppId(String appId) {
        return -4;
    }

    @Override public void setDetectConfig(PaxFaceConfig config) {
        this.config = config;
    }

    @Override public List<PaxFaceInfo> faceDetectBitmap(Bitmap bitmap) {
        List<Region> faces = found(bitmap);
        List<PaxFaceInfo> list = new ArrayList<>();
        for (Region r : config.enableMultipleFaces ? faces : faces.subList(0, 1)) {
            PaxFaceInfo info = new PaxFaceInfo();
            PaxFaceInfo.FaceRectangle box = new PaxFaceInfo.FaceRectangle();
            box.setX(r.box.left);
            box.setY(r.box.top);
            box.setWidth(r.box.width());
            box.setHeight(r.box.height());
            info.setRectangle(box);
            if (config.enableQuality) {
                info.setQuality(r.count / (float) (r.box.width() * r.box.height()));
            }
            if (config.enableBrightness) {
                info.setBrightness(meanGrey(bitmap, r.box));
            }
            if (config.enablePoints) {
                info.setPoints(new float[] {r.sumX / (float) r.count, r.sumY / (float) r.count});
            }
            if (config.enableFeature) {
                info.setFeature(feature(bitmap, r.box));
            }
            list.add(info);
        }
        return list;
    }

    @Override public float[] faceFeature(Bitmap bitmap, Rect rect) {
        Rect area = rect != null ? rect : found(bitmap).get(0).box;
        if (!new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(area)) {
            throw new IllegalStateException("-11");
        }
        return feature(bitmap, area);
    }

    @Override public float faceCompareBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        return similarity(faceFeature(bitmap1, null), faceFeature(bitmap2, null));
    }

    @Override public float faceCompareFeature(float[] feature1, float[] feature2) {
        checkInit();
        return similarity(feature1, feature2);
    }

    @Override public float faceCompare(Bitmap bitmap, float[] feature) {
        return similarity(faceFeature(bitmap, null), feature);
    }

    private void checkInit() {
        if (!init) {
            throw new IllegalStateException("-7");
        }
    }

    private List<Region> found(Bitmap bitmap) {
        checkInit();
        List<Region> faces = faces(bitmap);
        if (faces.isEmpty()) {
            throw new IllegalStateException("-6");
        }
        return faces;
    }

    private static float similarity(float[] a, float[] b) {
        if (a.length != b.length) {
            return -2;
        }
        double dot = 0, na = 0, nb = 0;
        for (int i = 0; i < a.length; i++) {
            dot += a[i] * b[i];
            na += a[i] * a[i];
            nb += b[i] * b[i];
        }
        double cos = na == 0 || nb == 0 ? 0 : dot / Math.sqrt(na * nb);
        return (float) Math.max(1e-6, Math.min(1, (1 + cos) / 2));
    }

    /** A face found: its box, its number of skin pixels and their coordinates' sums. */
    static class Region {
        final Rect box = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
        int count;
        long sumX, sumY;
    }

    static int grey(int c) {
        return (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
    }

    private static boolean skin(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        return r > g && g > b && r - b >= 40;
    }

    /** The faces in the bitmap by the rule above, largest first. */
    static List<Region> faces(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        List<Region> faces = new ArrayList<>();
        for (int start = 0; start < px.length; start++) {
            if (seen[start] || !skin(px[start])) {
                continue;
            }
            Region r = new Region();
            int top = 0;
            stack[top++] = start;
            seen[start] = true;
            while (top > 0) {
                int p = stack[--top];
                int x = p % w, y = p / w;
                r.count++;
                r.sumX += x;
                r.sumY += y;
                r.box.union(x, y, x + 1, y + 1);
                int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int n : next) {
                    if (n >= 0 && !seen[n] && skin(px[n])) {
                        seen[n] = true;
                        stack[top++] = n;
                    }
                }
            }
            if (r.box.width() >= 16 && r.box.height() >= 16) {
                faces.add(r);
            }
        }
        faces.sort((a, b) -> b.count - a.count);
        return faces;
    }

    static float meanGrey(Bitmap bitmap, Rect area) {
        long sum = 0;
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                sum += grey(bitmap.getPixel(x, y));
            }
        }
        return sum / (float) (area.width() * area.height());
    }

    static float[] feature(Bitmap bitmap, Rect area) {
        float[] f = new float[64];
        float mean = 0;
        for (int i = 0; i < 64; i++) {
            int cx = i % 8, cy = i / 8;
            Rect cell = new Rect(area.left + cx * area.width() / 8, area.top + cy * area.height() / 8,
                    area.left + (cx + 1) * area.width() / 8, area.top + (cy + 1) * area.height() / 8);
            f[i] = cell.isEmpty() ? 0 : meanGrey(bitmap, cell);
            mean += f[i] / 64;
        }
        double norm = 0;
        for (int i = 0; i < 64; i++) {
            f[i] -= mean;
            norm += f[i] * f[i];
        }
        for (int i = 0; i < 64 && norm > 0; i++) {
            f[i] /= (float) Math.sqrt(norm);
        }
        return f;
    }
}
