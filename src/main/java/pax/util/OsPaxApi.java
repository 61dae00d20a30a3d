/*
 * Declares the Java side of a native library that reaches terminal hardware and security services:
 * sound and timers, the clock, serial numbers, the keypad, contact, contactless and memory cards,
 * the magnetic stripe reader, serial ports, a modem, a file system, key and PIN operations, a
 * scanner and a customer display. Every member is static, and the class keeps no Java fields
 * besides constants, so all device state lives behind the native calls. Those calls mostly return
 * an int or byte status and pass data back through arrays the caller supplies. Near the end,
 * wrapper overloads accept model objects instead of raw buffers: each turns its structures into
 * byte arrays with serialToBuffer, calls the matching native method, and, where it reads output
 * back, decodes it with serialFromBuffer. These wrappers also turn an UnsatisfiedLinkError into an
 * IOException, so callers deal with one checked exception type.
 */
package pax.util;

import android.util.Log;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.BASE_EX_INFO;
import com.pax.api.model.BASE_INFO;
import com.pax.api.model.FILE_INFO;
import com.pax.api.model.RSA_PINKEY;
import com.pax.api.model.R_RSA_PRIVATE_KEY;
import com.pax.api.model.R_RSA_PUBLIC_KEY;
import com.pax.api.model.ST_AES_KEY_INFO;
import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_KEY_INFO;
import com.pax.api.model.ST_KEY_INFO_EX;
import com.pax.api.model.ST_KEY_VAR_INFO;
import com.pax.api.model.ST_SHOW_KEY_INFO;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Static JNI bindings for the terminal services, plus a few wrappers that convert model objects to
 * and from byte buffers. Java bytes are signed, so a byte argument above 127 has to be passed
 * cast; for example (byte) 0x80 arrives as -128.
 */
public class OsPaxApi {
    static
    {
        // Runs once when the class is first used. If the library cannot be loaded, class
        // initialization fails, and none of the methods below can be called afterwards.
        System.loadLibrary("paxapijni");
    }
    /**
     * These three connection calls, like a few others further down, declare no IOException, so the
     * compiler lets callers use them without a try block. Their int results are not tested
     * anywhere in this class, so a caller has to read them directly.
     */
    public static native int  open_rpc();   //用来和rpc服务端建立连接
    public static native void close_rpc();
    public static native int  is_rpc_connected();
    /**
     * The wrappers below treat only this value as success before they read a native result back
     * into a model object.
     */
    public static final int ERROR_DATA_OK = 0;
    /**
     * These error codes all have the top bit set, so as Java ints they are negative. For example,
     * 0x80001000 is -2147479552. A check of ret < 0 therefore catches every one of them, while
     * ERROR_DATA_OK stays 0.
     */
    public static final int ERROR_DATA_INITED = 0x80001000;
    /**
     * Decimal values for this group, each 0x80000000 plus one bit: SOCKET is -2147475456, UNINITED
     * -2147467264, BAD_SOCKET -2147450880, CONNECT -2147418112, SEND -2147352576 and RECV
     * -2147221504. The low part doubles from one constant to the next, from 0x1000 up to 0x40000.
     */
    public static final int ERROR_DATA_SOCKET = 0x80002000;
    public static final int ERROR_DATA_UNINITED = 0x80004000;
    public static final int ERROR_DATA_BAD_SOCKET = 0x80008000;
    public static final int ERROR_DATA_CONNECT = 0x80010000;
    public static final int ERROR_DATA_SEND = 0x80020000;
    public static final int ERROR_DATA_RECV = 0x80040000;
    /**
     * Each error code sets its own single bit above 0x80000000. This one is 0x80000000 |
     * 0x00080000, which is -2146959360.
     */
    public static final int ERROR_TCP_DISCONNECTTED =  0x80080000;

    /**
     * Most natives in this class declare IOException, so even a void call such as this delay needs
     * a try block or a throws clause at the call site. Because DelayMs returns nothing, the caller
     * learns of a problem only if the native side throws.
     */
    public static native void DelayMs(int ms)  throws IOException;
    public static native int GetLastError()  throws IOException;
    public static native void Beep() throws IOException;
    /**
     * BeepTime is a byte while FrequencyHz is an int, so a frequency needs no cast but a time
     * above 127 does. For example, (byte) 200 arrives as -56.
     */
    public static native void Beef(byte BeepTime, int FrequencyHz) throws IOException;
    public static native void BeepF(byte len, int delay) throws IOException;
    public static native int  SoundPlay(byte[] mBuff,int datalen) throws IOException;
    /**
     * SetTime returns a byte status, while GetTime below is void, so a clock read reports nothing
     * except through the contents of cTime.
     */
    public static native byte SetTime(byte[] cTime) throws IOException;
    public static native void GetTime(byte[] cTime) throws IOException;
    public static native void TimerSet(byte timer_id, int mTime) throws IOException;
    public static native int TimerCheck(byte timer_id) throws IOException;
    public static native int GetTimerCount() throws IOException;
    /**
     * These serial-number reads are void. The caller allocates and sizes the array, and the value
     * can come back only in its contents. WriteCSN uses the same array shape as an input.
     */
    public static native void ReadSN(byte[] cSnBuf) throws IOException;
    public static native void EXReadSN(byte[] cSnBuf) throws IOException;
    public static native void ReadCSN(byte[] cCsnBuf) throws IOException;
    public static native void ReadTUSN(byte[] cTusnBuf) throws IOException;
    public static native void WriteCSN(byte[] cCsnBuf) throws IOException;
    /**
     * ReadVerInfo returns a signed byte, so a value above 127 reads as negative unless it is
     * masked with & 0xFF.
     */
    public static native byte ReadVerInfo(byte[] appName) throws IOException;
    public static native int  GetTermInfo(byte[] Info) throws IOException;
    /**
     * GetTermInfoExt passes nInfoLen beside the buffer, while GetTermInfo above passes the array
     * alone.
     */
    public static native int  GetTermInfoExt(byte[] Info, int nInfoLen) throws IOException;

    public static native int GetHardwareConfig(byte[] pcHwInfo,byte[] Info,int module) throws IOException;

    /**
     * The file-loading calls take names as byte arrays instead of String, so the caller chooses
     * the character encoding and whatever terminator the bytes carry. FileToParam also takes a
     * file_type int after both names.
     */
    public static native int FileToApp(byte[] appName) throws IOException;
    public static native int FileToMonitor(byte[] monitor) throws IOException;
    public static native int FileToParam(byte[] appName, byte[] paramName, int file_type) throws IOException;
    /**
     * Reboot is void, so a caller cannot tell from a return value whether the request was
     * accepted.
     */
    public static native void Reboot() throws IOException;
    public static native void PciGetRandom(byte[] pRand) throws IOException;

    /**
     * kbhit and getkey return char, which Java treats as an unsigned 16-bit value from 0 to 65535.
     * Unlike the byte results elsewhere, a key code above 127 therefore needs no masking.
     */
    public static native char   kbhit() throws IOException;
    public static native char   getkey() throws IOException;
    public static native void   kbflush() throws IOException;
    public static native void   kbmute(byte cmute) throws IOException;
    public static native void   kbsound(byte cmd, int value) throws IOException;
    /**
     * kblight is overloaded by argument count: kblight(mode) and kblight(mode, level) are separate
     * native methods, and the compiler picks one from how many byte arguments are given.
     */
    public static native void   kblight(byte mode) throws IOException;
    public static native void   kblight(byte mode, byte level) throws IOException;


    //------------------ 接触式IC卡 ------------------
    public static native byte IccInit(byte mode,byte[] atr) throws IOException;
    public static native void IccClose(byte mode) throws IOException;
    public static native void IccAutoResp(byte mode,byte flag) throws IOException;
    /**
     * This raw form takes byte arrays. The IccIsoCommand overload further down takes APDU_SEND and
     * APDU_RESP, and the compiler picks that one whenever the arguments are those model types.
     */
    public static native byte IccIsoCommand(byte mode, byte[] apdusend, byte[] apdurecv) throws IOException;
    public static native byte IccDetect(byte psamId) throws IOException;
    public static native void IccLight(byte enable) throws IOException;
    public static native byte IccLockCard()  throws IOException;
    public static native byte IccUnlockCard()  throws IOException;
    /**
     * IccCmdExchange returns an int rather than a byte and passes the input length as an int.
     * outLen is an int array, so an output length can be written back next to out.
     */
    public static native int IccCmdExchange(byte slot, int len, byte[] in, int[] outLen, byte[] out) throws IOException;
    public static native int iccSetup(byte slot, byte mode, byte[] para) throws IOException;

    //[IC底层接口]
    public static native void Mc_Clk_Enable(byte cardSlot, byte enable) throws IOException;
    public static native void Mc_Io_Dir(byte cardSlot, byte mode) throws IOException;
    public static native byte Mc_Io_Read(byte cardSlot)  throws IOException;
    public static native void Mc_Io_Write(byte cardSlot, byte Level) throws IOException;
    public static native void Mc_Vcc(byte cardSlot, byte Vcc) throws IOException;
    public static native void Mc_Reset(byte cardSlot, byte Level) throws IOException;
    public static native void Mc_Clk(byte cardSlot, byte Level)  throws IOException;
    public static native void Mc_C4_Write(byte cardSlot, byte Level) throws IOException;
    public static native void Mc_C8_Write(byte cardSlot, byte Level) throws IOException;
    public static native byte Mc_C4_Read(byte cardSlot)  throws IOException;
    public static native byte Mc_C8_Read(byte cardSlot)  throws IOException;
    public static native byte Read_CardSlotInfo(byte cardSlot)  throws IOException;
    public static native void Write_CardSlotInfo(byte cardSlot, byte busy) throws IOException;

