package com.pax.api;

import android.os.SystemClock;
import android.util.Log;

import com.pax.api.model.ST_FONT;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * Singleton wrapper over OsPaxApi. Every native call runs inside synchronized (mRpcClient.mLock),
 * so calls that go through the shared RpcClient never overlap. An IOException is rethrown as a
 * String-built BaseSystemException (CONN_ERROR or NO_SUPPORT_ERROR text), and an
 * UnsatisfiedLinkError becomes NO_SUPPORT_ERROR.
 */
public class BaseSystemManager {
    private static final String TAG = "BaseSystemManager";
    private RpcClient mRpcClient;
    private static BaseSystemManager uniqueInstance = null;

    /**
     * If RpcClient cannot be obtained, construction fails with CONN_ERROR and no instance is
     * stored. The manager registers with RpcClient only after mRpcClient is set, and finalize()
     * undoes this registration.
     */
    private BaseSystemManager() throws BaseSystemException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new BaseSystemException(BaseSystemException.CONN_ERROR);
        }
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Created on first call and reused until finalize() resets uniqueInstance.
     */
    public static synchronized BaseSystemManager getInstance() throws BaseSystemException {
        if (uniqueInstance == null) {
            uniqueInstance = new BaseSystemManager();
        }
        return uniqueInstance;
    }

    /**
     * Writes each nibble as a decimal number, high nibble first. For example, 0x25 gives "25", and
     * n bytes give 2n characters when every nibble is 0 to 9.
     */
    private String bcd2Str(byte[] bytes) {
        StringBuffer temp = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            temp.append((byte) ((bytes[i] & 0xf0) >>> 4));
            temp.append((byte) (bytes[i] & 0x0f));
        }
        return temp.toString();
    }

    /**
     * Delay
     * @param Ms delay time in milliseconds
     * @throws BaseSystemException
     */
    public void delayMs(int Ms) throws BaseSystemException {
        // Blocks the calling thread without taking the RPC lock, so other manager calls can
        // proceed meanwhile.
        SystemClock.sleep(Ms);
    }

    /**
     * BEEP
     * @throws BaseSystemException
     */
    public void beep() throws BaseSystemException {
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.Beep();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Activate the beep (which controlled by Sys) through the speaker for a
     * defined time.
     * @param mode :Prarmeter mode is used to identify whether the controlling
     *            method of beef is synchronous (BEEF_MODE_DELAY) or
     *            asynchronous (BEEF_MODE_NODELAY). Value: BEEF_MODE_DELAY 1 if
     *            is synchronous. In this case, this calling block until second
     *            parameter DlyTime expired. calling this again. A. any key is
     *            pressed. B. Other thread calls the function again. BCall this
     *            function again with mode be BEEF_MODE_NODELAY.
     *            BEEF_MODE_NODELAY 0 if is asynchronous. this calling will
     *            returned immediately , The sound of beef will be ended if one
     *            of the following conditions met: A. the beef expires itself. B
     *            any key is pressed. C. call this function again with mode be
     *            BEEF_MODE_DELAY. D. Other thread calls the function again. If
     *            this function is activated during the presence of beep
     *            previously, the existing beep will be stopped and a new beep
     *            is generated.
     * @param DlyTime: Indicate the beep sound time in Ms.
     * @throws BaseSystemException
     */
    public void beef(byte mode, int DlyTime) throws BaseSystemException {
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.Beef(mode, DlyTime);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Activate the beep(which controlled by user) through the speaker for a
     * defined time.
     * @param mode :Prarmeter mode is used to identify whether the controlling
     *            method of beef is synchronous (BEEF_MODE_DELAY) or
     *            asynchronous (BEEF_MODE_NODELAY). Value: BEEF_MODE_DELAY 1 if
     *            is synchronous. In this case, this calling block until second
     *            parameter DlyTime expired. calling this again. A. any key is
     *            pressed. B. Other thread calls the function again. BCall this
     *            function again with mode be BEEF_MODE_NODELAY.
     *            BEEF_MODE_NODELAY 0 if is asynchronous. this calling will
     *            return immediately , The sound of beef will be ended if one of
     *            the following conditions met: A. the beef expires itself. B
     *            any key is pressed. C. call this function again with mode be
     *            BEEF_MODE_DELAY. D. Other thread calls the function again. If
     *            this function is activated during the presence of beep
     *            previously, the existing beep will be stopped and a new beep
     *            is generated.
     * @param DlyTime: Indicate the beep sound time in Ms.
     * @throws BaseSystemException
     */
    public void beepF(byte mode, int DlyTime) throws BaseSystemException {
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.BeepF(mode, DlyTime);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Set system clock
     * @param time
     * @throws BaseSystemException
     */
    public void setTime(String time) throws BaseSystemException {
        // Only replaced by the native return value. The value stays CONN_ERROR if the native call
        // never returns normally.
        byte responseCode = BaseSystemException.CONN_ERROR;
        if (time == null) {
            throw new BaseSystemException(BaseSystemException.ERR_INVALID_ARGUMENT);
        }
        synchronized (mRpcClient.mLock) {
            try {
                // Needs exactly 12 bytes in the platform default charset, meaning six two-digit
                // pairs.
                if (time.getBytes().length != 12) {
                    throw new BaseSystemException(BaseSystemException.ERROR_TIME_LENGTH);
                }
                byte[] abt = time.getBytes();
                byte[] bcd = new byte[abt.length];
                // Translate abt to bcd
                for (int i = 0; i < abt.length / 2; i++) {
                    int high = abt[2 * i];
                    int low = abt[2 * i + 1];
                    if ((high < 0x30) || (high > 0x39) || low < 0x30 || low > 0x39) {
                        throw new BaseSystemException((byte) (1 + i));
                    }
                    bcd[i] = (byte) (((high - 0x30) << 4) | (low - 0x30));
                }
                responseCode = OsPaxApi.SetTime(bcd);

            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
            // A nonzero native result is rethrown as a BaseSystemException carrying that code.
            if (responseCode != 0) {
                throw new BaseSystemException(responseCode);
            }
        }
    }

    /**
     * Reads 7 BCD bytes, 14 digits. Two century digits are put in front: a leading pair of 00 to
     * 49 gets "20", and 50 to 99 gets "19", so the result has 16 characters.
     */
    public String getTime() throws BaseSystemException {
        byte[] time = new byte[7];
        StringBuffer sb = null;
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.GetTime(time);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
            String ret = bcd2Str(time);
            sb = new StringBuffer();
            String y = ret.substring(0, 2);
            int year = Integer.parseInt(y);
            if (year >= 0 && year <= 49) {
                sb.append("20");
            } else {
                sb.append("19");
            }
            sb.append(ret);
        }
        return sb.toString();
    }

    /**
     * Set timer
     * @param TimerNo 0~3
     * @param Cnts Set timer value, Cnts * 10mS
     * @throws BaseSystemException
     */
    public void timerSet(byte TimerNo, int Cnts) throws BaseSystemException {
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.TimerSet(TimerNo, Cnts);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * The query timer
     * @param TimerNo 0~3
     * @return
     * @throws BaseSystemException
     */
    public int timerCheck(byte TimerNo) throws BaseSystemException {
        int retTime = 0;
        synchronized (mRpcClient.mLock) {
            try {
                retTime = OsPaxApi.TimerCheck(TimerNo);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
        }
        return retTime;
    }

    /**
     * Get the timer count
     * @return
     */
    public int getTimerCount() throws BaseSystemException {
        int ret = 0;
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.GetTimerCount();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
        }
        return ret;
    }

    /**
     * Read serial sn
     * @return String,The max length of the string is 32, Should be encoded by
     *         calling String.getBytes(charsetName).
     * @throws BaseSystemException
     */
    public String readSN() throws BaseSystemException {
        // Returned unchanged when the native side writes a zero first byte.
        String serialNo = "";
        byte[] buf = new byte[32];
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.ReadSN(buf);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }

            if (buf[0] == 0x00) {
                return serialNo;
            }

            // Decodes all 32 bytes with no trim, so a shorter serial keeps its trailing zero
            // characters. exReadSN trims instead.
            serialNo = new String(buf);
        }
        return serialNo;
    }

    /**
     * Read CSN, this CSN was set by binary data
     * @return String,The max length of the string is 32, Should be encoded by
     *         calling String.getBytes(charsetName).
     * @throws BaseSystemException
     */
    public String readCSN() throws BaseSystemException {
        String csn = "";
        byte[] buf = new byte[32];
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.ReadCSN(buf);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }

            if (buf[0] == 0x00) {
                return csn;
            }

            csn = new String(buf);
        }
        return csn;
    }

    /**
     * Writes CSN , this CSN was set by binary data
     * @param csn The max length of the string is 32.
     * @throws BaseSystemException
     */
    public void writeCSN(String csn) throws BaseSystemException {
        // Rejects null, empty, or more than 32 characters. The limit counts chars, not the bytes
        // produced by getBytes().
        if ((csn == null) || (csn.length() == 0) || ((csn != null) && (csn.length() > 32))) {
            throw new BaseSystemException(BaseSystemException.ERR_INVALID_ARGUMENT);
        }
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.WriteCSN(csn.getBytes());
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Extended Reads SN
     * @return
     * @throws BaseSystemException
     */
    public String exReadSN() throws BaseSystemException {
        String serialNo = "";
        byte[] buf = new byte[32];
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.EXReadSN(buf);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
            // trim() removes the zero padding of the 32-byte buffer along with spaces.
            serialNo = new String(buf);
        }
        return serialNo.trim();
    }

    /**
     * Read the Version parameters
     * @return byte array
     * @throws BaseSystemException
     */
    public byte[] readVerInfo() throws BaseSystemException {
        byte[] verInfo = new byte[10];
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.ReadVerInfo(verInfo);
            } catch (IOException e) {

                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
        }
        return verInfo;
    }

    /**
     * Returns only the retlen bytes the native call reports. retlen must be 0 to 30, the size of
     * buf, or the copy throws.
     */
    public byte[] getTermInfo() throws BaseSystemException {
        byte[] buf = new byte[30];
        byte[] termInfo = null;
        int retlen = 0;
        synchronized (mRpcClient.mLock) {
            try {
                retlen = OsPaxApi.GetTermInfo(buf);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
            termInfo = new byte[retlen];
            System.arraycopy(buf, 0, termInfo, 0, retlen);
        }
        return termInfo;
    }

    public byte[] getTermInfoExt() throws BaseSystemException {
        byte[] infoOut = new byte[1024 * 8]; // 8K
        int maxBufLen = infoOut.length;
        int retlen = 0;
        byte[] termInfoExt = null;

        synchronized (mRpcClient.mLock) {
            try {
                retlen = OsPaxApi.GetTermInfoExt(infoOut, maxBufLen);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }

            // Negative returns -1 to -4 are native error codes. They are passed as the exception
            // code with fixed texts.
            if (retlen == -1) {
                throw new BaseSystemException((byte) retlen,
                        "The length of output buffer (InfoOut) is not enough.");
            }

            if (retlen == -2) {
                throw new BaseSystemException((byte) retlen,
                        "The pointer of output buffer (InfoOut) is NULL.");
            }

            if (retlen == -3) {
                throw new BaseSystemException((byte) retlen,
                        "Error when getting the font library of base.");
            }

            if (retlen == -4) {
                throw new BaseSystemException((byte) retlen, "Other errors.");
            }

            termInfoExt = new byte[retlen];
            System.arraycopy(infoOut, 0, termInfoExt, 0, retlen);
        }

        return termInfoExt;
    }

    /**
     * Get a random number
     * @param iLen The length of the random number you want to get Scope: 1 <=
     *            iLen <= 65536
     * @return byte[], or null if iLen is out of scope
     * @throws BaseSystemException
     */
    public byte[] pciGetRandom(int iLen) throws BaseSystemException {
        // Lengths outside 1 to 65536 return null instead of throwing.
        if (iLen > 0 && iLen <= 65536) {
            byte[] pucRandom = new byte[iLen];
            synchronized (mRpcClient.mLock) {
                try {
                    OsPaxApi.PciGetRandom(pucRandom);
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    throw new BaseSystemException(e.getMessage());
                } catch (UnsatisfiedLinkError ue) {
                    throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
                }
            }
            return pucRandom;
        }

        return null;
    }

    /**
     * This function can get the corresponding value of some specific parameter
     * name.
     * @param name: Name of the environment variables to be obtained.
     * @param charset: character set, the same conversion as a byte array of
     *            strings.
     * @return String: The value found for the name.
     * @throws BaseSystemException
     */
    public String getEnv(String name, String charset) throws BaseSystemException {
        byte responseCode = BaseSystemException.CONN_ERROR;
        byte[] valueB = new byte[120];
        byte[] nameB = null;
        if ((name == null) || (name.length() == 0)) {
            throw new BaseSystemException(BaseSystemException.ERR_INVALID_ARGUMENT);
        }
        // Both the name and the value are sent with a trailing 0 char, so the native side sees
        // terminated strings. When no charset is given, the platform default charset is used.
        if (charset == null || charset.length() == 0)
            nameB = (name + (char) 0x00).getBytes();
        else {
            try {
                nameB = (name + (char) 0x00).getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new BaseSystemException(BaseSystemException.ERROR_UNSUPPORTED_ENCODING);
            }
        }

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.GetEnv(nameB, valueB);
                Log.d(TAG, "getEnv.responseCode:" + responseCode);
                // 1 means the name was not found.
                if (responseCode == 1) {
                    throw new BaseSystemException(responseCode, "Doesn't find the parameter name.");
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
        }
        String retValue = null;
        if (charset == null || charset.length() == 0) {
            // The value buffer is 120 bytes. trim() removes the unused zero bytes after the value.
            retValue = new String(valueB).trim();
        } else {
            try {
                retValue = new String(valueB, charset).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new BaseSystemException(BaseSystemException.ERROR_UNSUPPORTED_ENCODING);
            }
        }
        return retValue;
    }

    /**
     * This function can put the corresponding value of some specific parameter
     * name.
     * @param name: Name of the environment variable to be set.
     * @param value: Value to be set for the name.
     * @param charset: character set, the same conversion as a byte array of
     *            strings.
     * @throws BaseSystemException
     */
    public void putEnv(String name, String value, String charset) throws BaseSystemException {
        byte responseCode = BaseSystemException.CONN_ERROR;
        byte[] nameB = null;
        byte[] valueB = null;

        if ((name == null) || (name.length() == 0)) {
            throw new BaseSystemException(BaseSystemException.ERR_INVALID_ARGUMENT);
        }

        if (charset == null || charset.length() == 0) {
            nameB = (name + (char) 0x00).getBytes();
        } else {
            try {
                nameB = (name + (char) 0x00).getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new BaseSystemException(BaseSystemException.ERROR_UNSUPPORTED_ENCODING);
            }
        }
        // Checked after the name is encoded, so a bad charset is reported before a null value is.
        if (value == null) {
            throw new BaseSystemException(BaseSystemException.ERR_INVALID_ARGUMENT);
        }
        if (charset == null || charset.length() == 0) {
            valueB = (value + (char) 0x00).getBytes();
        } else {
            try {
                valueB = (value + (char) 0x00).getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new BaseSystemException(BaseSystemException.ERROR_UNSUPPORTED_ENCODING);
            }
        }

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PutEnv(nameB, valueB);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
            Log.d(TAG, "putEnv.responseCode:" + responseCode);
            // 1 is an invalid parameter and 2 is lack of storage space.
            if (responseCode == 1) {
                throw new BaseSystemException(responseCode, "Invalid parameter");
            } else if (responseCode == 2) {
                throw new BaseSystemException(responseCode, "Not enough space");
            }
        }
    }

    /**
     * Read font library data
     * @param offset To read the data of font library from where
     * @param len Length to be read
     * @return The byte array read
     * @throws BaseSystemException
     */
    public byte[] readFontLib(int offset, int len) throws BaseSystemException {
        synchronized (mRpcClient.mLock) {
            if (len <= 0) {
                throw new BaseSystemException(BaseSystemException.CONN_ERROR);
            }
            byte[] data = new byte[len];
            try {
                // Any nonzero return is rethrown as its byte code with "Read aborted".
                int ret = OsPaxApi.ReadFontLib(offset, data, len);
                if (ret != 0)
                    throw new BaseSystemException((byte) ret, "Read aborted");
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
            return data;
        }
    }

    /**
     * get font file list
     * @param strPath
     * @return
     */
    private static List<String> getFileList(String strPath) {
        List<String> filelist = new ArrayList<String>();
        File dir = new File(strPath);
        File[] files = dir.listFiles(); // Get all files

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                if (files[i].isDirectory()) { // Determine whether the folder
                    filelist.addAll(getFileList(files[i].getAbsolutePath())); // If yes, then the
                    // folder, recursive
                    // call
                } else if (fileName.endsWith(".ttf") || fileName.endsWith(".ttc")) { // collect .ttf or .ttc file
                    filelist.add(fileName);
                }
            }
            return filelist;
        } else {
            return filelist;
        }

    }

    /**
     * Enumerate the fonts in firmware
     * @param maxFontNum maximum number of fonts to enumerate
     * @return
     * @throws BaseSystemException
     */
    public ST_FONT[] enumFont(int maxFontNum) throws BaseSystemException {
        // Checked before locking. A count of 0 or less throws code -1.
        if (maxFontNum <= 0) {
            throw new BaseSystemException((byte) -1, "Invalid parameter");
        }
        synchronized (mRpcClient.mLock) {
            try {
                // Each font record takes 20 bytes. For example, maxFontNum 3 means a 60-byte
                // buffer, and record i starts at i * 20.
                byte[] info = new byte[maxFontNum * 20];
                int ret = OsPaxApi.EnumFont(info, maxFontNum);
                if (ret < 0) {
                    throw new BaseSystemException((byte) ret, "EnumFont Ret is:" + (ret));
                }
                // No fonts found returns null, not an empty array.
                if (ret == 0) {
                    return null;
                }
                byte[] info1 = new byte[20];
                ST_FONT[] fonts = new ST_FONT[ret];
                for (int i = 0; i < ret; i++) {
                    fonts[i] = new ST_FONT();
                }
                for (int i = 0; i < ret; i++) {
                    System.arraycopy(info, i * 20, info1, 0, 20);
                    fonts[i].serialFromBuffer(info1);
                }
                return fonts;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                String msg = e.getMessage();
                // If the native layer reports no support, fonts are listed from font files on disk
                // instead. Only the name is set in each ST_FONT, and an empty list gives null.
                if (BaseException.isNoSupportMessage(msg)) {
                    List<ST_FONT> listFonts = new ArrayList<ST_FONT>();
                    String strPath = "/data/resource/font/";
                    List<String> list = getFileList(strPath);
                    for (String fontName : list) {
                        ST_FONT st = new ST_FONT();
                        st.name = fontName;
                        listFonts.add(st);
                    }
                    if (listFonts.size() > 0) {
                        ST_FONT[] fontRet = listFonts.toArray(new ST_FONT[0]);
                        return fontRet;
                    } else {
                        return null;
                    }
                } else {
                    throw new BaseSystemException(e.getMessage());
                }
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
        }

    }


    /**
     * Gets the lattice matrix of the character
     * @param str character to convert
     * @param flag mode flag
     * @param charset charset used to encode str
     * @return dot matrix
     * @throws BaseSystemException
     */
    public byte[] getMatrixDot(String str, byte flag, String charset) throws BaseSystemException {
        synchronized (mRpcClient.mLock) {
            try {
                byte[] matrix_dot = new byte[64];
                byte[] len = new byte[2];


                OsPaxApi.s_GetMatrixDot(charset == null ? str.getBytes() : str.getBytes(charset), matrix_dot, len, flag);
                // The two length bytes are read low byte first. The result must not exceed the
                // 64-byte matrix buffer.
                int rlen = Math.abs(len[1]) * 256 + Math.abs(len[0]);
                byte[] r_matrix_dot = new byte[rlen];
                System.arraycopy(matrix_dot, 0, r_matrix_dot, 0, rlen);

                return r_matrix_dot;

            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * control the pop-up of cash box, only under the situation which has the
     * support from the hardware can it work
     * @throws BaseSystemException execution failed exception
     */
    public void cashBoxPopup() throws BaseSystemException {
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.CashBoxPopup();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new BaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new BaseSystemException(BaseSystemException.NO_SUPPORT_ERROR);
            }

        }
    }

    @Override
    public void finalize() throws BaseSystemException {
        try {
            if (this.mRpcClient != null) {

                System.out.println("BaseSystemManager finalize()");
                RpcClient.synManagersStatus(this, false);
                this.mRpcClient.finalize();
                this.mRpcClient = null;
                uniqueInstance = null;
                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new BaseSystemException(BaseSystemException.CONN_ERROR);
        }
    }

}
