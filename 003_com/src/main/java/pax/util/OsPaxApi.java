/*
 * Declares static JNI bindings, loaded from paxapijni, under OS and keyboard, IC, RF, MAG, COMM,
 * SEC, File and MODEM headings, plus communication error-code constants. Most natives exchange
 * data through caller-allocated byte arrays. The Java overloads near the end bridge model objects
 * to those natives: they call serialToBuffer to build the arrays and invoke the native of the same
 * name. For the APDU and file-info cases they then call serialFromBuffer, so the objects reflect
 * what is left in the arrays. Every member is static and no Java-side state is kept.
 */
package pax.util;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.FILE_INFO;
import com.pax.api.model.RSA_PINKEY;
import com.pax.api.model.R_RSA_PRIVATE_KEY;
import com.pax.api.model.R_RSA_PUBLIC_KEY;
import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_KEY_INFO;

import java.io.IOException;
import java.nio.ByteBuffer;

public class OsPaxApi {

    static {
        // This runs once, on first use of the class and before any native here can be called. If
        // the library is missing, UnsatisfiedLinkError fails class initialization, and later uses
        // then throw NoClassDefFoundError.
        System.loadLibrary("paxapijni");
    }

    // connect to rpc server
    public native static int open_rpc();
    
    // disconnect from rpc server
    public native static void close_rpc();

    public native static int is_rpc_connected();
    
    /*!\brief Comm Api ErrorCode Start Value */
    public static final int ERROR_DATA_OK              =         0x00000000;
    /**
     * Each code sets the top bit plus one distinct bit between 0x1000 and 0x80000, so all are
     * negative as ints. For example, 0x80001000 is -2147479552, which matters when a result is
     * tested with < 0 or > 0.
     */
    public static final int ERROR_DATA_INITED          =         0x80001000;
    public static final int ERROR_DATA_SOCKET          =         0x80002000;
    public static final int ERROR_DATA_UNINITED         =        0x80004000;
    public static final int ERROR_DATA_BAD_SOCKET       =        0x80008000;
    public static final int ERROR_DATA_CONNECT          =        0x80010000;
    public static final int ERROR_DATA_SEND             =        0x80020000;
    public static final int ERROR_DATA_RECV             =        0x80040000;
    public static final int ERROR_TCP_DISCONNECTTED     =        0x80080000;
    
    
    // OS And KB Api

    public native static void DelayMs(int timeMs) throws IOException;
    /**
     * From DelayMs onward every native declares IOException except SyncCardIdentify, so callers
     * must catch or rethrow it. The three RPC functions above declare no checked exception.
     */
    public native static int  GetLastError() throws IOException;
	public native static void Beep() throws IOException;
	public native static void Beef(byte Frequency,int Msec) throws IOException;
	public native static void BeepF(byte Hundreds, int msec) throws IOException;
	public native static byte SetTime (byte[] bTime) throws IOException;
	public native static void GetTime (byte[] bTime) throws IOException;
    public native static void TimerSet(byte TimerNo, int Count) throws IOException;
    public native static int TimerCheck(byte TimerNo) throws IOException;
    public native static int GetTimerCount() throws IOException;
    public native static void ReadSN(byte[] returnsn) throws IOException;
    public native static void EXReadSN (byte[] returnsn) throws IOException;
    public native static byte ReadVerInfo(byte[] pVerInfo) throws IOException;
    public native static int GetTermInfo(byte[] pTermInfo) throws IOException;
    public native static int GetTermInfoExt(byte[] pTermInfo, int type) throws IOException;
	public native static int GetHardwareConfig(byte []GroupName,byte []ItemName,int sizeofItemName) throws IOException;
    public native static int FileToApp(byte[] pFileName) throws IOException;
    public native static int FileToMonitor(byte[] pFileName) throws IOException;
	public native static int FileToParam(byte[] Filename, byte[] ParamFilename,int FileType) throws IOException;
    public native static void Reboot() throws IOException;
    
    public native static void PciGetRandom(byte[] pRandom) throws IOException;
    /**
     * These return char, Java's unsigned 16-bit type, so codes come back non-negative, unlike the
     * byte-returning calls.
     */
    public native static char kbhit	    () throws IOException;    
    public native static char getkey	    () throws IOException;
    public native static void kbflush	    () throws IOException;
    public native static void kbmute	    (byte flagOnOff) throws IOException;
    public native static void kbsound	    (byte SoundType, int Duration) throws IOException;
    public native static void kblight	    (byte OnOff) throws IOException;