    //------------------ 非接触式IC卡 ------------------
    public static native byte PiccOpen() throws IOException;
    public static native byte PiccSetup(byte mode, byte[] buff) throws IOException;
    /**
     * PiccDetect reports through four caller-owned arrays at once. The byte return carries only
     * the status, so CardType, SerialNo, Atqa and Sak have to be read from the arrays after the
     * call.
     */
    public static native byte PiccDetect(byte mode, byte[] CardType, byte[] SerialNo, byte[] Atqa, byte[] Sak) throws IOException;
    /**
     * Raw native overload. The model-type PiccIsoCommand and java_PiccIsoCommand both serialize
     * their arguments and end up here.
     */
    public static native byte PiccIsoCommand(byte cid, byte[] apdusend, byte[] apdurecv) throws IOException;
    public static native byte PiccRemove(byte cid, byte CardType)  throws IOException;
    public static native void PiccClose() throws IOException;
    //M1
    public static native byte M1Authority(byte SectNo, byte KeyType, byte[] Key, byte[] SerialNo)  throws IOException;
    public static native byte M1ReadBlock(byte BlkNo, byte[] DataBlk) throws IOException;
    public static native byte M1WriteBlock(byte BlkNo, byte[] DataBlk) throws IOException;
    public static native byte M1Operate(byte Mode, byte SrcBlkNo, byte[]  Value, byte DesBlkNo) throws IOException;
    public static native void PiccLight(byte mode, byte color) throws IOException;

    public static native byte PiccInitFelica(byte type, byte speed)  throws IOException;
    public static native byte PiccInitIso15693(byte type) throws IOException;
    /**
     * rx_len is an array because a Java int argument cannot be changed by the native side. Any
     * returned length has to come back through an element of this array.
     */
    public static native byte PiccCmdExchange(int tx_len, byte[] tx_buf, int[] rx_len, byte[] rx_buf) throws IOException;
    public static native byte PiccResetCarrier() throws IOException;
    public static native int PiccCardEmulateSetListenPara(byte[] sensRes, byte[] nfcId1, byte[] selRes, byte[] pollingResp) throws IOException;
    /**
     * The listen and receive calls pair recvBuf with a recvLen output array and a separate
     * recvMaxSize int, so the capacity is given as its own argument beside the array, followed by
     * waitTime.
     */
    public static native int PiccCardEmulateListen(byte mode, byte[] recvBuf, int[] recvLen, int recvMaxSize, int waitTime) throws IOException;
    public static native int PiccCardEmulateSend(byte[] sendBuf, int sendLen) throws IOException;
    public static native int PiccCardEmulateReceive(byte[] recvBuf, int[] recvLen, int recvMaxSize, int waitTime) throws IOException;
    public static native int PiccSimulationTypeBCard() throws IOException;

    //------------------磁卡
    public static native void MagReset() throws IOException;
    public static native int MagStatus() throws IOException;//0-不可用  1-可用; 2-未知错误;
    public static native void MagOpen()  throws IOException;
    public static native void MagClose()  throws IOException;
    public static native byte MagSwiped() throws IOException;
    /**
     * MagRead fills three caller arrays, one for each track name, and MagReadJIS below adds a
     * fourth. The byte return is only a status.
     */
    public static native byte MagRead(byte[] TK1, byte[] TK2, byte[] TK3) throws IOException;
    public static native void MagGetVer(byte[] ver) throws IOException;
    public static native byte MagReadJIS(byte[] TK1, byte[] TK2, byte[] TK3, byte[] TK4) throws IOException;
    /**
     * MagSetup returns an int, while the other stripe calls return a byte or nothing, so its
     * result needs no & 0xFF masking.
     */
    public static native int MagSetup(byte flag) throws IOException;




    /**
     * PortOpen takes its settings as a byte array rather than as separate numbers. Every port call
     * in this group takes port_no as a byte, so ports are addressed by one small signed index
     * throughout.
     */
    public static native byte PortOpen(byte port_no, byte[] param) throws IOException;
    public static native byte PortClose(byte port_no) throws IOException;
    /**
     * PortSend moves one byte per call and returns a byte status, while PortSends below takes a
     * buffer and a length. Sending n bytes through PortSend takes n native calls.
     */
    public static native byte PortSend(byte port_no, byte Data) throws IOException;
    /**
     * PortRecv fills pData within a millisecond timeout and returns a byte. PortRecvs returns an
     * int, which can hold values above 127 without masking.
     */
    public static native byte PortRecv(byte port_no, byte[] pData, int Timeout_ms) throws IOException;
    public static native byte PortReset(byte port_no) throws IOException;
    public static native byte PortSends(byte port_no, byte[] dataBuf, int dataLen) throws IOException;
    public static native int PortRecvs(byte port_no, byte[] dataBuf, int dataLen, int timeout_ms) throws IOException;
    public static native byte PortTxPoolCheck(byte port_no) throws IOException;
    /**
     * mlen is a short, so the largest length it can carry is 32767; (short) 40000 would arrive as
     * -25536.
     */
    public static native int PortPeep(byte port_no, byte[] epbuf, short mlen) throws IOException;
    public static native int PortAvailableDataLen(byte port_no) throws IOException;



    //安全
    public static native int Des(byte[] key, byte[] src, int len, byte[] dst, byte flag) throws IOException;
    public static native int AES(byte[] Key, byte[] DataIn, byte[] DataOut, int len, byte fEncrypt) throws IOException;
    public static native int Tdes(byte[] key,  byte[] src, int len, byte[] dst, int keylen, byte flag) throws IOException;
    /**
     * Hash is void, so the digest can come back only through dst, which the caller allocates.
     * srclen is passed beside src.
     */
    public static native void Hash(byte[] src,  int srclen, byte[] dst) throws IOException;
    /**
     * RSARecover takes the key as raw bytes. flag is an array, so the native side is able to write
     * into it as well as read it.
     */
    public static native int RSARecover(byte[] src,int srclen,byte[] dst,int dstlen,byte[] key,byte[] flag)throws IOException;

    /* --------------ATM PIN ---------------------*/
    public static native int RSAKeyPairGen(byte[] pubKey, byte[] priKey, int bits, int timeout) throws IOException;
    public static native int RSAKeyPairVerify(byte[] pubKey, byte[] priKey) throws IOException;
    /**
     * Native targets of the PedWriteKey and PedWriteAesKey overloads further down. Those pass a
     * null array here whenever their structure argument is null.
     */
    public static native int PedWriteKey(byte[] KeyInfo, byte[] KcvInfo) throws IOException;
    public static native int PedWriteAesKey(byte[] KeyInfo, byte[] KcvInfo) throws IOException;
    /**
     * keyLen is a byte next to keyValue, so a length above 127 needs a cast. The model-type
     * PedWriteTIK below builds KcvInfo from an ST_KCV_INFO.
     */
    public static native int PedWriteTIK(byte num, byte sourceIndex,  byte keyLen,  byte[] keyValue,  byte[] ksn,  byte[] KcvInfo) throws IOException;
    /**
     * final on these parameters only stops reassignment inside a method body. A native method has
     * no Java body, so final does not restrict the caller, and a final array's contents can still
     * change.
     */
    public static native int PedGetPinBlock(final byte nIndex, final byte[] lpdata, byte[] szPAN, byte[] block, byte emode, final int timeout) throws IOException;
    public static native int PedGetMac(byte nIdx, final byte[] pIn, int nInLen, byte[] pOut, byte mode) throws IOException;
    /**
     * The Ext forms take one more trailing byte than their base call: PedGetMacExt adds macLen to
     * the PedGetMac arguments, and PedCalcDESExt adds inLen to PedCalcDES.
     */
    public static native int PedGetMacExt(byte nIdx, final byte[] pIn, int nInLen, byte[] pOut,  byte mode, byte macLen) throws IOException;
    public static native int PedCalcDES(byte nIdx, final byte[] pIn, int nInLen, byte[] pOut, byte mode) throws IOException;
    public static native int PedCalcDESExt(byte nIdx, final byte[] pIn, int nInLen, byte[] pOut, byte mode, byte inLen) throws IOException;
    /**
     * The PIN data comes back in two caller arrays, pKsn and block, alongside the int status.
     */
    public static native int PedGetPinDukpt(byte nGroupIdx, final byte[] pAmount, final byte[] szPAN, byte[] pKsn, byte[] block, byte emode, final int timeout)throws IOException;
    /**
     * nInLen is a short here while PedGetMac takes an int length, so a length over 32767 fits
     * PedGetMac but not this call; for example, (short) 33000 becomes -32536.
     */
    public static native int PedGetMacDukpt(byte nGroupIdx, final byte[] pIn, final short nInLen, byte[] pKsn, byte[] pOut, byte type) throws IOException;
    public static native int PedDeriveKeyEx(byte nKeyGroupIdx, byte nKeyIdx, byte nGroupIdx, byte nIdx, byte mode, byte[] pKsn)throws IOException;
    /**
     * Native target of the model-type PedReGenPinBlock below, which forwards null arrays when its
     * structures are null.
     */
    public static native int PedReGenPinBlock(byte UpdateFlag, byte[] KeyInfoIn,  byte[] KcvInfoIn, byte[] DataIn, byte[] PinBlock, byte Mode)throws IOException;
    public static native int PedVerifyPlainPin(byte nIccSlot, byte[] pExpPinLenIn, byte[] pIccRspOut, byte pinMode, int nTimeout)throws IOException;
    public static native int PedVerifyCipherPin(byte nIccSlot, byte[] pExpPinLenIn, byte[] RsaPinKeyIn, byte[] pIccRspOut, byte pinMode, int nTimeout)throws IOException;


