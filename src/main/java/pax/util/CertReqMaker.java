/*
 * Builds a PEM certificate signing request for a key pair held in the PED. genCertReq parses the
 * DN string into a map, and fillCertReqBody reads the public key at pubKeyIdx into a
 * CERT_REQ_BODY. buildCertReqBody then assembles that body from serial, subject and key blocks.
 * The body is hashed with SHA-256, padded into a 256-byte block and sent to pedRsaRecover with the
 * private key index, and the output becomes the signature. buildReq wraps body, algorithm block
 * and signature under one length header, and the result is Base64-encoded between BEGIN and END
 * lines.
 */
package pax.util;

import android.util.Base64;

import com.pax.api.PedException;
import com.pax.api.PedManager;
import com.pax.api.model.ST_RSA_KEY;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields of its own, so each genCertReq call builds fresh objects and an instance can be
 * reused.
 */
public class CertReqMaker {
	
	private void log(String msg) {
		PaxUtil.log("CertReqMaker", msg);
	}

	/**
	 * Filled by fillCertReqBody, where subject_cn receives the DN's C value; checkCertReq turns
	 * every missing string into an empty one before the builders read lengths.
	 */
	class CERT_REQ_BODY {
		byte body_serial[];
		String subject_cn;
		String subject_prov;
		String subject_city;
		String subject_org;
		String subject_org_un;
		String subject_common_name;
		String subject_email;
		
		byte[] public_key_mod;
		byte[] public_key_exp;
	}

	/**
	 * Collects the three signed parts for buildReq, which writes the tag and total length into the
	 * 4-byte header.
	 */
	private class CERT_REQ {
		byte[] header = new byte[4];
		byte[] body;
		byte[] signAlg;
		byte[] signData;
	}
	
	/**
	 * Takes the destination first, like C memcpy, which is the reverse of System.arraycopy;
	 * swapping arguments would copy the wrong way.
	 */
	private void memcpy(byte[] dst, int dst_index, byte[] src, int src_index, int copy_len) {
		System.arraycopy(src, src_index, dst, dst_index, copy_len);
	}
	
	/**
	 * Big-endian split used for the two-byte length fields, e.g. 347 (0x015B) gives {0x01, 0x5B}.
	 */
	private byte[] shortToByteArray(short a) {
		byte[] ret = new byte[2];
		ret[0] = (byte) ((a >> 8) & 0xff);
		ret[1] = (byte) (a & 0xff);
		return ret;
	}
	
	/**
	 * Lays out 256 bytes: bytes 0-1 are 00 01, bytes 2-203 keep the 0xff fill, the 20-byte MARK
	 * starts at 0xcc (204), and a 32-byte hash fills 224-255, so the hash must be exactly 32
	 * bytes.
	 */
	private byte[] BuildPKCS1Padding(byte[] hash) {
		byte[] out = new byte[256];
		byte[] MARK = { 0x00,0x30,0x31,0x30,0x0d,0x06,0x09,0x60,(byte) 0x86,0x48,0x01,0x65,0x03,0x04,0x02,0x01,0x05,0x00,0x04,0x20 };
		
		Arrays.fill(out, (byte) 0xff);
		ByteBuffer bb = ByteBuffer.wrap(out);
		bb.put((byte) 0x00);
		bb.put((byte) 0x01);
		bb.position(0xcc);
		bb.put(MARK);
		bb.put(hash);
		return bb.array();
	}
	
