/*
 * Drives a dial-up modem through ModemManager as one shared instance behind the IComm interface.
 * connect fills a COMM_PARA and a dial string from CommParam values, then dials. send splits
 * outgoing data into chunks of at most 2048 bytes. recv has two modes, chosen by bit 0x80 of the
 * byte-setup value: it either gathers single bytes until the transaction deadline, or pulls blocks
 * through modemRxd into a ring buffer that outlives each call and hands back at most maxLen bytes.
 * cancelRecv sets a volatile flag that the recv loops poll, and reset clears both the modem and
 * the ring buffer.
 */
package com.pax.baselib.comm;

import android.content.Context;

import com.pax.api.ModemException;
import com.pax.api.ModemManager;
import com.pax.api.model.COMM_PARA;
import com.pax.commonlib.comm.CommException;
import com.pax.commonlib.comm.IComm;
import com.pax.commonlib.log.AppDebug;
import com.pax.commonlib.utils.RingBuffer;

import java.io.ByteArrayOutputStream;

/**
 * Because the instance is shared, bytes left in the ring buffer by one recv are handed to the next
 * recv, whoever calls it.
 */
public class CommModem implements IComm {
    private final static String TAG = "CommModem";
    /**
     * Created lazily by getInstance; the Context passed on later calls is ignored.
     */
    private static CommModem instance;
    private Context context;
    private ModemManager modemManager;
    /**
     * Upper bound of one modemTxd call in send; for example, 5000 bytes go out as 2048, 2048 and
     * then 904.
     */
    private static final int MODEM_SEND_MAX = 2048;
    /**
     * Created by the first synchronous recv and kept afterwards, so bytes beyond maxLen wait here
     * until a later read or a reset.
     */
    private RingBuffer syncRecvRingBuffer;
    private static final int SYNC_RECV_RING_BUFFER_LEN = 10 * 1024;
    /**
     * volatile so that a cancelRecv from another thread is seen by the polling loops in recv; recv
     * clears it on entry, so a cancel issued before recv starts has no effect.
     */
    private volatile boolean cancelRecvFlag = false;

