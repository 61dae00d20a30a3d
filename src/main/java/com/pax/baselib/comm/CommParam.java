/*
 * Keeps the communication settings for the whole process in static strings behind a lazily created
 * accessor object. Every value, numeric ones included, is stored as text; CommModem parses the
 * modem and timeout values with Integer.parseInt when it needs them. A setter therefore accepts
 * any string, and bad input only shows up where the value is parsed. Because all the fields are
 * static, every CommParam reference shares one set of values, and the defaults below apply until a
 * setter replaces them.
 */
package com.pax.baselib.comm;

public class CommParam {

    /**
     * Labels for the communication type held in mCommType; the LAN label is the default.
     */
    public static final String COMMTYPE_MODEM = "MODEM";
    public static final String COMMTYPE_GPRS = "GPRS";
    public static final String COMMTYPE_CDMA = "CDMA";
    public static final String COMMTYPE_LAN = "以太网";
    public static final String COMMTYPE_WIFI = "WIFI";

    /**
     * Flag strings for yes/no settings, as used by mLanDhcp, which defaults to NO.
     */
    public static final String YES = "Y";
    public static final String NO = "N";

    /**
     * The object has no fields of its own and only routes calls to the static values.
     */
    private static CommParam mCommParam = null;

    private static String tpdu = "0";

    /**
     * Seconds as text; CommModem.recv multiplies the parsed value by 1000 to set its receive
     * deadline.
     */
    private static String mCommTimeOut = "60";

    private static String mCommType = COMMTYPE_LAN;

    /**
     * GPRS settings; CommModem reads none of them.
     */
    private static String mGprsTelNo = "0";
    private static String mGprsApn = "CMNET";
    private static String mGprsUser = "";
    private static String mGprsPasswd = "";
    private static String mGprsSimPin = "";
    private static String mGprsAuth = "";
    private static String mGprsLoginTimeOut = "60";
    private static String mGprsHostIp = "0.0.0.0";
    private static String mGprsHostPort = "0";
    private static String mGprsDomainName = "";

    /**
     * LAN settings; CommModem reads none of them either.
     */
    private static String mLanDhcp = NO;
    private static String mLanLocalIp = "0.0.0.0";
    private static String mLanSubNetMask = "255.255.0.0";
    private static String mLanGateWay = "0.0.0.0";
    private static String mLanDNS1 = "0.0.0.0";
    private static String mLanDNS2 = "0.0.0.0";
    private static String mLanHostIp = "0.0.0.0";
    private static String mLanHostPort = "0";


    //modem
    private static String mModemTelNo1 = "00000000";
    /**
     * The three numbers CommModem dials in order, each preceded by mModemPabx and the pause
     * commas.
     */
    private static String mModemTelNo2 = "00000000";
    private static String mModemTelNo3 = "00000000";
    private static String mModemPabx = "00000000";
    /**
     * Number of commas between the prefix and each number: "1" gives one comma and "0" gives none.
     */
    private static String mModemPabxDelay = "1";
    /**
     * Not read by CommModem.connect, unlike the modem values around it.
     */
    private static String mModemLevel = "11";
    /**
     * These values and the ones down to mModemAsyncMode are each parsed and cast to a byte in
     * connect, so they must be decimal integers, and anything above 127 turns negative after the
     * cast.
     */
    private static String mModemDp = "0";
    private static String mModemChdt = "0";
    private static String mModemDt1 = "40";
    private static String mModemDt2 = "10";
    private static String mModemHt = "100";
    private static String mModemWt = "10";
    /**
     * Goes into the dial parameters and is also tested by recv: with bit 0x80 set, recv reads byte
     * by byte.
     */
    private static String mModemByteSetUp = "4";
    private static String mModemReDialTimes = "1";
    private static String mModemTimeOut = "7";
    private static String mModemAsyncMode = "0";