	/**
	 * Returns null only when SHA-256 is unavailable, and BuildPKCS1Padding cannot accept that
	 * null.
	 */
	private byte[] getSHA256Java(byte[] data) {
		byte[] ret;
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest
					.getInstance("SHA-256");
			messageDigest.update(data);
			ret = messageDigest.digest();
			return ret;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Splits a DN such as
	 * C=123,ST=23,L=sdfa,O=sdf,OU=dfghdfghd,CN=dfasdf,E=dfds
	 * into its key/value pairs.
	 * @param dn distinguished name
	 * @return map of attribute name to value
	 */
	private Map<String, String> parseDN(String dn) {
		Map<String, String> map = new HashMap<String, String>();
		// Splits on every comma and every '=', so an item without exactly one '=' is skipped, a
		// repeated key keeps its last value, and spaces are kept, making "C=US, ST=X" yield key "
		// ST", which fillCertReqBody never looks up.
		String[] arrs = dn.split(",");
		for(int i=0; i<arrs.length; i++){
			String item = arrs[i];
			String[] keyValues = item.split("=");
			if(keyValues.length==2) {
				map.put(keyValues[0], keyValues[1]);
			}
		}
		return map;
	}
	
	/**
	 * Replaces null with empty so buildIssuerOrSubject can call length() on each attribute; an
	 * empty attribute is then left out of the subject.
	 */
	private void checkCertReq(CERT_REQ_BODY crb) {
		if(crb.subject_cn==null) crb.subject_cn = "";
		if(crb.subject_prov==null) crb.subject_prov = "";
		if(crb.subject_city==null) crb.subject_city = "";
		if(crb.subject_org==null) crb.subject_org = "";
		if(crb.subject_org_un==null) crb.subject_org_un = "";
		if(crb.subject_common_name==null) crb.subject_common_name = "";
		if(crb.subject_email==null) crb.subject_email = "";
	}
	
	private CERT_REQ_BODY fillCertReqBody(byte pubKeyIdx, Map<String, String> map) throws PedException {
		CERT_REQ_BODY crb = new CERT_REQ_BODY();
		// A one-byte serial left at zero, which buildBodyBase emits as 02 01 00.
		crb.body_serial = new byte[1];
		// Keys C, ST, L, O, OU, CN and E fill the subject fields; a key absent from the map yields
		// null here.
		crb.subject_cn = map.get("C");
		crb.subject_prov = map.get("ST");
		crb.subject_city = map.get("L");
		crb.subject_org = map.get("O");
		crb.subject_org_un = map.get("OU");
		crb.subject_common_name = map.get("CN");
		crb.subject_email = map.get("E");
		checkCertReq(crb);
		
		// A PedException here ends genCertReq before anything is signed.
		ST_RSA_KEY pubKey = PedManager.getInstance().pedReadRsaKey(pubKeyIdx);
		// aucModulus holds the modulus right-aligned in 512 bytes, so for a 2048-bit key the 256
		// bytes are read from offset 256; buildPubKey's fixed headers need exactly this 256-byte
		// size.
		crb.public_key_mod = new byte[pubKey.iModulusLen / 8];
		
		// Copy the modulus
		memcpy(crb.public_key_mod, 0, pubKey.aucModulus, (512 - crb.public_key_mod.length), (crb.public_key_mod.length));

        // Force Correct Exponent Len Here
		crb.public_key_exp = new byte[3];
        // Keeps only the last three bytes of the right-aligned exponent, matching the fixed length
        // 3 that buildPubKey writes.
        memcpy(crb.public_key_exp, 0, pubKey.aucExponent, pubKey.aucExponent.length-3, 3);
		log("public_key_mod:"+pubKey.aucModulus);
		log("public_key_mod:"+pubKey.iModulusLen);
		log("public_key_mod:"+pubKey.aucExponent);
		log("public_key_exp:"+pubKey.iExponentLen);
        
		return crb;
	}
	
	/**
	 * Returns tag 02, the serial length and the serial, i.e. 2 + serial.length bytes; serials over
	 * 30 bytes overflow the 32-byte buffer.
	 */
	private byte[] buildBodyBase(byte[] serial) {
		//serial
		byte[] TMP = new byte[32];
		ByteBuffer bb = ByteBuffer.wrap(TMP);
		bb.put((byte) 0x02);
		bb.put((byte) serial.length);
		bb.put(serial);
		byte[] out = new byte[2+serial.length];
		memcpy(out, 0, TMP, 0, out.length);
		return out;
	}
	
	/**
	 * Writes outer tag 0x31 and length, inner 0x30 and length, the 5-byte MARK, string tag 0x13
	 * with the text length, then the text. For "US" the outer length is 2+5+2+2 = 11 and 13 bytes
	 * are returned; text over 21 characters overflows the 32-byte TMP and put throws
	 * BufferOverflowException.
	 */
	private byte[] buildCN(String cn) {
		byte[] MARK = { 0x06,0x03,0x55,0x04,0x06 };
		byte[] TMP = new byte[32];
		ByteBuffer bb = ByteBuffer.wrap(TMP);
		bb.put((byte) 0x31);
		bb.put((byte) (2 + MARK.length + 2 + cn.length()));
		bb.put((byte) 0x30);
		bb.put((byte) (MARK.length + 2 + cn.length()));
		bb.put(MARK);
		bb.put((byte) 0x13);
		bb.put((byte) cn.length());
		bb.put(cn.getBytes());
		// TMP[1] is the outer length just written, so the copy keeps both tag bytes plus contents.
		byte[] out = new byte[2+TMP[1]];
		memcpy(out, 0, TMP, 0, out.length);
		return out;
	}
	
	/**
	 * Same layout as buildCN with string tag 0x0c and the same 21-character limit.
	 */
	private byte[] buildST(String st) {
		byte[] MARK = { 0x06,0x03,0x55,0x04,0x08 };
		byte[] TMP = new byte[32];
		ByteBuffer bb = ByteBuffer.wrap(TMP);
		bb.put((byte) 0x31);
		bb.put((byte) (2 + MARK.length + 2 + st.length()));
		bb.put((byte) 0x30);
		bb.put((byte) (MARK.length + 2 + st.length()));
		bb.put(MARK);
		bb.put((byte) 0x0c);
		bb.put((byte) st.length());
		bb.put(st.getBytes());
		byte[] out = new byte[2+TMP[1]];
		memcpy(out, 0, TMP, 0, out.length);
		return out;
	}
	
	/**
	 * Same layout and limit as buildST, differing only in the last MARK byte.
	 */
	private byte[] buildL(String ct) { //city
		byte[] MARK = { 0x06,0x03,0x55,0x04,0x07 };
		byte[] TMP = new byte[32];
		ByteBuffer bb = ByteBuffer.wrap(TMP);
		bb.put((byte) 0x31);
		bb.put((byte) (2 + MARK.length + 2 + ct.length()));
		bb.put((byte) 0x30);
		bb.put((byte) (MARK.length + 2 + ct.length()));
		bb.put(MARK);
		bb.put((byte) 0x0c);
		bb.put((byte) ct.length());
		bb.put(ct.getBytes());
		byte[] out = new byte[2+TMP[1]];
		memcpy(out, 0, TMP, 0, out.length);
		return out;
	}	
	
	/**
	 * Same as buildST apart from the MARK.
	 */
	private byte[] buildOrg(String org) {
		byte[] MARK = { 0x06,0x03,0x55,0x04,0x0a };
		byte[] TMP = new byte[32];
		ByteBuffer bb = ByteBuffer.wrap(TMP);
		bb.put((byte) 0x31);
		bb.put((byte) (2 + MARK.length + 2 + org.length()));
		bb.put((byte) 0x30);
		bb.put((byte) (MARK.length + 2 + org.length()));
		bb.put(MARK);
		bb.put((byte) 0x0c);
		bb.put((byte) org.length());
		bb.put(org.getBytes());
		byte[] out = new byte[2+TMP[1]];
		memcpy(out, 0, TMP, 0, out.length);
		return out;
	}
	
	private byte[] buildCommonName(String name) {
		byte[] MARK = { 0x06,0x03,0x55,0x04,0x03 };
		byte[] TMP = new byte[32];
		ByteBuffer bb = ByteBuffer.wrap(TMP);
		bb.put((byte) 0x31);
		bb.put((byte) (2 + MARK.length + 2 + name.length()));
		bb.put((byte) 0x30);
		bb.put((byte) (MARK.length + 2 + name.length()));
		bb.put(MARK);
		bb.put((byte) 0x0c);
		bb.put((byte) name.length());
		bb.put(name.getBytes());
		byte[] out = new byte[2+TMP[1]];
		memcpy(out, 0, TMP, 0, out.length);
		return out;
	}
	
	private byte[] buildUnitName(String name) {
		byte[] MARK = { 0x06,0x03,0x55,0x04,0x0b };
		byte[] TMP = new byte[32];
		ByteBuffer bb = ByteBuffer.wrap(TMP);
		bb.put((byte) 0x31);
		bb.put((byte) (2 + MARK.length + 2 + name.length()));
		bb.put((byte) 0x30);
		bb.put((byte) (MARK.length + 2 + name.length()));
		bb.put(MARK);
		bb.put((byte) 0x0c);
		bb.put((byte) name.length());
		bb.put(name.getBytes());
		byte[] out = new byte[2+TMP[1]];
		memcpy(out, 0, TMP, 0, out.length);
		return out;
	}
	
	/**
	 * Uses an 11-byte MARK, string tag 0x16 and a 64-byte buffer, so text of up to 47 characters
	 * fits (4+11+2+47 = 64).
	 */
	private byte[] buildEmail(String email) {
		byte[] MARK = { 0x06,0x09,0x2a,(byte) 0x86,0x48,(byte) 0x86,(byte) 0xf7,0x0d,0x01,0x09,0x01 };
		byte[] TMP = new byte[64];
		ByteBuffer bb = ByteBuffer.wrap(TMP);
		bb.put((byte) 0x31);
		bb.put((byte) (2 + MARK.length + 2 + email.length()));
		bb.put((byte) 0x30);
		bb.put((byte) (MARK.length + 2 + email.length()));
		bb.put(MARK);
		bb.put((byte) 0x16);
		bb.put((byte) email.length());
		bb.put(email.getBytes());
		byte[] out = new byte[2+TMP[1]];
		memcpy(out, 0, TMP, 0, out.length);
		return out;
	}	
	
	/**
	 * Concatenates attributes in the fixed order C, ST, L, O, OU, CN, E under one 0x30 header; an
	 * empty value skips its builder and adds no bytes.
	 */
	private byte[] buildIssuerOrSubject(String contryName, String provName, String cityName, String orgName,
			String unitName, String commonName, String email) {
		byte[] TMP = new byte[512];
		byte[] CN = contryName.length()>0 ? buildCN(contryName) : contryName.getBytes();
		byte[] PROV = provName.length()>0 ? buildST(provName) : provName.getBytes();
		byte[] CITY = cityName.length()>0 ? buildL(cityName) : cityName.getBytes();
		byte[] ORG = orgName.length()>0 ? buildOrg(orgName) : orgName.getBytes();
		byte[] UNIT = unitName.length()>0 ? buildUnitName(unitName) : unitName.getBytes();
		byte[] COMNAME = commonName.length()>0 ? buildCommonName(commonName) : commonName.getBytes();
		byte[] EMAIL = email.length()>0 ? buildEmail(email) : email.getBytes();
		
		int all_len = CN.length+PROV.length+CITY.length+ORG.length+UNIT.length+COMNAME.length+EMAIL.length;
		int index = 0;
		byte[] out;
		TMP[index++] = 0x30;
		// Totals under 0x7f take one length byte, larger ones 0x81 plus one byte: with all_len 200
		// the header is 30 81 C8 and 203 bytes are returned.
		if (all_len < 0x7f) {
			TMP[index++] = (byte) all_len;
		} else {
			TMP[index++] = (byte) 0x81;
			TMP[index++] = (byte) all_len;
		}
		ByteBuffer bb = ByteBuffer.wrap(TMP);
		bb.position(index);
		bb.put(CN);
		bb.put(PROV);
		bb.put(CITY);
		bb.put(ORG);
		bb.put(UNIT);
		bb.put(COMNAME);
		bb.put(EMAIL);
		// index is 2 or 3 depending on the length form taken, so the output spans header plus
		// contents.
		int sum = index+all_len;
		out = new byte[sum];
		memcpy(out, 0, TMP, 0, out.length);
		return out;
	}
	
	/**
	 * Writes the fixed headers, the modulus, then 02 03 and the three exponent bytes. The length
	 * fields in MARK and MARK2 fit only a 256-byte modulus: 15 + 14 + 256 + 5 = 290 bytes follow
	 * MARK, giving 294 bytes in all.
	 */
	private byte[] buildPubKey(byte[] pubMod, byte[] pubExp) {
		byte[] TMP = new byte[512];
		byte[] MARK = { 0x30,(byte) 0x82,0x01,0x22 };
		byte[] MARK1 = { 0x30,0x0d,0x06,0x09,0x2a,(byte) 0x86,0x48,(byte) 0x86,(byte) 0xf7,0x0d,0x01,0x01,0x01,0x05,0x00 };
		byte[] MARK2 = { 0x03,(byte) 0x82,0x01,0x0f,0x00,0x30,(byte) 0x82,0x01,0x0a,0x02,(byte) 0x82,0x01,0x01,0x00 };
		ByteBuffer bb = ByteBuffer.wrap(TMP);
		bb.put(MARK);
		bb.put(MARK1);
		bb.put(MARK2);
		bb.put(pubMod);
		byte[] exp = new byte[5];
		exp[0] = 0x02;
		exp[1] = 0x03;
		memcpy(exp, 2, pubExp, 0, 3);
		bb.put(exp);
		byte[] out = new byte[MARK.length + MARK1.length + MARK2.length + pubMod.length + exp.length];
		memcpy(out, 0, TMP, 0, out.length);
		return out;
	}
	
	/**
	 * Always uses the two-byte length form; e.g. 3 + 60 + 294 = 357 (0x0165) gives 361 bytes.
	 * genCertReq hashes this exact array and also embeds it, so what is signed matches what is
	 * sent.
	 */
	private byte[] buildCertReqBody(CERT_REQ_BODY cb) {
		byte[] bodyBase = buildBodyBase(cb.body_serial);
		byte[] subject = buildIssuerOrSubject(cb.subject_cn, cb.subject_prov, cb.subject_city, cb.subject_org,
				cb.subject_org_un, cb.subject_common_name, cb.subject_email);
		byte[] pubkey = buildPubKey(cb.public_key_mod, cb.public_key_exp);
		short totalLen = (short) (bodyBase.length + subject.length + pubkey.length);
		byte[] lens = shortToByteArray(totalLen);
		byte[] out = new byte[4+totalLen];
		ByteBuffer bb = ByteBuffer.wrap(out);
		bb.put(new byte[] { 0x30, (byte)0x82 });
		bb.put(lens);
		bb.put(bodyBase);
		bb.put(subject);
		bb.put(pubkey);
		return out;
	}
	
	private byte[] getPaddingHash256(byte[] in) {
		byte[] hash = getSHA256Java(in);
		return BuildPKCS1Padding(hash);
	}
	
	/**
	 * Prefixes a fixed 5-byte header whose length field counts one zero byte plus 256 signature
	 * bytes, so sgn must be 256 bytes long.
	 */
	private byte[] buildSignData(byte[] sgn) {
		byte[] MARK = { 0x03,(byte) 0x82,0x01,0x01,0x00 };
		byte[] out = new byte[MARK.length + sgn.length];
		memcpy(out, 0, MARK, 0, MARK.length);
		memcpy(out, MARK.length, sgn, 0, sgn.length);
		return out;
	}
	
	/**
	 * A constant algorithm block that buildReq places between body and signature.
	 */
	private byte[] buildSignAlg() {
		byte[] MARK = { 0x30,0x0D,0x06,0x09,0x2A,(byte) 0x86,0x48,(byte) 0x86,(byte) 0xF7,0x0D,0x01,0x01,0x0B,0x05,0x00 };
		return MARK;
	}
	
	/**
	 * The output is 4 header bytes plus body, algorithm block and signature, written in that
	 * order.
	 */
	private byte[] buildReq(CERT_REQ cert) {
		// Length of Body, Signature Algorithm and Signature
        short bodyLen = (short) (cert.body.length + cert.signAlg.length + cert.signData.length);
        byte[] sLen = shortToByteArray(bodyLen);
        
        // Build Tags and Length
        cert.header[0] = 0x30;
        cert.header[1] = (byte) 0x82;

        // Insert Length
        cert.header[2] = sLen[0];
        cert.header[3] = sLen[1];
        byte[] out = new byte[cert.header.length + bodyLen];
        ByteBuffer bb = ByteBuffer.wrap(out);
        bb.put(cert.header);
        bb.put(cert.body);
        bb.put(cert.signAlg);
        bb.put(cert.signData);
		return out;
	}

	/** 
	 * 生成证书申请文件
	 * @param pubKeyIdx index of the RSA public key
	 * @param pvkKeyIdx index of the RSA private key used for signing
	 * @param DN distinguished name of the subject
	 * @return PEM encoded certificate request
     * @throws PedException 
	 */
	public String genCertReq(byte pubKeyIdx, byte pvkKeyIdx, String DN) throws PedException {
		byte RSAKeyIndex = pvkKeyIdx;
		Map<String, String> map = parseDN(DN);
		CERT_REQ_BODY cb = fillCertReqBody(pubKeyIdx, map);
		
		byte[] body = buildCertReqBody(cb);
		byte[] hash256 = getPaddingHash256(body);
		log("hash256:"+Arrays.toString(hash256));
		// The PED applies the private key at pvkKeyIdx to the padded block, and the raw result
		// serves as the signature.
		PedManager.RsaRecoverOutput output = PedManager.getInstance().pedRsaRecover(RSAKeyIndex, hash256);
		byte[] sign = output.pucData;
		byte[] signData = buildSignData(sign);
        byte[] signAlg = buildSignAlg();
		
        CERT_REQ req = new CERT_REQ();
        req.body = body;
        req.signAlg = signAlg;
        req.signData = signData;
        byte[] finalData = buildReq(req);
		String csrStr = "-----BEGIN CERTIFICATE REQUEST-----\n";
		// Base64.DEFAULT wraps lines and ends with a newline, so the END line starts on a line of
		// its own.
		csrStr += new String(Base64.encode(finalData, Base64.DEFAULT));
		csrStr += "-----END CERTIFICATE REQUEST-----\n";
		return csrStr;
	}

}