    /**
     * A failure from ModemManager is only printed and leaves modemManager null; connect,
     * getConnectStatus and disconnect fetch it again, but send, recv and reset use the field as it
     * stands.
     */
    private CommModem(Context context) {
        this.context = context;
        try {
            this.modemManager = ModemManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static CommModem getInstance(Context context) {
        if (instance == null)
            instance = new CommModem(context);
        return instance;
    }

    @Override
    public int getConnectTimeout() {
        return 0;
    }

    @Override
    public void setConnectTimeout(int time) {

    }

    @Override
    public int getTransTimeout() {
        return 0;
    }

    @Override
    public void setTransTimeout(int time) {

    }

    @Override
    public void connect() throws CommException {
        try {
            // Each value is a decimal string parsed and narrowed to a byte; a non-numeric string
            // throws, which the catch below turns into CommException, and values above 127 wrap,
            // so "200" becomes -56.
            COMM_PARA comm_para = new COMM_PARA();
            comm_para.AsMode = (byte) Integer.parseInt(CommParam.getInstance().getModemAsyncMode());
            comm_para.CHDT = (byte) Integer.parseInt(CommParam.getInstance().getModemChdt());
            comm_para.DP = (byte) Integer.parseInt(CommParam.getInstance().getModemDp());
            comm_para.DT1 = (byte) Integer.parseInt(CommParam.getInstance().getModemDt1());
            comm_para.DT2 = (byte) Integer.parseInt(CommParam.getInstance().getModemDt2());
            comm_para.DTIMES = (byte) Integer.parseInt(CommParam.getInstance().getModemReDialTimes());
            comm_para.HT = (byte) Integer.parseInt(CommParam.getInstance().getModemHt());
            comm_para.SSETUP = (byte) Integer.parseInt(CommParam.getInstance().getModemByteSetUp());
            comm_para.TimeOut = (byte) Integer.parseInt(CommParam.getInstance().getModemTimeOut());
            comm_para.WT = (byte) Integer.parseInt(CommParam.getInstance().getModemWt());

            String telNo = "";
            // A delay of zero or less produces no commas, because the loop below does not run.
            int delayTime = Integer.parseInt(CommParam.getInstance().getModemPabxDelay());

            StringBuffer sBuffer = new StringBuffer();

            // each comma makes the modem pause after dialling the PABX prefix
            for (int i = 0; i < delayTime; i++) {
                sBuffer.append(",");
            }

            String sss = sBuffer.toString();
            // sss already holds the comma string, so both branches give the same result as the
            // loop alone.
            if (delayTime != 0) {
                sss = sBuffer.toString();
            } else {
                sss = "";
            }
            // Three entries, each made of PABX prefix, pause commas and number, joined by ';' and
            // ended by '.'; with the defaults each entry reads 00000000,00000000.
            telNo = CommParam.getInstance().getModemPabx() + sss
                    + CommParam.getInstance().getModemTelNo1() + ";" + CommParam.getInstance().getModemPabx()
                    + sss + CommParam.getInstance().getModemTelNo2() + ";" + CommParam.getInstance().getModemPabx()
                    + sss + CommParam.getInstance().getModemTelNo3() + ".";

            // Fetched again so that a failed lookup in the constructor does not leave connect
            // without a handle.
            this.modemManager = ModemManager.getInstance();
            modemManager.modemDial(comm_para, telNo, (byte) 1);

        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(-131073);
        }
    }

    @Override
    public ConnectStatus getConnectStatus() {
        // Stays -1 if modemCheck throws, which is then reported as DISCONNECTED.
        int state = -1;

        try {
            this.modemManager = ModemManager.getInstance();
            state = modemManager.modemCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConnectStatus ret;
        // Only results 0 and 10 are told apart; every other value counts as disconnected.
        if (state == 0) {
            ret = ConnectStatus.CONNECTED;
        } else if (state == 10) {
            ret = ConnectStatus.CONNECTING;
        } else {
            ret = ConnectStatus.DISCONNECTED;
        }
        return ret;
    }

    @Override
    public void disconnect() throws CommException {

        try {
            modemManager = ModemManager.getInstance();
            modemManager.hangOff();
            // finalize runs right after hangOff; an error from either call becomes
            // CommException(-131076).
            modemManager.finalize();
        } catch (ModemException e) {
            e.printStackTrace();
            AppDebug.e(TAG, "modemClose err: errCode = " + e.exceptionCode);
            throw new CommException(-131076);
        } catch (Throwable e) {
            e.printStackTrace();
            AppDebug.e(TAG, "modemClose err: " + e.getMessage());
            throw new CommException(-131076);
        }

    }


    @Override
    public void send(byte[] data) throws CommException {
        int len = 0;
        int sendedLen = 0;
        // A null array throws NullPointerException here, outside the try; an empty array still
        // passes through the loop once and sends a zero-length chunk.
        int tlen = data.length;

        try {
            do {
                len = tlen - sendedLen > MODEM_SEND_MAX ? MODEM_SEND_MAX : tlen - sendedLen;
                byte[] modemSend = new byte[len];
                System.arraycopy(data, sendedLen, modemSend, 0, len);
                modemManager.modemTxd(modemSend);
                sendedLen += len;
            } while (sendedLen != tlen && tlen > sendedLen);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(-131074);
        }
    }

    @Override
    public byte[] recv(int maxLen) throws CommException {
        // The deadline is the CommParam timeout in seconds, so "60" gives 60000 ms; both modes
        // share it, and a non-numeric value throws before any reading.
        int timeout = Integer.parseInt(CommParam.getInstance().getCommTimeOut()) * 1000;
        byte setup = (byte) Integer.parseInt(CommParam.getInstance().getModemByteSetUp());
        // The default setup value "4" leaves bit 0x80 clear, so the ring-buffer path is taken.
        boolean asyncMode = ((setup & 0x80) != 0);

        byte[] temp = null;
        long t1 = System.currentTimeMillis();
        long t2 = t1 + timeout;
        cancelRecvFlag = false;
        if (asyncMode) {
            ByteArrayOutputStream bas = null;
            try {
                bas = new ByteArrayOutputStream();
                // Leaves only when the deadline passes, on cancel or on an error; maxLen is not
                // consulted, and the gathered bytes, possibly none, are returned at the deadline.
                while (true) {
                    if (System.currentTimeMillis() >= t2)
                        break;

                    if (cancelRecvFlag) {
                        AppDebug.w(TAG, "recv cancelled! currently recved " + bas.size());
                        throw new CommException(-131079);
                    }

                    bas.write(new byte[]{modemManager.modemAsyncGet()});
                }
                return bas.toByteArray();

            } catch (CommException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                throw new CommException(-131075);
            }
        } else {
            if (syncRecvRingBuffer == null)
                syncRecvRingBuffer = new RingBuffer(SYNC_RECV_RING_BUFFER_LEN);

            int[] len = syncRecvRingBuffer.statusForRead();

            // Enough bytes are already buffered, so the call is served without touching the modem.
            if (len[0] >= maxLen) {
                byte[] toRead = new byte[maxLen];
                syncRecvRingBuffer.read(toRead, 0, maxLen);
                return toRead;
            } else {
                // Polls until one non-null block arrives or the deadline passes; a ModemException
                // with code 12 is swallowed and retried, and any other code aborts.
                do {
                    if (cancelRecvFlag) {
                        AppDebug.w(TAG, "recv cancelled!");
                        throw new CommException(-131079);
                    }

                    temp = null;
                    try {
                        temp = modemManager.modemRxd();
                    } catch (ModemException e) {
                        if (e.exceptionCode != 12) {
                            throw new CommException(-131075);
                        }
                    }

                    if (temp != null) {
                        // The whole block is buffered even when it exceeds maxLen; the surplus
                        // goes to later calls.
                        syncRecvRingBuffer.write(temp, temp.length);
                        break;
                    }
                } while (System.currentTimeMillis() < t2);

                len = syncRecvRingBuffer.statusForRead();
                // Fails only if nothing arrived and the buffer is empty; otherwise returns
                // min(buffered, maxLen), so 300 buffered bytes with maxLen 256 return 256 and keep
                // 44.
                if (temp == null && len[0] == 0) {
                    throw new CommException(-131075);
                } else {
                    int toReadLen = Math.min(len[0], maxLen);
                    byte[] toRead = new byte[toReadLen];
                    syncRecvRingBuffer.read(toRead, 0, toRead.length);
                    return toRead;
                }
            }
        }
    }

    @Override
    public void reset() {
        try {
            // If modemReset throws, the ring buffer is not cleared and the error is only printed.
            modemManager.modemReset();
            if (syncRecvRingBuffer != null)
                syncRecvRingBuffer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelRecv() {
        // The loops check this flag between modem calls, so a recv blocked inside modemAsyncGet or
        // modemRxd notices it only after that call returns.
        cancelRecvFlag = true;
    }
}
