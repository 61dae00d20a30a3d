/*
 * Builds a device description once, from system properties and, when the native layer answers, a
 * firmware query, then caches it in a static field for all later calls.
 */
package pax.util;

import android.os.SystemProperties;

import com.pax.api.model.DEVICE_INFO;

import java.io.IOException;

public class DevUtils {
    private static DEVICE_INFO deviceInfo;

    public static DEVICE_INFO getDeviceInfo(){
        if(deviceInfo != null)
        {
            return deviceInfo;
        }

        // The object is cached before the native query, so later calls return it unchanged even
        // when that query failed and isFWSupport stayed 0.
        deviceInfo = new DEVICE_INFO();
        deviceInfo.platformId = getPlatformId();
        deviceInfo.deviceType = getDeviceType();
        deviceInfo.isFWSupport = 0;

        // The struct is serialized into a buffer that OsPaxApi.getDeviceInfo fills; only a return
        // of 0 copies the buffer back into the fields and marks firmware support.
        byte[] arr = deviceInfo.serialToBuffer();
        int ret = -1;
        try {
            ret = OsPaxApi.getDeviceInfo(arr);
            if(ret == 0)
            {
                deviceInfo.serialFromBuffer(arr);
                deviceInfo.isFWSupport = 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            deviceInfo.isFWSupport = 0;
        }catch (UnsatisfiedLinkError e){
            e.printStackTrace();
            deviceInfo.isFWSupport = 0;
        }

        return deviceInfo;
    }

    private static String getPlatformId(){
        String result = SystemProperties.get("ro.platform.id");
        return result;
    }

    private static String getDeviceType(){
        String result = SystemProperties.get("ro.product.model");
        if(result != null)
            result = result.toUpperCase();
        else
            result = "";

        return result;
    }
}