    /**
     * PedGetKcv writes into KcvInfo as a raw array. The overloads that take ST_KCV_INFO only send
     * such a structure in; none of them decodes one back.
     */
    public static native int PedGetKcv(byte nGroupIdx, byte nIdx, byte[] KcvInfo)throws IOException ;
    public static native int PedWriteKeyVar(byte nSrcIdx, byte nDstIdx,  byte nDstGroupIdx, byte[] pKsn, byte[] KcvInfo) throws IOException;
    public static native int PedGetVer(byte[] pVer) throws IOException;
    public static native int PedErase() throws IOException;
    public static native int PedEraseKey(byte nGroupIdx, byte nIdx) throws IOException;
    public static native int PedSetIntervaltime(int time, int disable) throws IOException;
    public static native int PedSetKeyTag(byte[] keyTag) throws IOException;
    public static native int PedWriteRsaKey(byte keyIdx, byte[] pubKey) throws IOException;
    public static native int PedReadRsaKey(byte keyIdx, byte[] pubKey) throws IOException;
    public static native int PedRsaRecover(byte keyIdx, byte[] pIn, byte[] pOut, byte[] pKey) throws IOException;



    public static native int PedSetFunctionKey(byte function) throws IOException;
    /**
     * PedCmd passes one input array and one output array with no lengths, so both sizes are given
     * only by the arrays themselves.
     */
    public static native int PedCmd(byte[] input, byte[] output) throws IOException;
    /**
     * psOutLength works as an output slot for the same reason: a plain int parameter could not
     * carry a value back to the caller.
     */
    public static native int PedInputPan(byte[] sInPan, int[] psOutLength, byte[] cTimeout, int ucIsConsecutive) throws IOException;
    public static native int iPedCheckPanInputInterval(byte type) throws IOException;



    public static native int  PedTdesPan(int mode, int desPanLen, byte[] desPanIn, byte[] desPanOut) throws IOException;
    public static native int  PedTdesPanDukpt(byte group_index, byte[] des_panin, int return_pin_len, byte[] ring_arrow, byte[] des_panout) throws IOException;
    /**
     * mode is a byte array here rather than a single byte, so it can hold several bytes or receive
     * data back.
     */
    public static native int  PedCalcDESDukpt(byte groupIndex, int caldesLen, byte[] CalDesData, byte[] returnDesResult, byte[] mode, byte type) throws IOException;
    public static native int PedGetDukptKSN(byte byPinKeyNo, byte[] pKSN) throws IOException;


    public static native int PedDukptIncreaseKsn(byte byPinKeyNo) throws IOException;
    /**
     * sDatalen is a short next to pIn, and results come back in three arrays, pKsn, dstKey and
     * pOut, behind one int status.
     */
    public static native int PedDukptDes( byte byGroupIdx, byte nMode, byte[] pIn, short sDatalen, byte[] pKsn, byte[] dstKey, byte[] pOut, byte byFlag) throws IOException;
    public static native int PedDukptDataCalc(byte byKeyNo, byte byflag, byte[]	pIn, short nDatalen, byte[] pKsn, byte[] pkey, byte[] pOut, byte byMode) throws IOException;
    public static native int PedInjectKey(byte[] pData) throws IOException;
    public static native int PedGetPanBlock(byte nIdx, final byte[] sPAN, byte[] sBlock, short ncsBlockLen, byte[] pKsn, byte byKeyMode) throws IOException;
    public static native int PedIdKeyCalc(byte byKeyIdx, byte[] pIn, byte[] pOut, byte[] pakey,  byte byDataLen) throws IOException;


    public static native int PedCalcAes(byte group_index, byte[] inDat, byte[] outCac, byte[] mode_index, byte is_encrypt) throws IOException;

    public static native int PedWriteKeyMultAlg(byte[] pKeyInfo, byte[] pKcvInputInfo) throws IOException;
    /**
     * The keyboard type is an int in both directions: the setter takes one and the getter returns
     * one, so a value read with PedGetKeyBoardType can be passed straight back to
     * PedSetKeyBoardType.
     */
    public static native int PedSetKeyBoardType(int iKeyboardtype) throws IOException;
    public static native int PedGetKeyBoardType() throws IOException;
    public static native int PedCalcDesExMode(byte byKeyIdx, byte[] pIn, byte[] pOut, byte[] pakey,  byte byDataLen)throws IOException;
    public static native int PedCmdM1Authority(byte ucKeyIndex, byte ucIsBPros, byte ucKeyID, byte[] pUID) throws IOException;
    public static native int PedControl(int[] langLen, int langtag) throws IOException;//int* langLen, int langtag

    public static native int PedInjectKeyBlock(byte[] srckeyBlock, int len)  throws IOException;

    /**
     * keyLen is a short array so the native side can write a length back; a short argument is
     * passed by value.
     */
    public static native int PedPaxCaRead(byte keyIdx, short[] keyLen, byte[] key)  throws IOException;
    /**
     * inLen is a short, so the input size is limited by its type to 32767.
     */
    public static native int PedPaxCaRecover(byte keyIdx, byte type, short inLen, byte[] input, byte[] output)  throws IOException;

    public static native int PedRkiInjectKey(final byte[] pData, byte keyGroup)  throws IOException;
    /**
     * Of these two calls, only PedGetPinInput takes a timeout and an outData array.
     * PedStartPinInput takes the length bounds minPinlen and maxPinlen as ints.
     */
    public static native int PedStartPinInput(byte[] des_panin, int minPinlen, int maxPinlen, byte[] inputType, byte[] keyIndex, byte[] extra, byte[] yserid) throws IOException;
    public static native int PedGetPinInput(int mode, int keyID, byte[] inData, int pinType, final int timeout, byte[] outData, byte encrypt, byte[] pinextra) throws IOException;
    public static native int PedWriteKeyEx(byte[] KeyInfo, byte[] KcvInfo, byte[] KeyVarInfo) throws IOException;
    /**
     * Native form of PedQueryKeyInfo. The model-type overload near the end of the class hands this
     * a buffer sized from ST_SHOW_KEY_INFO.
     */
    public static native int PedQueryKeyInfo(byte KeyType, byte KeyIdx, byte[] ShowKeyInfo) throws IOException;
    public static native int PedEraseKeysEx(byte mode) throws IOException;
    public static native int PedFaceCalcDES(byte KeyIdx, byte[] DataIn, int DataInLen, byte[] DataOut, byte Mode) throws IOException;
    public static native int PedFaceSM4(byte KeyIdx, byte[] InitVector, byte[] DataIn, byte[] DataOut, byte Mode) throws IOException;
    public static native int PedChallengeWICKey(byte SrcKeyType, byte SrcKeyIdx, byte Mode, byte[] CardSN, byte[] DataIn, byte[] RespOut) throws IOException;
    public static native int PedGsaltCalc(byte Key1Idx, byte Key2Idx, byte[] DataIn, byte[] DataOut, byte Mode) throws IOException;
    public static native int PedRkiReadInfo(byte Item, byte[] InfoOut) throws IOException;
    /**
     * KeyLen is a short array, the same write-back form PedPaxCaRead uses.
     */
    public static native int PedRkiReadPuk(byte KeyIdx, short[] KeyLen, byte[] KeyOut) throws IOException;
    public static native int PedAesDukptWriteTIK(byte GroupIdx, byte SrcKeyIdx, byte[] KeyValueIn, byte[] KsnIn, byte[] KcvInfo) throws IOException;
    /**
     * KsnLen is a byte array, so any length written back is signed. A byte holding 130 reads in
     * Java as -126, and & 0xFF recovers 130.
     */
    public static native int PedAesDukptGetKSN(byte GroupIdx, byte[] KsnLen, byte[] KsnOut) throws IOException;
    public static native int PedAesDukptIncreaseKsn(byte GroupIdx) throws IOException;
    public static native int PedAesDukptGetMac(byte GroupIdx, byte[] DataIn, byte[] MacOut, byte[] KsnLen, byte[] KsnOut, int KeyType, byte Mode) throws IOException;
    /**
     * TimeoutMs is a long here, while the older PIN calls above use an int timeout.
     */
    public static native int PedAesDukptGetPin(byte GroupIdx, byte[] ExpPinLenIn, byte[] DataIn, byte[] KsnLen, byte[] KsnOut, byte[] PinBlockOut, int KeyType, byte Mode, long TimeoutMs) throws IOException;
    public static native int PedAesDukptDataCalc(byte GroupIdx, byte KeyVarType, byte[] InitVector, byte[] DataIn, byte[] DataOut, byte[] KsnLen, byte[] KsnOut, int KeyType, byte Mode) throws IOException;
    // PIN entry in two steps: PedInputPin takes the PIN, a PedPinEnd* call then uses it
    public static native int PedInputPin(byte[] ExpPinLenIn, long TimeoutMs, byte Mode) throws IOException;
    public static native int PedPinEndGetPinBlock(byte KeyIdx, byte[] DataIn, byte[] PinBlockOut, byte Mode) throws IOException;
    public static native int PedPinEndGetPinDukpt(byte GroupIdx, byte[] DataIn, byte[] KsnOut, byte[] PinBlockOut, byte Mode) throws IOException;
    public static native int PedPinEndGetPinAesDukpt(byte GroupIdx, byte[] DataIn, byte[] KsnLen, byte[] KsnOut, byte[] PinBlockOut, byte KeyType, byte Mode) throws IOException;
    public static native int PedPinEndVerifyPlainPin(byte IccSlot, byte[] IccRespOut, byte Mode) throws IOException;
    /**
     * The model-type PedPinEndVerifyCipherPin further down serializes an RSA_PINKEY into
     * RsaPinKeyIn before calling this.
     */
    public static native int PedPinEndVerifyCipherPin(byte IccSlot, byte[] RsaPinKeyIn, byte[] IccRespOut, byte Mode) throws IOException;


    /**
     * NpPedGenRandomKey takes plain ints for group, index and length, so unlike NpPedWriteKey
     * below it needs no byte casts.
     */
    public static native int NpPedGenRandomKey(int groupIdx, int Idx, int keyLen) throws IOException;
    public static native int NpPedWriteKey(byte groupIdx, byte keyIdx, byte keyLen, byte userId, byte algType, byte[] pKeyData, byte mode, byte lastFlag, byte[] pCheckDataIn)throws IOException;

