/*
 * Wraps the native customer-display calls in OsPaxApi behind a lazily created singleton that holds
 * the shared RpcClient. Each gd method follows one pattern: it rejects bad arguments with code 98
 * where it checks them, holds the RpcClient's mLock while the native call runs, and turns a
 * failing return code, an IOException or an UnsatisfiedLinkError (code 100) into a
 * GuestDisplayException. gdDrawBgImg first calls gdGetProperty to learn the screen size and scales
 * the bitmap to fit before sending it as PNG. gdStartSigBoard starts the signature board and
 * gdGetSigBoardImg fetches its image as encoded bytes decoded by BitmapFactory.
 */
package com.pax.api.guestdisplay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.pax.api.PosSideException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class GuestDisplayManager {

    private final static String TAG = "GuestDisplayManager";
    /**
     * Set on the first successful getInstance and reused afterwards; if the constructor throws, it
     * stays null and the next call tries again.
     */
    private static GuestDisplayManager uniqueInstance = null;
    /**
     * Shared client whose mLock every native call below synchronizes on, so calls from different
     * threads do not overlap.
     */
    private RpcClient mRpcClient;

    /**
     * 私有的构造器，不能从外部调用.<br>
     *
     * @throws GuestDisplayException 获得远程连接失败
     */
    private GuestDisplayManager() throws GuestDisplayException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            // A failed connection becomes code 99, whose message is "RPC I/O error"; the original
            // PosSideException is only printed.
            throw new GuestDisplayException(99);
        }
        // Reached only after the client was obtained, so a failed constructor registers nothing.
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * 获取GuestDisplayManager实例对象.<br>
     *
     * @return GuestDisplayManager的对象，进行显示控制时需要用到。如果多次调用，只返回第一次生成的实例
     * @throws GuestDisplayException 获取远程连接失败时抛出该异常
     */
    public static synchronized GuestDisplayManager getInstance() throws GuestDisplayException {
        // The method is synchronized on the class, so two threads cannot both see null and build
        // two managers.
        if (uniqueInstance == null) {
            uniqueInstance = new GuestDisplayManager();
        }

        return uniqueInstance;
    }

    /**
     * 获取客显屏属性.<br>
     *
     * @return GuestDisplay的GUEST_DISPLAY_INFO类型的宽度，高度，位深度
     * @throws GuestDisplayException 包含错误信息的异常
     */
    public GUEST_DISPLAY_INFO gdGetProperty() throws GuestDisplayException {

        // The initial 99 is always overwritten by the native result before it is checked.
        int responseCode = 99;
        GUEST_DISPLAY_INFO gdInfo = new GUEST_DISPLAY_INFO();
        // The zero-filled 12-byte buffer is the output area the native call fills with width,
        // height and bit.
        byte[] info = gdInfo.serialToBuffer();

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.CustLcdGetProperty(info);
                // Decoded before the code check, but gdInfo is only returned when the code is 0.
                gdInfo.serialFromBuffer(info);
                if (responseCode != 0) {
                    Log.e(TAG, "gdGetProperty:" + responseCode);
                    throw new GuestDisplayException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new GuestDisplayException(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                // UnsatisfiedLinkError means the native method could not be linked; code 100 has
                // no fixed text, so the message is "100".
                throw new GuestDisplayException(100);
            }

        }

        return gdInfo;
    }

    /**
     * 设置客显屏背光强度.<br>
     *
     * @param level 背光强度,0~10有效.
     * @throws GuestDisplayException 包含错误信息的异常
     */
    public void gdSetBrightness(int level) throws GuestDisplayException {

        int responseCode = 99;

        // The range is inclusive: 0 and 10 pass, while -1 or 11 fail with code 98 ("Parameter
        // invalid") before the lock is taken.
        if (level < 0 || level > 10) {
            throw new GuestDisplayException(98);
        }

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.CustLcdSetBrightness(level);
                if (responseCode != 0) {
                    Log.e(TAG, "gdSetBrightness:" + responseCode);
                    throw new GuestDisplayException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new GuestDisplayException(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new GuestDisplayException(100);
            }
        }

    }

    /**
     * 画背景图.<br>
     * <li>图片超出客显屏尺寸时按比例缩小，再以PNG格式发送.
     *
     * @param x      起始点横坐标
     * @param y      起始点纵坐标
     * @param bitmap 图形数据
     * @throws GuestDisplayException 包含错误信息的异常
     */
    public void gdDrawBgImg(int x, int y, Bitmap bitmap) throws GuestDisplayException {
        int responseCode = 99;

        if (bitmap == null) {
            throw new GuestDisplayException(98);
        }

        // Queries the screen size under its own lock; the lock is released before the send below,
        // so another thread's call can run in between.
        GUEST_DISPLAY_INFO gdGetProperty = this.gdGetProperty();
        int dgWidth = gdGetProperty.width;
        int dgHeight = gdGetProperty.height;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap desBitmap = null;
        // Bitmaps no larger than the screen in both dimensions are copied unscaled; that copy may
        // be the same object as bitmap, which is why the recycling step checks identity.
        if (width <= dgWidth && height <= dgHeight) {
            desBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        } else {
            float scaleX = (1.0f * dgWidth) / width;
            float scaleY = (1.0f * dgHeight) / height;
            // Example: a 1280x480 image on an 800x480 screen gives scaleX 0.625 and scaleY 1.0;
            // using 0.625 yields 800x300, so the whole picture fits.
            float scale = scaleX < scaleY ? scaleX : scaleY; // 取两个缩放值中最小的，因为这样不会切图
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            desBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true); // 这里如果设置参数为true，会多消粍一点性能，但是可以增加画质。在这里没多大影响，就设置为true.
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        desBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos); // 100,表示不压缩
        // The native call receives these PNG-encoded bytes, not raw pixels.
        byte[] img = baos.toByteArray();
        // 释放图片占用的内存空间
        if (desBitmap != null && desBitmap != bitmap && !desBitmap.isRecycled()) {
            desBitmap.recycle(); // 回收图片所占的内存
            desBitmap = null;
        }

        synchronized (mRpcClient.mLock) {
            try {
                // x and y are passed to the native side without any range check.
                responseCode = OsPaxApi.CustLcdDrawBgImg(x, y, img);
                if (responseCode != 0) {
                    Log.e(TAG, "gdDrawBgImg:" + responseCode);
                    throw new GuestDisplayException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new GuestDisplayException(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new GuestDisplayException(100);
            }
        }
    }

    /**
     * 设置客显屏背景颜色.<br>
     *
     * @param color 颜色值
     * @throws GuestDisplayException 包含错误信息的异常
     */
    public void gdDrawBgColor(int color) throws GuestDisplayException {
        int responseCode = 99;

        synchronized (mRpcClient.mLock) {
            try {
                // The color value is passed through unchanged; no validation is done here.
                responseCode = OsPaxApi.CustLcdDrawBgColor(color);
                if (responseCode != 0) {
                    Log.e(TAG, "gdDrawBgColor:" + responseCode);
                    throw new GuestDisplayException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new GuestDisplayException(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new GuestDisplayException(100);
            }
        }
    }

    /**
     * 显示文本.<br>
     * <li>可任意位置显示文本.
     *
     * @param x       起始点横坐标
     * @param y       起始点纵坐标
     * @param str     字符串
     * @param charset 编码格式，为null时使用UTF-8
     * @throws GuestDisplayException 包含错误信息的异常
     */
    public void gdDrawText(int x, int y, String str, String charset) throws GuestDisplayException {
        int responseCode = 99;

        if (str == null) {
            throw new GuestDisplayException(98);
        }

        // An unknown charset name makes getBytes throw UnsupportedEncodingException, an
        // IOException, which the catch below rethrows with its message.
        if (charset == null) {
            charset = "UTF-8";
        }

        synchronized (mRpcClient.mLock) {
            try {
                // A NUL character is appended before encoding, so the native side gets a
                // terminated string; in UTF-8, "AB" becomes the three bytes 0x41 0x42 0x00.
                responseCode = OsPaxApi.CustLcdDrawText(x, y, (str + '\0').getBytes(charset));
                if (responseCode != 0) {
                    Log.e(TAG, "gdDrawText:" + responseCode);
                    throw new GuestDisplayException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new GuestDisplayException(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new GuestDisplayException(100);
            }
        }
    }

    /**
     * 设置字体样式.<br>
     *
     * @param style  字体样式
     * @param height 文字高度
     * @throws GuestDisplayException 包含错误信息的异常
     */
    public void gdSetFont(int style, int height) throws GuestDisplayException {

        int responseCode = 99;

        synchronized (mRpcClient.mLock) {
            try {
                // Neither style nor height is checked before the call.
                responseCode = OsPaxApi.CustLcdSetFont(style, height);
                if (responseCode != 0) {
                    Log.e(TAG, "gdSetFont:" + responseCode);
                    throw new GuestDisplayException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new GuestDisplayException(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new GuestDisplayException(100);
            }
        }
    }

    /**
     * 启动手写签名板功能.<br>
     *
     * @param timeout 超时时间，不能为负数.
     * @throws GuestDisplayException 包含错误信息的异常
     */
    public void gdStartSigBoard(int timeout) throws GuestDisplayException {
        int responseCode = 99;

        // Zero passes; only negative timeouts are rejected with code 98.
        if (timeout < 0) {
            throw new GuestDisplayException(98);
        }

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.CustLcdStartSigBoard(timeout);
                if (responseCode != 0) {
                    Log.e(TAG, "gdStartSigBoard:" + responseCode);
                    throw new GuestDisplayException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new GuestDisplayException(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new GuestDisplayException(100);
            }
        }
    }

    /**
     * 获取手写签名板图形数据.<br>
     *
     * @return 图片数据
     * @throws GuestDisplayException 包含错误信息的异常
     */
    public Bitmap gdGetSigBoardImg() throws GuestDisplayException {
        int responseCode = 99;
        // One-element arrays serve as output parameters for the native call.
        int[] width = new int[1];
        int[] height = new int[1];
        // len starts at the buffer's capacity, and len[0] is afterwards used as the encoded image
        // length for decoding.
        int[] len = {384000};
        byte[] image = new byte[384000];
        Bitmap img;

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.CustLcdGetSigBoardImg(width, height, image, len);
                // Unlike the other calls, only negative codes fail here; zero or positive results
                // count as success.
                if (responseCode < 0) {
                    Log.e(TAG, "gdGetSigBoardImg:" + responseCode);
                    throw new GuestDisplayException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new GuestDisplayException(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new GuestDisplayException(100);
            }
        }

        // Decoded outside the lock from the first len[0] bytes; the width and height outputs go
        // unused, and decodeByteArray returns null if the bytes are not a decodable image.
        img = BitmapFactory.decodeByteArray(image, 0, len[0]);

        return img;
    }

    /**
     * 清除区域.<br>
     *
     * @param x      区域左上角横坐标
     * @param y      区域左上角纵坐标
     * @param width  区域宽度
     * @param height 区域高度
     * @throws GuestDisplayException 包含错误信息的异常
     */
    public void gdClearArea(int x, int y, int width, int height) throws GuestDisplayException {
        int responseCode = 99;

        synchronized (mRpcClient.mLock) {
            try {
                // Uses ExXuiClearArea rather than a CustLcd call but shares the same lock and
                // error handling.
                responseCode = OsPaxApi.ExXuiClearArea(x, y, width, height);
                if (responseCode != 0) {
                    Log.e(TAG, "gdClearArea:" + responseCode);
                    throw new GuestDisplayException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new GuestDisplayException(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new GuestDisplayException(100);
            }
        }
    }


}