    // IC Api
    public native static byte IccInit(byte slot, byte[] pDataOut) throws IOException;
    public native static void  IccClose(byte slot) throws IOException;
    public native static void  IccAutoResp(byte slot, byte autoResp) throws IOException;
    /**
     * This is the raw form: the overload below that takes APDU_SEND and APDU_RESP builds these two
     * arrays and parses them back.
     */
    public native static byte IccIsoCommand(byte slot,byte[] pDataIn,byte[] pDataOut) throws IOException;
    public native static byte IccDetect(byte slot) throws IOException;
    public native static void Mc_Clk_Enable (byte AuxReader, byte Enable) throws IOException;
    public native static void Mc_Io_Dir (byte AuxReader, byte Dir) throws IOException;
    public native static byte Mc_Io_Read (byte AuxReader) throws IOException;
    public native static void Mc_Io_Write (byte AuxReader, byte Data) throws IOException;
    public native static void Mc_Vcc (byte AuxReader, byte Vcc) throws IOException;
    public native static void Mc_Reset (byte AuxReader, byte Rst) throws IOException;
    public native static void Mc_Clk (byte AuxReader, byte Clk) throws IOException;
    public native static void Mc_C4_Write (byte AuxReader, byte Data) throws IOException;
    public native static void Mc_C8_Write (byte AuxReader, byte Data) throws IOException;
    public native static byte Mc_C4_Read (byte AuxReader) throws IOException;
    public native static byte Mc_C8_Read (byte AuxReader) throws IOException;
    public native static byte Read_CardSlotInfo (byte CardSlot) throws IOException;
    public native static void Write_CardSlotInfo (byte CardSlot, byte Info) throws IOException;

    //Rf Api
    public native static byte PiccOpen() throws IOException;
    public native static byte PiccSetup (byte mode, byte[] tmpbuf) throws IOException;
    public native static byte PiccDetect (byte Mode,byte[] tmpbuf1,byte[] tmpbuf2,byte[] tmpbuf3,byte[] tmpbuf4) throws IOException;
    public native static byte PiccIsoCommand (byte bCidEnable,byte[] abSend,byte[] abRecv) throws IOException;
    public native static byte PiccRemove (byte RfCardType, byte CidValue1) throws IOException;
    public native static void PiccClose() throws IOException;
    public native static byte M1Authority (byte AuthMode,byte BlkNo,byte[] EncryKey,byte[] BlkSNRa) throws IOException;
    public native static byte M1ReadBlock (byte BlkNo, byte[] DataOut) throws IOException;
    public native static byte M1WriteBlock (byte BlkNo, byte[] DataIn) throws IOException;
    public native static byte M1Operate (byte Method,byte SrcBlkNo,byte[] Value,byte DstBlkNo) throws IOException;
    public native static void PiccLight (byte RfLed,byte OnOff) throws IOException;

    public native static byte PiccInitFelica(byte Econ,byte span) throws IOException;
    /**
     * RecvLen is an int array, the form that lets native code store an int the caller can read
     * afterwards; SendLen, a plain int, only travels inward.
     */
    public native static byte PiccCmdExchange(int SendLen, byte[] SendBuffer,int[] RecvLen,byte[] RecvBuffer) throws IOException;

    // MAG Api
    public native static void  MagReset () throws IOException;
    public native static void  MagOpen () throws IOException;
    public native static void  MagClose () throws IOException;
    public native static byte MagSwiped () throws IOException;
    public native static byte MagRead (byte[] TrackData1, byte[] TrackData2, byte[] TrackData3) throws IOException;

    // COMM Api
    public native static byte PortOpen (byte Com,byte[] Attr) throws IOException;
    public native static byte PortClose (byte Com) throws IOException;
    public native static byte PortSend (byte Com,byte SendData) throws IOException;
    public native static byte PortRecv (byte Com, byte[] pOutData, int TimeOutMs) throws IOException;
    public native static byte PortReset (byte Com) throws IOException;
    public native static byte PortSends (byte Com, byte[] pSendBuf, int bufSize) throws IOException;
    public native static int PortRecvs (byte Com, byte[] pRevBuf, int bufSize, int bufTimeOutMs) throws IOException;
    public native static byte PortTxPoolCheck (byte Com) throws IOException;
    public native static int  PortPeep (byte port, byte[] pOutData, short uiOutLen) throws IOException;