    public static native int NpPedWriteKeyVar(int algType, int nGroupFrom, int nKeyIdxFrom, int nKeyIdxTo, byte[] pData)throws IOException;
    public static native int NpPedExportKey(byte[] pKeyDataIn, byte[] pRsaPubKeyIn, int nGroupIdx, int nKeyIdx, byte[] pKeyOut) throws IOException;

    /**
     * This form adds nKeyLen after pKeyDataIn; otherwise its argument order matches
     * NpPedExportKey.
     */
    public static native int NpPedExportKey1(byte[] pKeyDataIn, int nKeyLen, byte[] pRsaPubKeyIn,  int nGroupIdx, int nKeyIdx, byte[] pKeyOut)throws IOException;
    public static native int NpPedExportKeyOAEP(byte[] pRsaPubKeyIn, int nHeaderLen, byte[] pHeader, int nTskIdx, int nTsdIdx, byte[] pKeyOut) throws IOException;
    public static native int NPPedExportKeyEncByRsa(int nRsaIdx, int nRsaProtoType, int nSrcGroupIdx, byte nSrcKeyIdx, short[] nKeyDataInLen, byte[] pKeyDataOut) throws IOException;
    public static native int NpPedGenRsaKey(byte keyLen, byte keyIdx, int nTimeOut, int nTurnCnt)throws IOException;

    /**
     * Native target of the NpPedWriteKeyEncByRsa overload at the end of the class, which fills
     * pKcvInfoIn from an ST_KCV_INFO.
     */
    public static native int NpPedWriteKeyEncByRsa(byte[] pKeyDataIn, short nKeyDataInLen, byte nKeyDataInFormal, byte nPrivKeyIdx, byte nKeyDataOutFormal, byte nKeyGroupIdxOut, byte[] pKsnIn, byte[] pKcvInfoIn)throws IOException;

    public static native int WPPedGetTstKey(byte[] pKey, byte nKeyLen, byte[] pKcv) throws IOException;
    public static native int WPPedLoadKtkMan(final int nKeyIdx, byte[] ktk, byte[] ktk_kcv) throws IOException;
    public static native int WPPedLoadKtkSpn(final int nKeyIdx, byte[] spn) throws IOException;
    public static native int WPPedLoadMasterKeys(byte keylen, byte usage, byte nKeyAlg, byte CurrentUpdateType, byte keyFlag, int nKeyIdx, byte[] pKeyData)throws IOException;
    public static native int WPPedLoadKEK(byte usage, byte nKeyAlg, byte updateflag, byte[] pKeyData, int keylen, byte[] pCheckDataIn, byte[] KeyInfo) throws IOException;

    /**
     * DataKey is an array of byte arrays, which lets one call carry several separate key buffers.
     */
    public static native int WPPedRollKeys(byte[] ksn, byte[] key, byte[][] DataKey, int keylen, byte[] checkvalues) throws IOException;
    public static native int WPPedReadPpid(byte nKeyIdx, byte[] ppid) throws IOException;
    public static native int WPPedWritePpid(byte nKeyIdx, byte[] ppid) throws IOException;

    public static native int WPPedReadPpasn(byte nKeyIdx, byte dataType, byte[] ppasn) throws IOException;
    public static native int WPPedWritePpasn(byte nKeyIdx, byte[] sPpasn)throws IOException;

    /**
     * DataLen is a short: values up to 32767 pass unchanged, while (short) 50000 arrives as
     * -15536. WPPedVerifyMac below takes exactly the same argument list, with pMac in the same
     * last position.
     */
    public static native int WPPedGetMac(byte keyIdx,  short DataLen, byte[] pDataIn, byte nRefKeySlot, byte[] pMac) throws IOException;
    public static native int WPPedVerifyMac(byte keyIdx, short DataLen, byte[] pDataIn, byte nRefKeySlot, byte[] pMac) throws IOException;
    public static native int WPPedDes(byte nKeyIdx,  short DataLen, byte[] pDataIn, byte bEncryption, byte[] pDataOut, byte[] pCvt) throws IOException;

    public static native int WPPedGenerateKPE(byte nKeyGroupIdx, byte nKeyIdx, byte[] pIpekArry, byte[] pDataOut) throws IOException;

    /**
     * timeOutMS is an int, so the longest timeout it can express is 2147483647 ms, about 24.8
     * days.
     */
    public static native int WPPedGetPinblock(byte nKeyidx, byte[] pPin, byte nPbType, byte[] pExt, byte[] szPinBlock, byte nOffset, int timeOutMS) throws IOException;
    public static native int WPPedGetKeyKvc(byte keyType, byte keyIdx, byte[] keyCV) throws IOException;

    //BGPed
    public static native int BGPedReadRsaKey(byte keyIdx, byte[] pubKey)throws IOException;
    public static native int BGPedReadCipherPKtcu(byte index,  byte[] cipherPk)throws IOException;
    public static native int BGPedWriteCipherPKtcu(byte nPrivKeyIdx,  int nCipherFormat, byte[] pCipherPrivKeyIn)throws IOException;
    /**
     * The lengths of random and res are shorts passed beside them. ki_len is a byte array, so it
     * can carry a value back, but only as a signed byte.
     */
    public static native int BGPedGetKi(byte[] random, short ffandom_len, byte[] res, short res_len, byte[] ki, byte[] ki_len, byte flag, byte[] param) throws IOException;
    public static native int BGPedLoadKca(byte num, byte src_num, byte[] encka, byte[] param)throws IOException;
    public static native int BGPedGenerateKia(byte key_len,  byte algorithm, byte[] kia, byte[] kia_cv) throws IOException;
    public static native int BGPedLoadKEK(byte key_type,byte key_id,byte key_decrypt_alg,byte[] key,byte[]key_cv,int key_len,byte[] kek_cv,byte[] param) throws IOException;
    public static native int BGPedRollKeys(final byte byKehIdx, byte nKeyAlg, byte keyLen,  byte[] pKsn)throws IOException;
    /**
     * inSessionKeyData is an array of arrays, so each session key sits in its own byte array, with
     * a single nDataLen int beside them.
     */
    public static native int BGPedLoadSessionKeys(byte[] inDukptKsn, byte[][] inSessionKeyData, int nDataLen, byte[] inSessionKeyCV)throws IOException;

    public static native int BGPedReadPpid(byte nKeyIdx, byte[] ppid) throws IOException;
    public static native int BGPedWritePpid(byte nKeyIdx,  byte[] sPpid) throws IOException;

    public static native int BGPedReadPpasn(byte nKeyIdx,  byte uc_ppasn_index, byte[] sPpasn)throws IOException;
    public static native int BGPedWritePpasn(byte nKeyidx, byte[] sPpasn)throws IOException;

    /**
     * BGPedGetMac and BGPedVerifyMac share the same argument order, with the MAC array last in
     * both.
     */
    public static native int BGPedGetMac(byte nKeyidx, short sLen, byte[] pDataIn, byte saveToRam, byte[]szMACBlock)throws IOException;

    public static native int  BGPedVerifyMac(byte nKeyidx, short sLen,  byte[] pDataIn, byte saveToRam, byte[] szRefMACBlock) throws IOException;
    public static native int  BGPedDes( byte nKeyidx, short sLen, byte[] pDataIn, byte nmode, byte[] pIv, byte[] pDataOut)throws IOException;

    public static native int BGPedGenerateKPE(byte nKeyIdx,  byte nDukptGrpId, byte[] pIpekArry, byte[] pDataOut)throws IOException;

    /**
     * Same argument list as WPPedGetPinblock: key index, pPin, block type, pExt, output block,
     * offset and an int timeout in milliseconds.
     */
    public static native int  BGPedGetPinblock( byte nKeyidx,  byte[] pPin,  byte nPbType, byte[] pExt, byte[] szPinBlock,  byte nOffset, int timeOutMS)throws IOException;
    public static native int BGPedGetKeyKvc(byte uc_key_type, byte uc_key_index, byte[] key_cv)throws IOException;

    //ASPed
    public static native int ASPedRollKeys(byte ucKekFlag, byte ucKek1Index, byte ucKek2Index, byte ucPpasnIndex) throws IOException;
    /**
     * ASPedLoadKEK has nine arguments: four index bytes at the front, ucMode at the end, and
     * nCipherKeyLen as the only int. Passing them positionally takes care.
     */
    public static native int ASPedLoadKEK(byte ucKiaIndex, byte ucKek1Index, byte ucKek2Index, byte ucPpasnIndex, byte[] pucKeyVar, byte[] pucFmtAiicBlk, int nCipherKeyLen, byte[] pucCipherKeyIn, byte ucMode) throws IOException;
    public static native int ASPedLoadKeyAsym(byte ucTcuIndex, byte ucKeyIndex, byte[] pucDataEncrypted, byte[] pucRNtcu, byte ucMode) throws IOException;
    public static native int ASPedDeriveKey(byte ucSrcKeyType, byte ucSrcKeyIdx, byte ucDstKeyType, byte ucDstKeyIdx, byte[] pucDataIn, byte[] ucKeyVar, byte[] pucIV, byte ucMode) throws IOException;
    public static native int ASPedGetVerifyInfo(byte[] pucInfo, byte[] pucVerifyOut, byte ucVerifyInfoLen, byte ucMode) throws IOException;
    public static native int ASPedLoadKeyByKi(byte ucKeyIndex, byte ucKeyLen, byte[] pucKey, byte[] pucKeyKvc, byte ucMode) throws IOException;
    public static native int ASPedGetKi(byte[] pstPKsp, short nRandomLen, byte[] pucRandom, short nUserDataLen, byte[] pucUserData, byte[] pucPpid, byte ucKiKeyLen, byte[] pucKiKeyOut, byte ucMode) throws IOException;