    /**
     * Not synchronized; if two threads race on the first call, each may get its own object, but
     * both read and write the same static fields.
     */
    public static CommParam getInstance() {
        if (mCommParam == null) {
            mCommParam = new CommParam();
        }
        return mCommParam;
    }

    public String getTpdu() {
        return tpdu;
    }

    /**
     * The setters assign static fields, so a change is seen through every CommParam reference.
     */
    public void setTpdu(String tpdu) {
        this.tpdu = tpdu;
    }

    public String getCommTimeOut() {
        return mCommTimeOut;
    }

    /**
     * Must remain a decimal integer string, because recv parses it on every call and a bad value
     * makes recv throw NumberFormatException.
     */
    public void setCommTimeOut(String mCommTimeOut) {
        this.mCommTimeOut = mCommTimeOut;
    }

    public String getCommType() {
        return mCommType;
    }

    public void setCommType(String mCommType) {
        this.mCommType = mCommType;
    }

    public String getGprsTelNo() {
        return mGprsTelNo;
    }

    public void setGprsTelNo(String mGprsTelNo) {
        this.mGprsTelNo = mGprsTelNo;
    }

    public String getGprsApn() {
        return mGprsApn;
    }

    public void setGprsApn(String mGprsApn) {
        this.mGprsApn = mGprsApn;
    }

    public String getGprsUser() {
        return mGprsUser;
    }

    public void setGprsUser(String mGprsUser) {
        this.mGprsUser = mGprsUser;
    }

    public String getGprsPasswd() {
        return mGprsPasswd;
    }

    public void setGprsPasswd(String mGprsPasswd) {
        this.mGprsPasswd = mGprsPasswd;
    }

    public String getGprsSimPin() {
        return mGprsSimPin;
    }

    public void setGprsSimPin(String mGprsSimPin) {
        this.mGprsSimPin = mGprsSimPin;
    }

    public String getGprsAuth() {
        return mGprsAuth;
    }

    public void setGprsAuth(String mGprsAuth) {
        this.mGprsAuth = mGprsAuth;
    }

    public String getGprsLoginTimeOut() {
        return mGprsLoginTimeOut;
    }

    public void setGprsLoginTimeOut(String mGprsLoginTimeOut) {
        this.mGprsLoginTimeOut = mGprsLoginTimeOut;
    }

    public String getGprsHostIp() {
        return mGprsHostIp;
    }

    public void setGprsHostIp(String mGprsHostIp) {
        this.mGprsHostIp = mGprsHostIp;
    }

    public String getGprsHostPort() {
        return mGprsHostPort;
    }

    public void setGprsHostPort(String mGprsHostPort) {
        this.mGprsHostPort = mGprsHostPort;
    }

    public String getGprsDomainName() {
        return mGprsDomainName;
    }

    public void setGprsDomainName(String mGprsDomainName) {
        this.mGprsDomainName = mGprsDomainName;
    }

    public String getLanDhcp() {
        return mLanDhcp;
    }

    public void setLanDhcp(String mLanDhcp) {
        this.mLanDhcp = mLanDhcp;
    }

    public String getLanLocalIp() {
        return mLanLocalIp;
    }

    public void setLanLocalIp(String mLanLocalIp) {
        this.mLanLocalIp = mLanLocalIp;
    }

    public String getLanSubNetMask() {
        return mLanSubNetMask;
    }

    public void setLanSubNetMask(String mLanSubNetMask) {
        this.mLanSubNetMask = mLanSubNetMask;
    }

    public String getLanGateWay() {
        return mLanGateWay;
    }

    public void setLanGateWay(String mLanGateWay) {
        this.mLanGateWay = mLanGateWay;
    }

    public String getLanDNS1() {
        return mLanDNS1;
    }

    public void setLanDNS1(String mLanDNS1) {
        this.mLanDNS1 = mLanDNS1;
    }

    public String getLanDNS2() {
        return mLanDNS2;
    }

