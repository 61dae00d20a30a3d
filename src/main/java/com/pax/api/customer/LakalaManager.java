/*
 * Reads system properties that describe native verification support and specification versions,
 * with fallbacks when a property is unset.
 */
package com.pax.api.customer;

import android.os.SystemProperties;
import android.text.TextUtils;

public class LakalaManager {
    public static boolean isSupportNativeVerification(){
        String strHasLKLNativeVerify = SystemProperties.get("pax.sdk.hasLKLNativeVerify");
        // Only the exact text "true" enables support; "TRUE" or "1" do not.
        if(strHasLKLNativeVerify!=null&&strHasLKLNativeVerify.equals("true")){
            return true;
        }
        return false;
    }
    public static String getNativeVerificationSPECVersion(){
        String strLKLVerifySPECVer = SystemProperties.get("pax.sdk.LKLVerifySPECVer");
        // Returns null unless the property is non-empty and native verification is also enabled.
        if (!TextUtils.isEmpty(strLKLVerifySPECVer) &&
                isSupportNativeVerification()) {
            return strLKLVerifySPECVer;
        }
        return null;
    }
    public static String getLKLSystemSPECVersion(){
        String strLKLSystemSPECVer = SystemProperties.get("pax.sdk.LKLSystemSPECVer");
        // An unset or empty property falls back to "1.0".
        if (TextUtils.isEmpty(strLKLSystemSPECVer)) {
            return "1.0";
        }

        return strLKLSystemSPECVer;
    }

}
