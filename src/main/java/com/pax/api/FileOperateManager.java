/*
 * Wraps the native file calls of OsPaxApi in a single shared manager. Each public operation checks
 * its arguments, turns file names into NUL-terminated byte arrays, calls the native function and
 * turns a failing return into a FileOperateException. Most public methods delegate to a private
 * ...Ex twin. When PaxUtil.isMultiLockSupport() is false, they hold the RpcClient's mLock around
 * that call so native calls run one at a time; truncate, fileToApp, fileToMonitor, fileToParam,
 * getLastError and fsRecycle always take that lock. An UnsatisfiedLinkError becomes code 100. The
 * instance registers with RpcClient when built and unregisters in finalize.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.FILE_INFO;

import java.io.IOException;
import java.nio.ByteBuffer;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

@Deprecated
public class FileOperateManager {
	private static final String TAG = "FileOperateManager";
	/**
	 * Mode flags handed unchanged to the native open call.
	 */
	public static final int O_RDWR = 0x1;
	public static final int O_CREATE = 0x2;
	/**
	 * Origins for seek, passed unchanged to the native call; SEEK_CUR is 0 and SEEK_SET is 1.
	 */
	public static final int SEEK_CUR = 0x0;
	public static final int SEEK_SET = 0x1;
	public static final int SEEK_END = 0x2;
	
	/**
	 * Shared RPC client; its mLock is the monitor that makes native calls run one at a time when
	 * multi-lock support is absent, and finalize sets it to null.
	 */
	private RpcClient mRpcClient;
	/**
	 * If the RPC client cannot be obtained, the PosSideException message is rethrown as a
	 * FileOperateException and no registration happens; otherwise this manager is registered with
	 * RpcClient, which finalize later undoes.
	 */
	private FileOperateManager() throws FileOperateException{
		try {
			 mRpcClient = RpcClient.getInstance() ;
		}catch(PosSideException e) {
			e.printStackTrace();
			throw(new FileOperateException(e.getMessage()));
		}
		RpcClient.synManagersStatus(this, true);
	}
	
	private static FileOperateManager uniqueInstance = null;
	/**
	 * Class-level synchronization means only one instance is created across threads; a failed
	 * construction leaves uniqueInstance null, so a later call tries again.
	 */
	public static synchronized FileOperateManager getInstance() throws FileOperateException {
		if(null == uniqueInstance) {
			uniqueInstance = new FileOperateManager();
		}
		return uniqueInstance;
	}
	private int openEx(String filename, int mode) throws FileOperateException{
		int responseCode = 99;
		byte[] nameB = null;
		if(null == filename) {
			throw(new FileOperateException((byte) 98,"filename cannot be null"));
		}
		
		// The native side expects a C string, so a NUL is appended before encoding with the
		// platform default charset.
		nameB = (filename + '\0').getBytes();

		try {
			responseCode = OsPaxApi.open(nameB, mode);
			// A negative result means failure and the detailed code comes from getLastError; a
			// non-negative value is the fid used by read, write, seek, tell, truncate and close.
			if (responseCode < 0) {
				byte errno = getLastError();
				throw(new FileOperateException(errno));
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw(new FileOperateException(e.getMessage()));
		}
		catch(UnsatisfiedLinkError ue) {
			throw(new FileOperateException((byte) 100));
		}
		return responseCode;
	}
	
	/**
	 * Same pattern as every locking wrapper below: call the Ex twin directly when multiple locks
	 * are supported, otherwise hold mRpcClient.mLock around it.
	 */
	public int open(String filename, int mode) throws FileOperateException {
		int responseCode = 99;
		if (PaxUtil.isMultiLockSupport()) {
			responseCode = openEx(filename, mode);
		}else {
			synchronized (mRpcClient.mLock) {
				responseCode = openEx(filename, mode);
			}
		}
		return responseCode;
	}

	private byte[] readEx(int fid,int len) throws FileOperateException{
		int retLen = 99;
		// len sizes the receive buffer; a negative len throws NegativeArraySizeException before
		// any native call.
		byte[] dat = new byte[len];
		byte[] datActualReturn = null;
		try {
			retLen = OsPaxApi.read(fid, dat, len);
			if (retLen < 0) {
				byte errno = getLastError();
				throw (new FileOperateException(errno));
			}
			// The native call may return fewer bytes than asked, so the result is trimmed: asking
			// for 512 and getting 100 gives a 100-byte array, and 0 gives an empty array.
			datActualReturn = new byte[retLen];
			System.arraycopy(dat, 0, datActualReturn, 0, retLen);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw (new FileOperateException(e.getMessage()));
		} catch (UnsatisfiedLinkError ue) {
			throw (new FileOperateException((byte) 100));
		}
		return datActualReturn;
	}
	public byte[] read(int fid,int len) throws FileOperateException{
		byte[] datActualReturn = null;
		if (PaxUtil.isMultiLockSupport()) {
			datActualReturn = readEx(fid, len);
		}else {
			synchronized (mRpcClient.mLock) {
				datActualReturn = readEx(fid, len);
			}
		}
		return datActualReturn;
	}
	
	private int writeEx(int fid,byte[] dat) throws FileOperateException{
		int responseCode = 99;
		try {
			// Writes the whole array and hands back the native count unchanged, which can be
			// compared with dat.length to spot a short write.
			responseCode = OsPaxApi.write(fid, dat, dat.length);
			if (responseCode < 0) {
				byte errno = getLastError();
				throw (new FileOperateException(errno));
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw (new FileOperateException(e.getMessage()));
		} catch (UnsatisfiedLinkError ue) {
			throw (new FileOperateException((byte) 100));
		}
		return responseCode;
	}
	public int write(int fid,byte[] dat) throws FileOperateException{
		int responseCode = 99;
		if(null == dat) {
			throw(new FileOperateException((byte) 98, "dat cannot be null."));
		}
		if (PaxUtil.isMultiLockSupport()) {
			responseCode = writeEx(fid, dat);
		}else {
			synchronized (mRpcClient.mLock) {
				responseCode = writeEx(fid, dat);
			}
		}
		return responseCode;
	}
	
	private void closeEx(int fid) throws FileOperateException{
		int responseCode = 99;
		try {
			responseCode = OsPaxApi.close(fid);
			// close and seek treat any non-zero result as failure, unlike the negative-only checks
			// of open, read, write and tell.
			if (responseCode != 0) {
				byte errno = getLastError();
				throw (new FileOperateException(errno));
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw (new FileOperateException(e.getMessage()));
		} catch (UnsatisfiedLinkError ue) {
			throw (new FileOperateException((byte) 100));
		}
	}
	public void close(int fid) throws FileOperateException{
		if (PaxUtil.isMultiLockSupport()) {
			closeEx(fid);
		}else {
			synchronized (mRpcClient.mLock) {
				closeEx(fid);
			}
		}
	}
	
	private long tellEx(int fid) throws FileOperateException{
		long responseCode = 99L;
		try {
			responseCode = OsPaxApi.tell(fid);
			if (responseCode < 0) {
				byte errno = getLastError();
				throw (new FileOperateException(errno));
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw (new FileOperateException(e.getMessage()));
		} catch (UnsatisfiedLinkError ue) {
			throw (new FileOperateException((byte) 100));
		}
		return responseCode;
	}
	public long tell(int fid) throws FileOperateException{
		long responseCode = 99L;
		if (PaxUtil.isMultiLockSupport()) {
			responseCode = tellEx(fid);
		}else {
			synchronized (mRpcClient.mLock) {
				responseCode = tellEx(fid);
			}
		}
		return responseCode;
	}
	
	private void seekEx(int fid, long offset,int fromwhere) throws FileOperateException {
		int responseCode = 99;
		try {
			// Only the low 32 bits of offset reach the native call: 4294967301L (2^32 + 5) arrives
			// as 5.
			responseCode = OsPaxApi.seek(fid, (int)offset, fromwhere);
			if (responseCode != 0) {
				byte errno = getLastError();
				throw (new FileOperateException(errno));
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw (new FileOperateException(e.getMessage()));
		} catch (UnsatisfiedLinkError ue) {
			throw (new FileOperateException((byte) 100));
		}
	}
	public void seek(int fid, long offset,int fromwhere) throws FileOperateException {
		if (PaxUtil.isMultiLockSupport()) {
			seekEx(fid, (int)offset, fromwhere);
		}else {
			synchronized (mRpcClient.mLock) {
				seekEx(fid, (int)offset, fromwhere);
			}
		}
	}

	private int filesizeEx(String filename) throws FileOperateException{
		int responseCode = 99;
		byte[] nameB = null;
		if(null == filename) {
			throw(new FileOperateException((byte) 98, "filename cannot be null."));
		}
		nameB = (filename + '\0').getBytes();

		try {
			responseCode = OsPaxApi.filesize(nameB);
			if (responseCode < 0) {
				byte errno = getLastError();
				throw (new FileOperateException(errno));
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			// Unlike the other wrappers, an IOException here becomes code 99, and its message is
			// only logged.
			throw (new FileOperateException((byte) 99));
		} catch (UnsatisfiedLinkError ue) {
			throw (new FileOperateException((byte) 100));
		}
		return responseCode;
	}
	public int filesize(String filename) throws FileOperateException {
		int responseCode = 99;
		if (PaxUtil.isMultiLockSupport()) {
			responseCode = filesizeEx(filename);
		}else {
			synchronized (mRpcClient.mLock) {
				responseCode = filesizeEx(filename);
			}
		}
		return responseCode;
	}
	
	private int freesizeEx() throws FileOperateException{
		int responseCode = 99;
		try {
			// No sign check here: whatever the native call returns is handed back as the free
			// size.
			responseCode = OsPaxApi.freesize();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw (new FileOperateException(e.getMessage()));
		} catch (UnsatisfiedLinkError ue) {
			throw (new FileOperateException((byte) 100));
		}
		return responseCode;
	}
	public int freesize() throws FileOperateException {
		if (PaxUtil.isMultiLockSupport()) {
			return freesizeEx();
		}
		int freesizeEx;
		synchronized (mRpcClient.mLock) {
			freesizeEx = freesizeEx();
		}
		return freesizeEx;
	}
	
	/**
	 * Always holds mLock, whatever the multi-lock support; len is cut to int the same way as the
	 * seek offset.
	 */
	public void truncate(int fid, long len) throws FileOperateException {
		int responseCode = 99;
		synchronized (mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.truncate(fid, (int) len);
				if (responseCode != 0) {
					byte errno = getLastError();
					throw (new FileOperateException(errno));
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw (new FileOperateException(e.getMessage()));
			} catch (UnsatisfiedLinkError ue) {
				throw (new FileOperateException((byte) 100));
			}
		}
	}
	
	private int fexistEx(String filename) throws FileOperateException{
		int responseCode = 99;
		byte[] nameB = null;
		if(null == filename) {
			throw(new FileOperateException((byte) 98, "filename cannot be null."));
		}
		nameB = (filename + '\0').getBytes();

		try {
			// The raw native result is returned with no error check, so the caller must read its
			// meaning.
			responseCode = OsPaxApi.fexist(nameB);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw (new FileOperateException(e.getMessage()));
		} catch (UnsatisfiedLinkError ue) {
			throw (new FileOperateException((byte) 100));
		}
		return responseCode;
	}
	public int fexist(String filename) throws FileOperateException{
		int responseCode = 99;
		if (PaxUtil.isMultiLockSupport()) {
			responseCode = fexistEx(filename);
		}else {
			synchronized (mRpcClient.mLock) {
				responseCode = fexistEx(filename);
			}
		}
		return responseCode;
	}
	
	private int getFileInfoEx(byte[] priv)throws FileOperateException{
		int responseCode = 99;
		try {
			// The native call fills priv with packed FILE_INFO records and returns how many it
			// wrote; a negative value means failure.
			responseCode = OsPaxApi.GetFileInfo(priv);
			if (responseCode < 0) {
				byte errno = getLastError();
				throw (new FileOperateException(errno));
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw (new FileOperateException(e.getMessage()));
		} catch (UnsatisfiedLinkError ue) {
			throw (new FileOperateException((byte) 100));
		}
		return responseCode;
	}
	public FILE_INFO[] getFileInfo()throws FileOperateException{
		int responseCode = 99;
		// Room is made for 256 records, each the size of one serialized FILE_INFO.
		FILE_INFO[] finfo = new FILE_INFO[256];
		FILE_INFO[] retFinfo = null;
		for(int i=0;i<finfo.length;) {
			finfo[i++] = new FILE_INFO();
		}
		// bb is both the record-size template and the reusable buffer each record is copied into
		// later.
		byte[] bb = finfo[0].serialToBuffer();
		byte[] priv = new byte[bb.length*finfo.length];
		
		if (PaxUtil.isMultiLockSupport()) {
			responseCode = getFileInfoEx(priv);
		}else {
			synchronized (mRpcClient.mLock) {
				responseCode = getFileInfoEx(priv);
			}
		}
		
		retFinfo = new FILE_INFO[responseCode];
		for(int j=0;j<responseCode;) {
			retFinfo[j++] = new FILE_INFO();
		}
		// Records are read back in order from the start of priv: if records were 40 bytes and the
		// call returned 3, bytes 0 to 119 fill three entries.
		ByteBuffer ss = ByteBuffer.wrap(priv);
		for(int i=0;i<responseCode;i++) {
			ss.get(bb);
			retFinfo[i].serialFromBuffer(bb);
		}
		
		return retFinfo;
	}
	public void remove(String filename) throws FileOperateException{
		if (PaxUtil.isMultiLockSupport()) {
			removeEx(filename);
		}else {
			synchronized (mRpcClient.mLock) {
				removeEx(filename);
			}
		}
	}
	
	private void removeEx(String filename) throws FileOperateException{
		int responseCode = 99;
		byte[] nameB = null;
		if(null == filename) {
			throw(new FileOperateException((byte) 98, "filename cannot be null."));
		}
		nameB = (filename + '\0').getBytes();
		try {
			responseCode = OsPaxApi.remove(nameB);
			if (responseCode != 0) {
				byte errno = getLastError();
				throw (new FileOperateException(errno));
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw (new FileOperateException(e.getMessage()));
		} catch (UnsatisfiedLinkError ue) {
			throw (new FileOperateException((byte) 100));
		}
	}
	
	public void fileToApp(String filename) throws FileOperateException{
		byte responseCode = 99;
		byte[] nameB = null;
		if(null == filename) {
			throw(new FileOperateException((byte) 98, "filename cannot be null."));
		}
		nameB = (filename + '\0').getBytes();
		synchronized (mRpcClient.mLock) {
			try {
				// The native result is cut to a byte and used directly as the exception code,
				// without asking getLastError.
				responseCode = (byte)OsPaxApi.FileToApp(nameB);
				if (responseCode != 0) {
					throw (new FileOperateException(responseCode));
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw (new FileOperateException(e.getMessage()));
			} catch (UnsatisfiedLinkError ue) {
				throw (new FileOperateException((byte) 100));
			}
		}
	}
	
	public void fileToMonitor(String filename) throws FileOperateException{
		byte responseCode = 99;
		byte[] nameB = null;
		if(null == filename) {
			throw(new FileOperateException((byte) 98, "filename cannot be null."));
		}
		nameB = (filename + '\0').getBytes();
		synchronized (mRpcClient.mLock) {
			try {
				// Same handling as fileToApp: a non-zero byte result is itself the exception code.
				responseCode = (byte)OsPaxApi.FileToMonitor(nameB);
				if (responseCode != 0) {
					throw (new FileOperateException(responseCode));
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw (new FileOperateException(e.getMessage()));
			} catch (UnsatisfiedLinkError ue) {
				throw (new FileOperateException((byte) 100));
			}
		}
	}
	
	/**
	 * Both names are NUL-terminated; type is passed through unchanged, and the non-zero result
	 * becomes the exception code.
	 */
	public void fileToParam(String filename, String appname,int type) throws FileOperateException{
		byte responseCode = 99;
		byte[] nameB = null;
		byte[] appnameB = null;
		if(null == filename) {
			throw(new FileOperateException((byte) 98, "filename cannot be null."));
		}
		nameB = (filename + '\0').getBytes();
		if(null == appname) {
			throw(new FileOperateException((byte) 98, "appname cannot be null."));
		}
		appnameB = (appname + '\0').getBytes();
		synchronized (mRpcClient.mLock) {
			try {
				responseCode = (byte)OsPaxApi.FileToParam(nameB,appnameB, type);
				if (responseCode != 0) {
					throw (new FileOperateException(responseCode));
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw (new FileOperateException(e.getMessage()));
			} catch (UnsatisfiedLinkError ue) {
				throw (new FileOperateException((byte) 100));
			}
		}
	}
	
	private void fileToFontEx(String fileName)throws FileOperateException{
		if (fileName == null)
			throw(new FileOperateException((byte) 98, "fileName cannot be null."));
		try{
			// NUL-terminated, like the other name-based calls.
			byte ret = (byte)OsPaxApi.FileToFont((fileName+'\0').getBytes());
			// Only these four negative codes raise an exception with a fixed message; any other
			// return value lets the call finish normally.
			if(ret == -1){
				throw new FileOperateException(ret,"Current application information error");
			}else if(ret == -2){
				throw new FileOperateException(ret,"File not exists");
			}else if(ret == -12){
				throw new FileOperateException(ret,"Parameters error");
			}else if(ret == -13){
				throw new FileOperateException(ret,"Invalid font file");
			}
		}catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw (new FileOperateException(e.getMessage()));
		} catch (UnsatisfiedLinkError ue) {
			throw (new FileOperateException((byte) 100));
		}
	}
	public void fileToFont(String filename)throws FileOperateException{
		if (PaxUtil.isMultiLockSupport()) {
			fileToFontEx(filename);
		}else {
			synchronized (mRpcClient.mLock) {
				fileToFontEx(filename);
			}
		}
	}
	/**
	 * Reads the native last-error code as a byte; it takes mLock itself, which works when called
	 * from a wrapper that already holds the lock because Java monitors are reentrant.
	 */
	public byte getLastError() throws FileOperateException {
		byte responseCode = 99;
		synchronized (mRpcClient.mLock) {
			try {
				responseCode = (byte) OsPaxApi.GetLastError();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw (new FileOperateException(e.getMessage()));
			} catch (UnsatisfiedLinkError ue) {
				throw (new FileOperateException((byte) 100));
			}
		}
		return responseCode;
	}
	public void fsRecycle(int needSize) throws FileOperateException {
		synchronized (mRpcClient.mLock) {
			try {
				// The return value is ignored; only IOException or a missing native library
				// raises.
				OsPaxApi.FsRecycle(needSize);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw (new FileOperateException(e.getMessage()));
			} catch (UnsatisfiedLinkError ue) {
				throw (new FileOperateException((byte) 100));
			}
		}
	}
	/**
	 * The null check makes a second call do nothing. It unregisters from RpcClient, finalizes the
	 * shared client and clears uniqueInstance so the next getInstance builds a fresh manager. Any
	 * failure is rethrown as FileOperateException.
	 */
	@Override
	public void finalize() throws FileOperateException {
		try {
			if (null != mRpcClient) {
				System.out.println("FileOperateManager finalize()");
				RpcClient.synManagersStatus(this, false);
				this.mRpcClient.finalize();
				this.mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw(new FileOperateException(e.getMessage()));
		}
	}
}