    // SEC Api
    public native static int Des(byte[] pSource, byte[] pKey,  int iLen, byte[] pResult,  byte bMode) throws IOException;
    /**
     * Unlike Des, the length comes after pResult and an extra bPairKey int sits third, so
     * arguments cannot be carried over between the two by position.
     */
    public native static int Tdes (byte[] pSource, byte[] pKey, int bPairKey, byte[] pResult, int iLen, byte bMode) throws IOException;
    public native static void Hash(byte[] pSource, int iSourceLen, byte[] pResult) throws IOException;
    public native static int RSARecover(byte[] pIn, int iInLen, byte[] pKey, int iKeyLen, byte[] pOut, byte[] pExpOut) throws IOException;
    public native static int RSAKeyPairGen(byte[] pPublicKey, byte[] pPrivateKey, int iModulusBits, int iPublicExpBits) throws IOException;
    public native static int RSAKeyPairVerify(byte[] pPublicKey, byte[] pPrivateKey) throws IOException;
    
    public native static int PedWriteKey(byte[] pKeyIn, byte[] pKcvIn) throws IOException;
    public native static int PedWriteTIK(byte  ucGrpIdx, byte  ucSrcKeyIdx, byte  ucKeyLen, byte[] pTIKValueIn, byte[] pKsnIn, byte[] pKCVInfo) throws IOException;
    public native static int PedGetPinBlock(byte ucKeyIdx, byte[] pAcctNoIn, byte[] pExpPinlenIn, byte[] pPinBlockOut, byte ucMode, int iTimeOutMS) throws IOException;
    public native static int PedGetMac(byte ucKeyIdx, byte[] pInData, int iInDataLen, byte[] pOutMac, byte ucMode) throws IOException;
    public native static int PedCalcDES(byte ucKeyIdx, byte[] pInData, int iInDataLen, byte[] pOutDataInfo, byte ucMode) throws IOException;
    public native static int PedGetPinDukpt(byte ucGrpIdx, byte[] pAcctNoIn, byte[] pExpPinlenIn, byte[] pPinBlockOut, byte[] pKsnInfo, byte ucMode, int uiTimeOutMS) throws IOException;
    /**
     * The length is a short here, capping it at 32767, whereas PedGetMac takes an int; PedDukptDes
     * and PedGetPanBlock also take short lengths.
     */
    public native static int PedGetMacDukpt(byte ucGrpIdx, byte[] pInData, short uiInDataLen, byte[] pOutMacInfo, byte[] pKsnInfo, byte ucMode) throws IOException;
    public native static int PedReGenPinBlock(byte ucPINReGenType, byte[] pKeyIn, byte[] pKcvIn, byte[] pDataIn, byte[] pPinBlockOut, byte ucMode) throws IOException;

    public native static int PedVerifyPlainPin(byte ucIccSlot, byte[] pExpPinLenIn, byte[] pIccRspOut, byte  ucMode, int iTimeOutMS) throws IOException;
    public native static int PedVerifyCipherPin(byte ucIccSlot, byte[] pExpPinLenIn, byte[] pRsaPinKeyIn, byte[] pIccRspOut, byte ucMode, int iTimeOutMS) throws IOException;
    public native static int PedGetKcv(byte ucKeyType, byte ucKeyIdx, byte[] pKCVInfo) throws IOException;
    public native static int PedWriteKeyVar(byte ucVarKeyType, byte ucSrcKeyIdx, byte ucDstKeyIdx, byte[] pVarIn, byte[] pKcvIn) throws IOException;
    public native static int PedGetVer(byte[] pPedVerInfoOut) throws IOException;
    public native static int PedErase() throws IOException;
    public native static int PedEraseKey(byte ucKeyType, byte ucKeyIdx) throws IOException;
    public native static int PedSetIntervaltime(int FirstCharTimeout, int IntervalTimeout) throws IOException;