    //PedAuth: authenticated sessions
    public static native int PedAuthOpen(byte[] sessionID) throws IOException;
    public static native int PedAuthClose(byte[] sessionID) throws IOException;
    public static native int PedAuthCloseAll() throws IOException;
    /**
     * Each of the two output arrays comes with an int array for a length: pubKeyLen for pubKeyOut
     * and certDataLen for certDataOut.
     */
    public static native int PedAuthEcdhPublicKey(byte[] sessionID, byte[] pubKeyOut, int[] pubKeyLen, byte[] certDataOut, int[] certDataLen) throws IOException;
    public static native int PedAuthEcdhSharedKey(byte[] sessionID, byte[] peerPubKey, byte[] peerCertData) throws IOException;
    public static native int PedAuthDeriveWorkKey(byte[] sessionID, byte keyType) throws IOException;
    public static native int PedSetOfflinePinModesession(byte mode, byte[] sessionID, byte[] pinBlock) throws IOException;
    public static native int PedGetPinBlocksession(byte[] sessionID, byte[] expPinLenIn, byte[] dataIn, byte[] pinBlockOut, byte mode, int timeoutMs) throws IOException;
    public static native int PedAesDataCalcsession(byte[] sessionID, byte[] initVector, byte[] dataIn, byte[] dataOut, byte mode) throws IOException;

    public static native int TrsysWriteRsaProtectKey( byte[] ver)throws IOException;

    public static native int TrsysWriteKeyEncryptedRsa(byte[] cmac_cv, int offset,   int index,     int encrypt_mode, byte[] encry_flag,  byte[] cipher_key ,byte[] plain_cv)throws IOException;

    public static native int TrsysWriteRsaCert(byte[] input)throws IOException;
    public static native int TrsysReadRsaCert(byte[] rsakey)throws IOException;
    /**
     * bits is a short, so a size such as 2048 fits easily; time is a single byte.
     */
    public static native int TrsysGenRsaKey(byte keyIndex, byte pubKeyVerifyIndex, byte encpt_rsa_flag, short bits, byte time) throws IOException;
    public static native int TrsysReadRsaPubKey(byte[] index)throws IOException;
    public static native int TrsysEraseKeys()throws IOException;
    //Fs
    public static native void InitFileSys()throws IOException;
    public static native int open(byte[] sName, int oflag)throws IOException;
    public static native int read(int iFd, byte[] buf, int count)throws IOException;
    public static native int write(int iFd, byte[] buf, int count)throws IOException;
    public static native int close(int iFd)throws IOException;
    /**
     * tell returns a long while seek and truncate take an int offset, so a position read with tell
     * needs a narrowing cast before it can go back into seek.
     */
    public static native long tell(int fd)throws IOException;
    /**
     * whence is a plain int passed through as given; this class defines no constants for it.
     */
    public static native int seek(int iFd, int offset, int whence)throws IOException;
    public static native int filesize(byte[] sName)throws IOException;
    public static native int freesize()throws IOException;
    public static native int truncate(int iFd, int offset)throws IOException;
    public static native int fexist(byte[] iFd)throws IOException;
    public static native int GetFileInfo(byte[] fsinfos)throws IOException;
    public static native int ex_open(byte[] fname, int oflag, byte[] mode)throws IOException;
    public static native int remove(byte[] fname)throws IOException;


    public static native byte GetEnv(byte[] llver, byte[] mlver)throws IOException;
    public static native byte PutEnv(byte[] opType, byte[] oprification)throws IOException;
    /**
     * closefile takes an int descriptor, the same shape as close above.
     */
    public static native int closefile(int fd)throws IOException;
    public static native void FsRecycle(int Tflag)throws IOException;


    public static native byte ModemReset() throws IOException;
    public static native byte ModemDial(byte[] No, byte[] baudrate, byte mode) throws IOException;
    public static native byte ModemCheck() throws IOException;

    /**
     * len is a short, so a single ModemTxd call is limited by its type to 32767 bytes. The modem
     * calls report through a byte status.
     */
    public static native byte ModemTxd(byte[] send, short len) throws IOException;
    public static native byte ModemRxd(byte[] send, byte[] mode) throws IOException;
    public static native byte OnHook()throws IOException;


    public static native byte HangOff()throws IOException;

    public static native byte ModemAsyncGet(byte[] mode) throws IOException;
    public static native byte ModemExCommand(byte[] mode, byte[] mod, byte[] cmd, short cmdLen) throws IOException;


    public static native int ReadFontLib(int group, byte[] mode, int gmLen)throws IOException;
    public static native int EnumFont(byte[] cmd, int len)throws IOException;

    public static native int FileToFont(byte[] str)throws IOException;
    public static native int SysConfig(byte[] group, int gmLen) throws IOException;

    /**
     * s_GetMatrixDot is void, so anything it produces can come back only through its byte arrays.
     */
    public static native void s_GetMatrixDot(byte[] config, byte[] len, byte[] s_Str, byte data) throws IOException;

    // 同步等待插入用户卡
    public static native int SyncCardIdentify(int reserved);

    // usb串口特殊支持情况下切usb端口
    public static native int usbSwitch(byte mode) throws IOException;


    /**
     * Netioctl takes three ints and no buffers, so its whole input is the operation code and two
     * int parameters.
     */
    public static native int  Netioctl(int operation, int param1, int param2) throws IOException;

    // 4442
    public static native int  Sle4442Open(int no) throws IOException;//1-ok
    /**
     * Each 4442 call takes the card number no as its first int. The memory calls add an int
     * address and length before pBuffer.
     */
    public static native int  Sle4442Reset(int no, byte[] ATR) throws IOException;
    public static native int  Sle4442Close(int no) throws IOException;
    public static native int  Sle4442ReadMMem(int no, int addr, int len, byte[] pBuffer) throws IOException;
    public static native int  Sle4442WriteMMem(int no, int addr, int len, byte[] pBuffer) throws IOException;
    public static native int  Sle4442ReadProMMem(int no, byte[] status) throws IOException;
    public static native int  Sle4442WriteProMMem(int no, int addr, int len, byte[] pBuffer) throws IOException;
    public static native int  Sle4442VerifySc(int no, byte[] psc) throws IOException;
    public static native int  Sle4442UpdateSc(int no, byte[] psc) throws IOException;

    /**
     * type is a short here, and the key pair comes back in two caller arrays.
     */
    public static native int  PedGenSM2KeyPair(byte[] cPubKeyOut, byte[] cPriKeyOut, short type) throws IOException;
    public static native int  PedWriteSM2Key(byte keyIndex, byte keyUS, byte[] keyValueIn) throws IOException;
    public static native int  PedWriteSM2CipherKey(byte keyIndex, byte keyUS, byte keyLenOfBit, byte algorithm, byte[] keyValueIn) throws IOException;
    public static native int  PedSM2Sign(byte sign_keyNo, byte key_method, byte[] cDataIn,byte[] cSignOut, byte[] sPinExtra) throws IOException;
    public static native int  PedSM2Verify(byte verify_keyNo, byte[] cDataIn,byte[] cSignIn, byte[] sPinExtra) throws IOException;
    /**
     * cOutDatalen is a short array so a length can come back, while cDatalen is a plain short,
     * which limits the input to 32767 by type.
     */
    public static native int  PedSM2Recover(byte cKeyNo, byte[] cDataIn,short cDatalen, byte[] cOutData,short[] cOutDatalen, byte cType) throws IOException;

    public static native int	PedSM3(byte[] cDataIn, byte[] cDataOut, byte cType) throws IOException;
    public static native int	PedSM4(byte keyNo,byte[] cDataIn, byte[] cDataOut,byte[] Ivvalue,byte keyUs) throws IOException;
    public static native int 	PedGetMacSM(byte keyType,byte[] cDataIn,byte[] cDataOut,byte[] iv,byte keyUs) throws IOException;
    public static native int  PedGetPinBlockSM4(byte keyNo, final byte[] pin, byte[] psCardInfo, byte[] psOutputInfo, byte algorithm, final int pinmode) throws IOException;




    // AT88SC102
    public static native int AT88SC102PowerOn(int uc_iccslot) throws IOException;
    public static native int AT88SC102Reset(int uc_iccslot) throws IOException;

    public static native int AT88SC102PowerOff(int uc_iccslot) throws IOException;
    public static native int AT88SC102ReadString(int cardAddr,int uc_Read_Num,byte[] value) throws IOException;
    public static native int AT88SC102VerifySC(int uc_iccslot,byte[] ptr_sc) throws IOException;
    public static native int AT88SC102UpdateSC(int uc_iccslot,byte[] value) throws IOException;
    public static native int AT88SC102WriteIZ(int uc_iccslot,byte[] par_iz) throws IOException;
    public static native int AT88SC102WriteCPZ(int uc_iccslot,byte[] par_cpz) throws IOException;
    public static native int AT88SC102WriteEZ1(int uc_iccslot,byte[] par_ez1) throws IOException;
    public static native int AT88SC102WriteEZ2(int uc_iccslot,byte[] par_ez2) throws IOException;
    public static native int AT88SC102WriteEC2(int uc_iccslot,byte[] ptr_ez) throws IOException;
    public static native int AT88SC102WriteMTZ(int uc_iccslot,byte[] par_mtz) throws IOException;
    public static native int AT88SC102BlockErWrite(int uc_iccslot,int zone) throws IOException;
    public static native int AT88SC102FusePGM(int uc_iccslot,int fuse) throws IOException;
    public static native int AT88SC102WriteAZSL1(int cardAddr,int uc_Read_Num,int zone,byte[] value) throws IOException;
    public static native int AT88SC102EraseAZSL2(int len,int uc_iccslot,byte[] value) throws IOException;
    public static native int AT88SC102WriteAZSL2(int cardAddr,int uc_Read_Num,int zone,byte[] value) throws IOException;

    //cash box device
    public static native void CashBoxPopup() throws IOException;
    public static native int CashBoxStatus() throws IOException;


    /************************* dpos ********************/
    public static native int setKeyboardLayoutMode(byte mode) throws IOException;
    /**
     * chmod takes the path as a String, unlike the byte-array names in the file calls, and the
     * mode as a short. An octal literal such as 0644 equals 420 and fits easily.
     */
    public static native void chmod(String file, short mode) throws IOException;


