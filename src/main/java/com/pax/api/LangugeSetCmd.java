/*
 * Builds a print-language command: setPrintLanguage rejects n outside 0 to 128 with
 * EcrPosprintException, then encodes n.
 */
package com.pax.api;

public class LangugeSetCmd {


    public static byte[] setPrintLanguage(int n) throws EcrPosprintException {
		byte[] bytes = new byte[]{};
		if(n < 0 || n > 128) {
			throw new EcrPosprintException("Abnormal parameter");
		}
		bytes =  EncodersUtil.getBytes(bytes,n,2,1);
		return bytes;
    }


}
