package terminal;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Stand-in for the graphics library's scaled copy of a bitmap: Robolectric's legacy bitmaps give
 * a copy through a scaling Matrix no pixels, so the copy is made here by scaling the region to the
 * size the matrix maps it to (the printer's scaling of an image wider than the paper).
 */
@Implements(Bitmap.class)
public class ShadowScaledBitmap extends ShadowLegacyBitmap {

    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height,
            Matrix matrix, boolean filter) {
        Bitmap part = ShadowLegacyBitmap.createBitmap(src, x, y, width, height, null, filter);
        if (matrix == null || matrix.isIdentity()) {
            return part;
        }
        RectF size = new RectF(0, 0, width, height);
        matrix.mapRect(size);
        return Bitmap.createScaledBitmap(part, Math.round(size.width()), Math.round(size.height()), filter);
    }
}
