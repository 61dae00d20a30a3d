/*
 * Gathers device identity into DEVICE_INFO: the platform id and model come from system properties,
 * and native OsPaxApi.getDeviceInfo fills the rest through a serialized buffer.
 */
package pax.util;

import android.os.SystemProperties;
import android.text.TextUtils;

import com.pax.api.model.DEVICE_INFO;

import java.io.IOException;

public class DevUtils {

	private static DEVICE_INFO deviceInfo = null;
	
	/**
	 * 产品信息查询接口，可支持多平台设备
	 * @return DEVICE_INFO
	 */
	public static DEVICE_INFO getDeviceInfo() {
		// Each call replaces the static deviceInfo with a new object.
		deviceInfo = new DEVICE_INFO();
		//平台ID
		deviceInfo.platformId = getPlatformId();
		//设备型号 - 例：A920
		deviceInfo.deviceType = getDeviceType();
		
		deviceInfo.isFWSupport = 0;

		byte[] buf = deviceInfo.serialToBuffer();

        try {
			int ret = OsPaxApi.getDeviceInfo(buf);

			// isFWSupport becomes 1 only when the native call returns 0; other codes, IOException
			// or a missing native library leave it 0.
			if (ret == 0) {
			    deviceInfo.serialFromBuffer(buf);
				deviceInfo.isFWSupport = 1;
			}

		}catch (IOException e){
			e.printStackTrace();
            deviceInfo.isFWSupport = 0;
		}catch (java.lang.UnsatisfiedLinkError ue){
            ue.printStackTrace();
            deviceInfo.isFWSupport = 0;
        }
		
		return deviceInfo;
	}
	
	private static String getPlatformId() {
		String boardId = SystemProperties.get("ro.platform.id");
		return boardId;
	}
	
	/**
	 * Prefers ro.product.ext-model and falls back to ro.product.model, uppercasing the result.
	 */
	private static String getDeviceType() {
		String model = SystemProperties.get("ro.product.ext-model");
		if(TextUtils.isEmpty(model)) {
			model = SystemProperties.get("ro.product.model");
		}
		return model != null ? model.toUpperCase() : "";
	}
}