    /****************** RD5************** */

    public static native int ReadPuk(byte byNo, byte[] buf, byte[]byBufData) throws IOException;
    public static native int WritePuk(byte byNo, byte[] buf, int iLen) throws IOException;

    /************************* ID cloner ********************/
    //open the ID cloner device
    public static native int OpenAT88SC1608(byte mode, byte[] pPassword) throws IOException;
    //close the ID cloner device
    public static native int CloseAT88SC1608(byte mode) throws IOException;
    //set UZAAZ
    public static native int SetAT88SC1608UZA(byte mode, int dwAZ) throws IOException;
    //read userzone
    public static native int ReadAT88SC1608UZ(byte mode, int dwAddress, byte[] chBufData) throws IOException;
    //program userzone
    public static native int ProgAT88SC1608UZ(byte mode, int dwAddress, byte[] chBufData) throws IOException;
    //read configuration zone
    public static native int ReadAT88SC1608CZ(byte mode, int dwAddress, byte[] chBufData) throws IOException;
    //program configuration zone
    public static native int ProgAT88SC1608CZ(byte mode, int dwAddress, byte[] chBufData) throws IOException;
    //verify security code
    public static native int VerifyAT88SC1608SC(byte mode, int num, int dwParam, byte[] pPassword) throws IOException;
    //init ATH
    public static native int InitAT88SC1608ATH(byte mode, byte[] ATH0) throws IOException;
    //verify ATH
    public static native int VerifyAT88SC1608ATH(byte mode, byte[] ATH0) throws IOException;
    //read fuse
    public static native int ReadAT88SC1608FS(byte mode, byte[] chBufData) throws IOException;
    //program fuse
    public static native int ProgAT88SC1608FS(byte mode) throws IOException;
    //crypto F2
    public static native int CryptoF2(byte[] data, byte[] ki, byte[] inputdata, byte[] result, byte[] sres) throws IOException;

    /************************* 153ID cloner ********************/
    //open the ID cloner device
    public static native int OpenAT88SC153(byte mode, byte[] pPassword) throws IOException;
    //close the ID cloner device
    public static native int CloseAT88SC153(byte mode) throws IOException;

    //read eeprom
    public static native int ReadAT88SC153EEPROM(byte mode,byte Auth,int addr,int datalen, byte[] readdata) throws IOException;
    //program eeprom
    public static native int ProgAT88SC153EEPROM(byte mode,byte Auth,int addr,int datalen, byte[] writedata) throws IOException;
    //verify security code
    public static native int VerifyAT88SC153SC(byte mode, int num, int dwParam, byte[] pPassword) throws IOException;
    //init ATH
    public static native int InitAT88SC153ATH(byte mode, byte[] ATH0) throws IOException;
    //verify ATH
    public static native int VerifyAT88SC153ATH(byte mode, byte[] ATH0) throws IOException;

    //read fuse
    public static native int ReadAT88SC153FS(byte mode, byte[] chBufData) throws IOException;
    //program fuse
    public static native int ProgAT88SC153FS(byte mode,byte fuse) throws IOException;
    //crypto F2
    public static native int CryptoF2_153(byte[] data, byte[] ki, byte[] inputdata, byte[] result, byte[] sres) throws IOException;


    //open and check AT24Cxx
    public static native int OpenAT24Cxx(int iModel, int iEepromSize, byte byDevice) throws IOException;
    //read AT24Cxx
    public static native int ReadAT24Cxx(int iHandle, int iAddress, byte[] pBuffer, int iLength) throws IOException;
    //write AT24Cxx
    public static native int WriteAT24Cxx(int iHandle, int iAddress, byte[] pBuffer, int iLength) throws IOException;
    //close AT24Cxx
    public static native int CloseAT24Cxx(int iHandle) throws IOException;

    //open sle4428
    public static native int Sle4428Open(byte byCardSlot) throws IOException;
    //close sle4428
    public static native int Sle4428Close(byte byCardSlot) throws IOException;
    //cold reset
    public static native int Sle4428Reset(byte byCardSlot, byte[] pbyOutData) throws IOException;
    //init card
    public static native int Sle4428IccInit(byte byCardSlot, byte[] pbyOutData) throws IOException;
    //read with no pb
    public static native int Sle4428ReadWithoutPB(byte byCardSlot, short shwAddr, short shwLen, byte[] pbyData) throws IOException;
    //read with pb
    public static native int Sle4428ReadWithPB(byte byCardSlot, short shwAddr, short shwLen, byte[] pbyData) throws IOException;
    //read pin counter
    public static native int Sle4428ReadPinCounter(byte byCardSlot, byte[] pbyPinCnt) throws IOException;
    //edit pin counter
    public static native int Sle4428EditPinCounter(byte byCardSlot, byte bPinCnt) throws IOException;
    //verify pin
    public static native int Sle4428VerifyPin(byte byCardSlot, byte[] pbyPin) throws IOException;
    //edit pin
    public static native int Sle4428EditPin(byte byCardSlot, byte[] pbyPin) throws IOException;
    //write with no pb
    public static native int Sle4428WriteWithoutPB(byte byCardSlot, short shwAddr, short shwLen, byte[] pbyData) throws IOException;
    //write with pb
    public static native int Sle4428WriteWithPB(byte byCardSlot, short shwAddr, short shwLen, byte[] pbyData) throws IOException;
    //set pb
    public static native int Sle4428SetPB(byte byCardSlot, short shwAddr, short shwLen, byte[] pbyData) throws IOException;

    public static native void setKeyboardLayoutLandscape( boolean landscape ) throws IOException;
    public static native int setKeyboardLayoutInfo(byte[] texts) throws IOException;
    /**
     * This method declares no IOException, so the compiler does not make callers handle one,
     * unlike most methods in this class.
     */
    public static native int getAppLogs (String dir, String name, String type);

    /**
     * setCustomKeyLayout and its Once form share the same info and pwd arguments, while
     * setKeyboardLayoutInfoOnce pairs info with randomKeys.
     */
    public static native int setCustomKeyLayout(byte[] info, byte[] pwd) throws IOException;
    public static native int setCustomKeyLayoutOnce(byte[] info, byte[] pwd) throws IOException;
    public static native int setKeyboardLayoutInfoOnce(byte[] info, byte[] randomKeys) throws IOException;

    /**
     * pnTagLen and pnDataLen are int arrays, so lengths can come back next to obaSaltTag and
     * pDataOut.
     */
    public static native int PedGetSaltAttr(int groupIdx, byte[] obaSaltTag, int[] pnTagLen, byte[] szSalt) throws IOException;
    public static native int PedCalcHMAC(int groupIdx, byte[] pData, int nDataLen, int nTimeOut, byte[] pDataOut, int[] pnDataLen) throws IOException;


    public static native int getDeviceInfo(byte[] info) throws IOException;
    public static native int GetPaxBaseInfo(byte[] info) throws IOException;
    public static native int CheckApiLock(int mode) throws IOException;
    public static native void LedControl(byte on, byte hl) throws IOException;

    /* base相关接口 */
    public static native int VpInitContext(byte mode, byte[] memCfg, byte[] tmsId, int[] pubLen) throws IOException;
    public static native int VpSetKeyPeriod(int period) throws IOException;
    public static native int VpRetrieveEtb(byte[] terminalKeys, int[] state) throws IOException;
    public static native int VpEncryptData(int encrypt, byte[] data, byte[] terminalKeys, int[] rel_flag) throws IOException;
    public static native int VpGetVersionInfo(byte[] ver, int[] state, byte[] flag) throws IOException;
    public static native int VpSetIdle() throws IOException;
    public static native int VpDestroyContext() throws IOException;


    /**
     * TaEncryptData has an int array outLen beside out, so an output length can come back with the
     * data.
     */
    public static native int TaInitContext(int type, byte[] svid, byte[] flag) throws IOException; //ta
    public static native int TaEncryptData(int p, byte[] in, byte[] out, int[] outLen, byte[] flag) throws IOException; //ta
    public static native int TaDestroyContext(int release) throws IOException; //ta



    //sigFile 兼容模式
    public static native int VpInitContextNoSigFile(byte mode, byte[] memCfg, byte[] tmsId, int[] pubLen) throws IOException;//vp
    public static native int VpEncryptDataNoSigFile(int encrypt, byte[] data, byte[] terminalKeys, int[] rel_flag) throws IOException;//vp
    public static native int VpSetIdleNoSigFile() throws IOException;//vp


    public static native int VpInitContextWithAuthInfo(byte mode,byte[] memCfg,byte[] tmsId,byte[]  AuthInfo,int[] newLen) throws IOException;
    public static native int VpGenerateTerminalEnrollmentETB(byte mode,byte[] edc,int[] ETBLen) throws IOException;
    public static native int VpGenerateTerminalAuthVerificationHash(byte mode,byte[] hash,int[] para) throws IOException;
    /**
     * The _E forms take a leading mode byte: VpRetrieveEtb_E adds only that, and VpEncryptData_E
     * also adds an int para before data.
     */
    public static native int VpRetrieveEtb_E(byte mode,byte[] terminalKeys,int[] state) throws IOException;
    public static native int VpEncryptData_E(byte mode,int para,byte[] data,byte[]inputOutput,int[] rel_flag) throws IOException;
    public static native int VpEncryptDataNoSigFile_E(byte mode,int para,byte[] data,byte[] terminalKeys,int[] rel_flag) throws IOException;