    public native static int PedSetKeyTag(byte[] pTagInfoIn) throws IOException;
    public native static int PedWriteRsaKey(byte ucKeyIdx, byte[] pRsaKeyIn) throws IOException;
    public native static int PedRsaRecover(byte ucKeyIdx,byte[] pDataIn,byte[] pDataOut,byte[] pExpDataOut) throws IOException;
    public native static int PedSetFunctionKey(byte ucTransKey) throws IOException;
    public native static int PedCmd(byte[] pCmd, byte[] pExpect) throws IOException;
    public native static int PedInputPan(byte[] pAcctNoIn, int[] pAcctNoLen, byte[] pPinBlockOut, int iTimeOutMS) throws IOException;
    public native static int iPedCheckPanInputInterval(byte ucSetValue) throws IOException;
    
    /**
     * The key index is an int rather than the byte the other Ped calls use, and the length
     * precedes the account array; PedTdesPanDukpt reverses that order.
     */
    public native static int PedTdesPan(int iKeyIdx, int iAcctNolen, byte[] pAcctNoIn, byte[] pPANOut) throws IOException;
    public native static int PedTdesPanDukpt(byte ucGrpIdx, byte[] pAcctNoIn, int iAcctNoLen, byte[] pPANOut, byte[] pKsnInfo) throws IOException;
    /**
     * The length comes before the input array, the reverse of PedCalcDES.
     */
    public native static int PedCalcDESDukpt(byte ucGrpIdx, int iInDataLen, byte[] pInData, byte[] pOutDataInfo, byte[] pKsnInfo, byte ucDesMode) throws IOException;
    public native static int PedGetDukptKSN(byte ucGrpIdx, byte[] pKsnInfo) throws IOException;
    public native static int PedDukptIncreaseKsn(byte ucGrpIdx) throws IOException;
    public native static int PedDukptDes(byte ucGrpIdx, byte ucKeyVarType, byte[] pInDataIn, short uiInDataLen,
            byte[] pKsnVarIn, byte[] pSysVarIn, byte[] pOutDataInfo, byte ucEnOrDe) throws IOException;
    public native static int PedInjectKey(byte[] pInIn) throws IOException;
    public native static int PedGetPanBlock(byte ucKeyIdx, byte[] pAcctNoIn, byte[] pPanBlockIn, short uiAcctNoLen,
            byte[] sKsnInfoOut, byte ucPanBlockMode) throws IOException;

    // File Api
    public native static void InitFileSys() throws IOException;
    /**
     * File names are raw byte arrays. Unlike MonPrinter.PrnStr, nothing in this class appends a
     * zero terminator, so any terminator the native needs must already be in the array.
     */
    public native static int  open(byte[] initfilename, int flags) throws IOException;
    public native static int  read(int fd, byte[] pread, int length) throws IOException;
    public native static int  write(int fd, byte[] pwrite, int length) throws IOException;
    public native static int  close(int fd) throws IOException;
    /**
     * tell returns a long but seek accepts only an int offset, so positions above 2147483647
     * cannot be passed back to seek.
     */
    public native static long tell(int fd) throws IOException;
    public native static int  seek(int fd, int offset, int whence) throws IOException;
    public native static int  filesize(byte[] fname) throws IOException;
    public native static int  freesize() throws IOException;
    public native static int  truncate(int fd, int length) throws IOException;
    public native static int  fexist(byte[] fname) throws IOException;
    public native static int GetFileInfo(byte[] pFileInfo) throws IOException;
    public native static int ex_open(byte[] filename,int oflag,byte[] pFileInfoStruct) throws IOException;
    public native static int remove(byte[] filename) throws IOException;
    public native static byte GetEnv(byte[] env_name,byte[] env_value) throws IOException;
    public native static byte PutEnv(byte[] env_name,byte[] env_value) throws IOException;
    public native static int closefile(int fd) throws IOException;
    public native static void	FsRecycle (int timewait) throws IOException;

    // MODEM Api
    public native static byte ModemReset() throws IOException;
    public native static byte ModemDial(byte[] Telno, byte[] DialParam, byte DialMethod) throws IOException;
    public native static byte ModemCheck () throws IOException;
    public native static byte ModemTxd(byte[] pBuf, short Len) throws IOException;
    public native static byte ModemRxd(byte[] pBuf, byte[] pLen) throws IOException;
    public native static byte OnHook () throws IOException;
    public native static byte HangOff () throws IOException;
    public native static byte ModemAsyncGet(byte[] pBuf) throws IOException;
    public native static byte ModemExCommand(byte[] pCmd, byte[] pParam, byte[] pBuf, short Len) throws IOException;