    public void setLanDNS2(String mLanDNS2) {
        this.mLanDNS2 = mLanDNS2;
    }

    public String getLanHostIp() {
        return mLanHostIp;
    }

    public void setLanHostIp(String mLanHostIp) {
        this.mLanHostIp = mLanHostIp;
    }

    public String getLanHostPort() {
        return mLanHostPort;
    }

    public void setLanHostPort(String mLanHostPort) {
        this.mLanHostPort = mLanHostPort;
    }

    public String getModemTelNo1() {
        return mModemTelNo1;
    }

    /**
     * New numbers take effect on the next connect, which rebuilds the dial string each time.
     */
    public void setModemTelNo1(String mModemTelNo1) {
        this.mModemTelNo1 = mModemTelNo1;
    }

    public String getModemTelNo2() {
        return mModemTelNo2;
    }

    public void setModemTelNo2(String mModemTelNo2) {
        this.mModemTelNo2 = mModemTelNo2;
    }

    public String getModemTelNo3() {
        return mModemTelNo3;
    }

    public void setModemTelNo3(String mModemTelNo3) {
        this.mModemTelNo3 = mModemTelNo3;
    }

    public String getModemPabx() {
        return mModemPabx;
    }

    public void setModemPabx(String mModemPabx) {
        this.mModemPabx = mModemPabx;
    }

    public String getModemPabxDelay() {
        return mModemPabxDelay;
    }

    /**
     * Read again on each connect to rebuild the pause string; a non-numeric value makes connect
     * fail.
     */
    public void setModemPabxDelay(String mModemPabxDelay) {
        this.mModemPabxDelay = mModemPabxDelay;
    }

    public String getModemLevel() {
        return mModemLevel;
    }

    public void setModemLevel(String mModemLevel) {
        this.mModemLevel = mModemLevel;
    }

    public String getModemDp() {
        return mModemDp;
    }

    public void setModemDp(String mModemDp) {
        this.mModemDp = mModemDp;
    }

    public String getModemChdt() {
        return mModemChdt;
    }

    public void setModemChdt(String mModemChdt) {
        this.mModemChdt = mModemChdt;
    }

    public String getModemDt1() {
        return mModemDt1;
    }

    public void setModemDt1(String mModemDt1) {
        this.mModemDt1 = mModemDt1;
    }

    public String getModemDt2() {
        return mModemDt2;
    }

    public void setModemDt2(String mModemDt2) {
        this.mModemDt2 = mModemDt2;
    }

    public String getModemHt() {
        return mModemHt;
    }

    public void setModemHt(String mModemHt) {
        this.mModemHt = mModemHt;
    }

    public String getModemWt() {
        return mModemWt;
    }

    public void setModemWt(String mModemWt) {
        this.mModemWt = mModemWt;
    }

    public String getModemByteSetUp() {
        return mModemByteSetUp;
    }

    /**
     * recv reads this value on every call, so changing it between connect and recv switches the
     * receive mode without redialling.
     */
    public void setModemByteSetUp(String mModemByteSetUp) {
        this.mModemByteSetUp = mModemByteSetUp;
    }

    public String getModemReDialTimes() {
        return mModemReDialTimes;
    }

    public void setModemReDialTimes(String mModemReDialTimes) {
        this.mModemReDialTimes = mModemReDialTimes;
    }

    public String getModemTimeOut() {
        return mModemTimeOut;
    }

    public void setModemTimeOut(String mModemTimeOut) {
        this.mModemTimeOut = mModemTimeOut;
    }

    /**
     * Only connect uses this value, placing it in COMM_PARA.AsMode; recv picks its mode from the
     * byte-setup value instead.
     */
    public String getModemAsyncMode() {
        return mModemAsyncMode;
    }

    public void setModemAsyncMode(String mModemAsyncMode) {
        this.mModemAsyncMode = mModemAsyncMode;
    }
}