    /**
     * This method has no throws clause, so callers are not required to catch IOException.
     */
    public static native void DevNotifyLight(byte country,byte lang);//小键盘灯
///////////////////////////////// scan
    public static native int ScanOpenHW( ) throws IOException;
    public static native int ScanCloseHW( ) throws IOException;
    public static native int ScanReadHW( byte[] pBuf, byte[] pCheck, int len ) throws IOException;
    public static native int ScanStopHW( ) throws IOException;
    public static native int ScanLightHW(byte ledIndex, byte onOff) throws IOException;
    /**
     * The content length comes back through contentLen and the type through the type array, with
     * timeoutMs as an int.
     */
    public static native int ScanReadRawHW(byte[] content, int[] contentLen, byte[] type, int timeoutMs) throws IOException;

////////////////////////////////
    public static native int Q20DataExchange(byte[] in, byte[] out, int[] length);
    /**
     * Like Q20DataExchange above, this method declares no IOException. length is an int array so a
     * value can come back to the caller.
     */
    public static native int transDataSubDevice(byte[] in, byte[] out, int[] length);

    /* MSD service */
    public static native int getPaxBaseStatus() throws IOException;	// return 1 if found MSD
    public static native int SetCHDEncryptAlg(int algo) throws IOException;
    public static native int SetCHDEncryptParam(byte index, byte[] DukptKeyIn, int DukptKeyLen, int iCHDEncryptFlag) throws IOException;
    public static native int MagRead_Encrypt(byte[] pstCmd, byte[] pstTrackData) throws IOException;
    /**
     * CmdLen is a byte, so a command longer than 127 bytes needs a cast and reads as negative in
     * Java; for example, (byte) 150 is -106.
     */
    public static native int IccCommand_Encrypt(byte CardSlot, byte CmdLen, byte[] pCmd, byte[] pRsp) throws IOException;
    public static native int GetIccTrackData_Encrypt(byte cardSlot,byte attr,byte[] pcKeyIndex,byte[] pstTrack) throws IOException;

    public static native int GetPaxBaseExInfo(byte[] beInfo) throws IOException;
    /**
     * FileToBaseMonitor takes a name as bytes, like FileToMonitor, and BaseReboot is void, like
     * Reboot.
     */
    public static native int FileToBaseMonitor(byte[] monitor) throws IOException;
    public static native void BaseReboot() throws IOException;

    /**
     * cfgName and cfgValue are both byte arrays with no lengths, so their sizes come only from the
     * arrays.
     */
    public static native int GetPaxBaseCfgValue(byte[] cfgName, byte[] cfgValue) throws IOException;

    /* payment module power */
    public static native int PaymentPower(boolean on) throws IOException;
    public static native int PaymentWakeUp() throws IOException;
    public static native int PaymentGetStatus() throws IOException;

    /* customer display */
    public static native int CustLcdGetProperty(byte[] info) throws IOException;
    public static native int CustLcdSetBrightness(int level) throws IOException;
    /**
     * Content is placed at int x and y coordinates, and both the image and the text are passed as
     * byte arrays.
     */
    public static native int CustLcdDrawBgImg(int x, int y, byte[] png) throws IOException;
    public static native int CustLcdDrawBgColor(int color) throws IOException;
    public static native int CustLcdDrawText(int x, int y, byte[] str) throws IOException;
    public static native int CustLcdSetFont(int style, int height) throws IOException;
    public static native int CustLcdStartSigBoard(int timeout) throws IOException;
    /**
     * Width, height and length come back through three int arrays beside the image buffer.
     */
    public static native int CustLcdGetSigBoardImg(int[] width, int[] height, byte[] image, int[] len) throws IOException;
    public static native int ExXuiClearArea(int x, int y, int width, int height) throws IOException;

	/*获取SN号和具体信息*/
    public static BASE_INFO getPaxBaseInfo() throws IOException {
        // The buffer comes from serialToBuffer, so its length matches the BASE_INFO layout. The
        // native call fills it in place, and it is decoded back only after success.
        BASE_INFO bInfo = new BASE_INFO();
        byte[] s = bInfo.serialToBuffer();
        int ret = -1;
        try {
            // This calls the native GetPaxBaseInfo with a capital G. Java names are case
            // sensitive, so this does not recurse into the lowercase wrapper.
            ret = GetPaxBaseInfo(s);
        } catch (IOException e) {
            // An IOException from the native call is only printed here. ret stays -1, so the
            // method falls through to the failure branch and returns null instead of throwing.
            e.printStackTrace();
        } catch (java.lang.UnsatisfiedLinkError e) {
            // A missing native symbol raises UnsatisfiedLinkError. It is turned into a checked
            // IOException so callers can handle it through the declared throws clause.
            throw new IOException("RpcNoSupportException");
        }

        // Any non-zero code, including the -1 left by a swallowed IOException, makes this method
        // return null. Callers must null-check the result.
        if (ret != OsPaxApi.ERROR_DATA_OK) {
            // The error is logged under the tag OsPaxApi with the raw code, which for the error
            // constants shows as a negative decimal such as -2147479552.
            Log.e("OsPaxApi", "GetPaxBaseInfo error, ret = " + ret);
            return null;
        }
        // The decode happens only on success. On failure the partly written buffer is discarded
        // along with bInfo.
        bInfo.serialFromBuffer(s);
        return bInfo;
    }