    public native static int ReadFontLib(int FontSize, byte[] FontName, int Width) throws IOException;
    public native static int EnumFont(byte[] filename,int width) throws IOException;
    public native static int FileToFont(byte[] Source) throws IOException;
    public native static int SysConfig(byte[] szRoot,int SizeofRoot) throws IOException;
    public native static void s_GetMatrixDot(byte[] sAscii, byte[] FontLibPath, byte[] iFntMatrixOut, byte ucWitch) throws IOException;
    public native static int SyncCardIdentify(int cardType);
    public native static int usbSwitch(byte mode) throws IOException;

    /**
     * The call below resolves to the native byte-array overload, not back to this method, because
     * its arguments are byte arrays. ApduRecv is serialized too, so the output array starts with
     * that object's current contents and serialized length. Afterwards only ApduRecv is parsed
     * back, while ApduSend keeps its fields. The status byte is returned unchanged, and a null
     * APDU object throws NullPointerException before the native runs.
     */
    public static byte PiccIsoCommand (byte bCidEnable, APDU_SEND ApduSend, APDU_RESP  ApduRecv) throws IOException {
        byte   CmbRc   = 0;
        byte[] bDatain = null;
        byte[] bDataOut = null;

        bDatain = ApduSend.serialToBuffer();
        bDataOut = ApduRecv.serialToBuffer();
        CmbRc   = PiccIsoCommand(bCidEnable,bDatain,bDataOut);
        ApduRecv.serialFromBuffer(bDataOut);
        return (CmbRc);
    }
    /**
     * These are the same steps as the PICC wrapper, but the send array is also parsed back into
     * ApduSend, so any bytes the native wrote there reach the caller's object.
     */
    public static byte IccIsoCommand (byte CardSlot, APDU_SEND ApduSend, APDU_RESP  ApduRecv) throws IOException {
        byte   CmbRc   = 0;
        byte[] bDatain = null;
        byte[] bDataOut = null;

        bDatain = ApduSend.serialToBuffer();
        bDataOut = ApduRecv.serialToBuffer();
        CmbRc   = IccIsoCommand(CardSlot,bDatain,bDataOut);
        ApduSend.serialFromBuffer(bDatain);
        ApduRecv.serialFromBuffer(bDataOut);
        return (CmbRc);
    }
    /**
     * This has the same body as the APDU overload of PiccIsoCommand; editing one does not change
     * the other.
     */
    public static byte java_PiccIsoCommand (byte bCidEnable, APDU_SEND ApduSend, APDU_RESP  ApduRecv) throws IOException {
        byte   CmbRc   = 0;
        byte[] bDatain = null;
        byte[] bDataOut = null;

        bDatain = ApduSend.serialToBuffer();
        bDataOut = ApduRecv.serialToBuffer();
        CmbRc   = PiccIsoCommand(bCidEnable,bDatain,bDataOut);
        ApduRecv.serialFromBuffer(bDataOut);
        return (CmbRc);
    }
    /**
     * Neither key is null-checked, so a null key throws NullPointerException. The arrays are not
     * parsed back, so the key objects are never updated by this call.
     */
    public static int RSAKeyPairVerify(R_RSA_PUBLIC_KEY PublicKey,R_RSA_PRIVATE_KEY PrivateKey) throws IOException {
        int Rc          = 0;
        byte[] pPublicKey  = null;
        byte[] pPrivateKey = null;

        pPublicKey = PublicKey.serialToBuffer();
        pPrivateKey = PrivateKey.serialToBuffer();
        Rc = RSAKeyPairVerify(pPublicKey,pPrivateKey);
        return Rc;
    }
    /**
     * Each argument may be null and is then forwarded as a null array. Because the two PedWriteKey
     * overloads take unrelated types, PedWriteKey(null, null) does not compile as ambiguous; a
     * cast picks one.
     */
    public static int PedWriteKey (ST_KEY_INFO KeyInfoIn, ST_KCV_INFO KcvInfoIn) throws IOException {
        int Rc          = 0;
        byte[] pKeyIn  = null;
        byte[] pKcvIn = null;

		if (KeyInfoIn != null) pKeyIn = KeyInfoIn.serialToBuffer();
		if (KcvInfoIn != null) pKcvIn = KcvInfoIn.serialToBuffer();
        Rc = PedWriteKey(pKeyIn,pKcvIn);
        return Rc;
    }
    /**
     * Only the KCV is an object; KeyValueIn and KsnIn are the caller's own arrays passed by
     * reference, and a null KcvInfoIn becomes a null array.
     */
    public static int PedWriteTIK(byte GroupIdx, byte SrcKeyIdx, byte KeyLen, byte[] KeyValueIn, byte[] KsnIn, ST_KCV_INFO KcvInfoIn) throws IOException { 
        int Rc          = 0;
        byte[] pKCVInfo = null;

		if (KcvInfoIn != null) pKCVInfo = KcvInfoIn.serialToBuffer();
        Rc = PedWriteTIK(GroupIdx, SrcKeyIdx, KeyLen, KeyValueIn, KsnIn, pKCVInfo);
        return Rc;
    }
    /**
     * Key and KCV follow the PedWriteKey null handling, while DataIn and PinBlock are handed over
     * as the caller's arrays without copying.
     */
    public static int PedReGenPinBlock(byte UpdateFlag,ST_KEY_INFO KeyInfoIn,ST_KCV_INFO KcvInfoIn,byte[] DataIn,byte[] PinBlock,byte Mode) throws IOException {
        int Rc          = 0;
        byte[] pKeyIn   = null;
        byte[] pKcvIn   = null;

		if (KeyInfoIn != null) pKeyIn = KeyInfoIn.serialToBuffer();
		if (KcvInfoIn != null) pKcvIn = KcvInfoIn.serialToBuffer();
        Rc = PedReGenPinBlock(UpdateFlag,pKeyIn,pKcvIn,DataIn,PinBlock,Mode);
        return Rc;
    }
    /**
     * RsaPinKeyIn has no null check, unlike the KCV arguments nearby, so null throws
     * NullPointerException before the native runs.
     */
    public static int PedVerifyCipherPin(byte IccSlot, byte[] ExpPinLenIn, RSA_PINKEY RsaPinKeyIn, byte[] IccRspOut, byte Mode, int TimeOutMS) throws IOException {
        int Rc         = 0;
        byte[] pRsaPinKeyIn = null;

        pRsaPinKeyIn = RsaPinKeyIn.serialToBuffer();
        Rc = PedVerifyCipherPin(IccSlot, ExpPinLenIn, pRsaPinKeyIn, IccRspOut, Mode, TimeOutMS);
        return Rc;
    }
    /**
     * The KCV gets the same null-to-null-array handling, and XorVarIn passes through unchanged.
     */
    public static int PedWriteKeyVar(byte KeyType, byte SrcKeyIdx, byte DstKeyIdx, byte[] XorVarIn, ST_KCV_INFO KcvInfoIn) throws IOException {
        int Rc         = 0;
        byte[] pKcvIn       = null;

		if (KcvInfoIn != null) pKcvIn = KcvInfoIn.serialToBuffer();
        Rc = PedWriteKeyVar(KeyType, SrcKeyIdx, DstKeyIdx, XorVarIn, pKcvIn);
        return Rc;
    }

