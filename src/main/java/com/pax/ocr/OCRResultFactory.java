/*
 * Turns a Bundle into an OCRResult. getOCRResult reads the "OCRResult" text and the
 * "credentialsType" int. Only type 1 is parsed, as an MRZ result; any other or missing type yields
 * null.
 */
package com.pax.ocr;

import android.os.Bundle;
import android.text.TextUtils;

import com.pax.api.ocr.OCRMRZResult;
import com.pax.api.ocr.OCRResult;

public class OCRResultFactory {
    /**
     * get MRZ result
     */
    public static OCRResult getOCRResult(Bundle bundle)
    {
        if(bundle == null)
            return null;

        OCRResult ocrRst = null;
        String ocrResult = bundle.getString("OCRResult");
        int credentialsType = bundle.getInt("credentialsType", -1);
        if(credentialsType == 1)
        {
            ocrRst = parseMRZResult(ocrResult);
            ocrRst.credentialsType = credentialsType;
        }
        return ocrRst;
    }

    /**
     * parse MRZ result
     */
    private static OCRResult parseMRZResult(String ocrResult)
    {
        OCRMRZResult ocrRst = new OCRMRZResult();
        if(TextUtils.isEmpty(ocrResult)){
            return ocrRst;
        }

        // Each comma-separated entry is cut after its first colon, so temp ends up holding only
        // values: "sex:M" becomes "M". Entry 0 is never used.
        String[] temp = ocrResult.split(",");
        String key,value;
        for( int i=0; i < temp.length; i ++ )
        {
            key = temp[i].substring(0, temp[i].indexOf(":"));
            value = temp[i].substring(key.length()+1, temp[i].length());
            temp[i] = value;
        }
        ocrRst.setMRZ1(temp[1]);
        ocrRst.setMRZ2(temp[2]);
        ocrRst.setPassportType(temp[3]);
        ocrRst.setPassportNo(temp[4]);
        ocrRst.setLocalName(temp[5]);
        ocrRst.setEnglishName(temp[6]);
        ocrRst.setSex(temp[7]);
        // The first two characters of the birth-date value are dropped, so "19900101" becomes
        // "900101".
        ocrRst.setBirthDate(temp[8].substring(2, temp[8].length()));
        ocrRst.setExpireDate(temp[9]);
        ocrRst.setSignCountryCode(temp[10]);
        ocrRst.setFamilyName(temp[11]);
        ocrRst.setGivenName(temp[12]);
        ocrRst.setNationalCode(temp[13]);
        // The error number is optional and is set only when a fifteenth entry exists.
        if(temp.length>14)
            ocrRst.setErrorNo(temp[14]);
        return ocrRst;
    }
}