    public static BASE_EX_INFO getPaxBaseExInfo() throws IOException {
        // Works the same way as getPaxBaseInfo: the buffer is sized from the model, the native
        // call fills it in place, an IOException is logged and becomes a null return, and a
        // missing symbol becomes an IOException.
        BASE_EX_INFO beInfo = new BASE_EX_INFO();
        byte[] s = beInfo.serialToBuffer();
        int ret = -1;
		
        try {
            // As in getPaxBaseInfo, the capitalised GetPaxBaseExInfo is the native method,
            // separate from this lowercase wrapper.
            ret = GetPaxBaseExInfo(s);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
		
        // A return of null covers both a native error code and a caught IOException, where ret is
        // still -1.
        if (ret != OsPaxApi.ERROR_DATA_OK) {
            Log.e("OsPaxApi", "GetPaxBaseExInfo error, ret = " + ret);
            return null;
        }
        beInfo.serialFromBuffer(s);
        return beInfo;
    }
    
    /**
     * Only the response is decoded back after the call; ApduSend is left unchanged. Both objects
     * must be non-null, because serialToBuffer is called on them before the native call.
     */
    public static byte PiccIsoCommand(byte cid, APDU_SEND ApduSend, APDU_RESP ApduRecv) throws IOException {
        // The initial 0 is never returned, since the native call either assigns ret or the catch
        // throws.
        byte ret = 0;
        // Both buffers are built before the try, so a NullPointerException from a null argument
        // escapes directly and never reaches the UnsatisfiedLinkError handler.
        byte[] sent = ApduSend.serialToBuffer();
        byte[] recv = ApduRecv.serialToBuffer();
        try {
            // Resolves to the native byte-array overload rather than to this method, because sent
            // and recv are byte[] and overload choice follows the static argument types.
            ret = PiccIsoCommand(cid, sent, recv);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
        // The response is decoded whatever ret is, so on a failed exchange ApduRecv holds whatever
        // bytes the native call left in recv.
        ApduRecv.serialFromBuffer(recv);
        // ret is the signed byte from the native call, returned unchanged; a caller comparing it
        // with unsigned status values should mask it with & 0xFF.
        return ret;
    }

    /**
     * Unlike the contactless wrapper, this one decodes both buffers after the call, so ApduSend
     * reflects any bytes the native side wrote into sent.
     */
    public static byte IccIsoCommand(byte mode, APDU_SEND ApduSend, APDU_RESP ApduRecv) throws IOException {
        byte ret = 0;
        byte[] sent = ApduSend.serialToBuffer();
        byte[] recv = ApduRecv.serialToBuffer();
        try {
            // Like the contactless overload, this picks the native IccIsoCommand because the
            // arguments are byte arrays.
            ret = IccIsoCommand(mode, sent, recv);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
        // The send buffer is read back first and the response second. Both are decoded even when
        // ret reports an error.
        ApduSend.serialFromBuffer(sent);
        ApduRecv.serialFromBuffer(recv);
        return ret;
    }

    /**
     * Its body is the same as PiccIsoCommand(byte, APDU_SEND, APDU_RESP): only the response is
     * decoded back, and a missing symbol becomes an IOException.
     */
    public static byte java_PiccIsoCommand(byte cid, APDU_SEND ApduSend, APDU_RESP ApduRecv) throws IOException {
        byte ret = 0;
        byte[] sent = ApduSend.serialToBuffer();
        byte[] recv = ApduRecv.serialToBuffer();
        try {
            ret = PiccIsoCommand(cid, sent, recv);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
        ApduRecv.serialFromBuffer(recv);
        return ret;
    }


    /**
     * Neither key is null-checked, so a null argument throws NullPointerException before the
     * native call. Nothing is decoded back; only the status is returned.
     */
    public static int RSAKeyPairVerify(R_RSA_PUBLIC_KEY PublicKey, R_RSA_PRIVATE_KEY PrivateKey) throws IOException {
        int ret = 0;
        // PublicKey is serialized before PrivateKey, so when both are null the
        // NullPointerException comes from the public key.
        byte[] pub = PublicKey.serialToBuffer();
        byte[] priv = PrivateKey.serialToBuffer();

        try {
            // Overload resolution sends this to the native two-array RSAKeyPairVerify because pub
            // and priv are byte arrays.
            ret = RSAKeyPairVerify(pub, priv);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }

        return ret;
    }

    /**
     * A null KeyInfoIn or KcvInfoIn is passed to the native call as a null array rather than
     * rejected here.
     */
    public static int PedWriteKey(ST_KEY_INFO KeyInfoIn,  ST_KCV_INFO KcvInfoIn) throws IOException {
        // The starting value of 0 is never returned: the try either assigns ret or the catch
        // throws.
        int ret = 0;
        byte[] pub = null;
        byte[] priv = null;
        if (KeyInfoIn != null)
            pub = KeyInfoIn.serialToBuffer();
        if (KcvInfoIn != null)
            priv = KcvInfoIn.serialToBuffer();
        try {
            // ret is returned as is. This wrapper does not check ERROR_DATA_OK.
            ret = PedWriteKey(pub, priv);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }

        return ret;
    }

    /**
     * Same null passing as PedWriteKey: an absent structure becomes a null buffer for the native
     * call.
     */
    public static int PedWriteAesKey(ST_AES_KEY_INFO KeyInfoIn,  ST_KCV_INFO KcvInfoIn) throws IOException {
        int ret = 0;
        byte[] pub = null;
        byte[] priv = null;
        if (KeyInfoIn != null)
            pub = KeyInfoIn.serialToBuffer();
        if (KcvInfoIn != null)
            priv = KcvInfoIn.serialToBuffer();

        try {
            ret = PedWriteAesKey(pub, priv);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }

        return ret;
    }
    /**
     * Only the KCV structure is converted, and null is passed through. An IOException from the
     * native call is not caught and reaches the caller.
     */
    public static int PedWriteTIK(byte num, byte sourceIndex,  byte keyLen,  byte[] keyValue, byte[] ksn, ST_KCV_INFO KcvInfoIn) throws IOException {
        byte[] priv = null;
        if (KcvInfoIn != null)
            priv = KcvInfoIn.serialToBuffer();

        try {
            int ret = PedWriteTIK(num, sourceIndex, keyLen, keyValue, ksn, priv);
            return ret;
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    /**
     * Both structures may be null and are passed on as null buffers. DataIn and PinBlock are
     * handed over unchanged, so any output lands directly in the caller's PinBlock array.
     */
    public static int PedReGenPinBlock(byte UpdateFlag, ST_KEY_INFO KeyInfoIn,  ST_KCV_INFO KcvInfoIn, byte[] DataIn, byte[] PinBlock, byte Mode) throws IOException {
        int ret = 0;
        byte[] keyInfoIn = null;
        byte[] kcvInfoIn = null;
        if (KeyInfoIn != null)
            keyInfoIn = KeyInfoIn.serialToBuffer();
        if (KcvInfoIn != null)
            kcvInfoIn = KcvInfoIn.serialToBuffer();

        try {
            ret = PedReGenPinBlock(UpdateFlag, keyInfoIn, kcvInfoIn, DataIn, PinBlock, Mode);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }

        return ret;
    }

    /**
     * RsaPinKeyIn is not null-checked, so null throws NullPointerException at serialToBuffer.
     * IccRspOut is the caller's own array, and any output lands in it.
     */
    public static int PedVerifyCipherPin(byte IccSlot, byte[] ExpPinLenIn, RSA_PINKEY RsaPinKeyIn, byte[] IccRspOut, byte Mode, int TimeoutMs) throws IOException {
        int ret = 0;
        byte[] rsaPinKeyIn = RsaPinKeyIn.serialToBuffer();

        try {
            ret = PedVerifyCipherPin(IccSlot, ExpPinLenIn, rsaPinKeyIn, IccRspOut, Mode, TimeoutMs);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }

        return ret;
    }

    /**
     * The arguments are passed to the native overload in the same order they are received. A null
     * KcvInfoIn becomes a null buffer.
     */
    public static int PedWriteKeyVar(byte KeyType, byte SrcKeyIdx, byte DstKeyIdx, byte[] XorVarIn, ST_KCV_INFO KcvInfoIn) throws IOException {
        int ret = 0;
        byte[] kcvInfoIn = null;
        if (KcvInfoIn != null)
            kcvInfoIn = KcvInfoIn.serialToBuffer();
        try {
            ret = PedWriteKeyVar(KeyType, SrcKeyIdx, DstKeyIdx, XorVarIn, kcvInfoIn);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }

        return ret;
    }

    /**
     * Same conversion as PedWriteKey, but the key structure is ST_KEY_INFO_EX. Null structures are
     * passed on as null buffers.
     */
    public static int PedWriteKeyMultAlg(ST_KEY_INFO_EX KeyInfoIn, ST_KCV_INFO KcvInfoIn) throws IOException {
        int ret = 0;
        byte[] pub = null;
        byte[] priv = null;
        if (KeyInfoIn != null)
            pub = KeyInfoIn.serialToBuffer();
        if (KcvInfoIn != null)
            priv = KcvInfoIn.serialToBuffer();
        try {
            ret = PedWriteKeyMultAlg(pub, priv);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
        return ret;
    }

    /**
     * All three structures are optional, and each null becomes a null buffer. Nothing is decoded
     * back, so the key, KCV and variation objects are unchanged after the call.
     */
    public static int PedWriteKeyEx(ST_KEY_INFO KeyInfoIn, ST_KCV_INFO KcvInfoIn, ST_KEY_VAR_INFO KeyVarInfoIn) throws IOException {
        byte[] keyInfo = KeyInfoIn == null ? null : KeyInfoIn.serialToBuffer();
        byte[] kcvInfo = KcvInfoIn == null ? null : KcvInfoIn.serialToBuffer();
        byte[] keyVarInfo = KeyVarInfoIn == null ? null : KeyVarInfoIn.serialToBuffer();
        try {
            // Returning inside the try means no ret variable is needed; the call resolves to the
            // three-array native PedWriteKeyEx.
            return PedWriteKeyEx(keyInfo, kcvInfo, keyVarInfo);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    /**
     * KeyInfoOut is filled in place, but only when the call succeeds.
     */
    public static int PedQueryKeyInfo(byte KeyType, byte KeyIdx, ST_SHOW_KEY_INFO KeyInfoOut) throws IOException {
        // The buffer is serialized from KeyInfoOut so it has the ST_SHOW_KEY_INFO size, and a null
        // KeyInfoOut throws NullPointerException here, before any native call.
        byte[] info = KeyInfoOut.serialToBuffer();
        // ret has no initializer. The compiler accepts this because the catch always throws, so
        // ret is definitely assigned by the time the check below runs.
        int ret;
        try {
            ret = PedQueryKeyInfo(KeyType, KeyIdx, info);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
        // On a non-zero status, KeyInfoOut keeps the values it had before the call, because the
        // buffer is discarded without decoding.
        if (ret == ERROR_DATA_OK)
            KeyInfoOut.serialFromBuffer(info);
        return ret;
    }

    /**
     * A null KcvInfoIn becomes a null buffer. The key value and KSN arrays go to the native call
     * unchanged, and its status is returned as is.
     */
    public static int PedAesDukptWriteTIK(byte GroupIdx, byte SrcKeyIdx, byte[] KeyValueIn, byte[] KsnIn, ST_KCV_INFO KcvInfoIn) throws IOException {
        byte[] kcvInfo = KcvInfoIn == null ? null : KcvInfoIn.serialToBuffer();
        try {
            return PedAesDukptWriteTIK(GroupIdx, SrcKeyIdx, KeyValueIn, KsnIn, kcvInfo);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    /**
     * Unlike the optional structures in the key-writing overloads, RsaPinKeyIn is used without a
     * null check, so null throws NullPointerException before the native call. IccRespOut is the
     * caller's own output array.
     */
    public static int PedPinEndVerifyCipherPin(byte IccSlot, RSA_PINKEY RsaPinKeyIn, byte[] IccRespOut, byte Mode) throws IOException {
        byte[] rsaPinKeyIn = RsaPinKeyIn.serialToBuffer();
        try {
            return PedPinEndVerifyCipherPin(IccSlot, rsaPinKeyIn, IccRespOut, Mode);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    /**
     * finfo must hold at least one element, because finfo[0] decides the record size; an empty
     * array throws ArrayIndexOutOfBoundsException. Every element must be non-null and must
     * serialize to the same length.
     */
    public static int GetFileInfo(FILE_INFO[] finfo) throws IOException {
        int ret=0;
        // finfo[0] is serialized only to learn the record length; its bytes are not copied into
        // the buffer that goes to the native call.
        byte[] bb=finfo[0].serialToBuffer();
        // One flat buffer holds all records back to back. For example, 3 entries with a 64-byte
        // record need 192 bytes.
        byte[] priv=new byte[bb.length* finfo.length];
        for(int i=0;i<priv.length;i++)
            priv[i]=0;
        try {
            // The native GetFileInfo receives one zeroed buffer large enough for every entry. Its
            // status is kept and returned after the entries are decoded.
            ret = GetFileInfo(priv);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
		
        // Wrapping the array shares it rather than copying it, so the reads below see exactly what
        // the native call wrote.
        ByteBuffer ss = ByteBuffer.wrap(priv);
		
        // Records are decoded even when ret is non-zero. On failure the entries receive whatever
        // the buffer holds, which is zeros where nothing was written.
        for(int i=0;i< finfo.length;i++){
            // Each get copies the next bb.length bytes and advances the position. The same bb
            // array is reused as scratch space for every record.
            ss.get(bb);
            // Entry i is decoded from bytes i*bb.length to (i+1)*bb.length-1 of the buffer. With a
            // 64-byte record, entry 2 reads bytes 128 to 191.
            finfo[i].serialFromBuffer(bb);
        }
        return ret;
    }

    /**
     * Only the KCV structure is converted, and a null one becomes a null buffer. The other
     * arguments go to the native overload unchanged.
     */
    public static int NpPedWriteKeyEncByRsa(byte[] pKeyDataIn, short nKeyDataInLen, byte nKeyDataInFormal, byte nPrivKeyIdx, byte nKeyDataOutFormal, byte nKeyGroupIdxOut, byte[] pKsnIn, ST_KCV_INFO pKcvInfoIn) throws IOException {
        int ret = 0;
	
        byte[] priv = null;
        if (pKcvInfoIn != null)
            priv = pKcvInfoIn.serialToBuffer();
        try {
            // Resolves to the native overload whose last argument is a byte array instead of
            // ST_KCV_INFO.
            ret = NpPedWriteKeyEncByRsa(pKeyDataIn, nKeyDataInLen, nKeyDataInFormal, nPrivKeyIdx, nKeyDataOutFormal, nKeyGroupIdxOut, pKsnIn, priv);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }

        return ret;

    }
}