    /**
     * finfo must already hold FILE_INFO objects; one shared buffer is parsed back into them record
     * by record.
     */
    public static int GetFileInfo(FILE_INFO finfo[])  throws IOException
    {
    	int Rc = 0;
        // The length of this array sizes the buffer, and the array is then reused as per-record
        // scratch; an empty finfo throws ArrayIndexOutOfBoundsException.
        byte[] bb = finfo[0].serialToBuffer();//获取第一个结构中size

        // This assumes every element serializes to finfo[0]'s length; 40-byte records and four
        // entries give a 160-byte buffer.
        byte[] pFileInfo = new byte[bb.length * finfo.length];
        int i;
        for(i = 0;i<pFileInfo.length;i++)
        {
        	pFileInfo[i] = 0;
        }
        // Rc is not checked: the buffer is parsed into finfo whatever the native returns, and Rc
        // is then handed back.
        Rc = GetFileInfo(pFileInfo);
        
        // wrap shares pFileInfo without copying it. Each get(bb) copies exactly bb.length bytes
        // and advances the position, so record i is read from offset i * bb.length, for example 80
        // for the third 40-byte record.
        ByteBuffer ss = ByteBuffer.wrap(pFileInfo);
        
        for (i = 0;i<finfo.length;i++)
        {
        	// bb is overwritten on each pass, so each serialFromBuffer call sees only the current
        	// record's bytes.
        	ss.get(bb);
            finfo[i].serialFromBuffer(bb);
        }

        return Rc;
    }
}
