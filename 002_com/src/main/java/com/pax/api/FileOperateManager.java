package com.pax.api;

import android.util.Log;

import com.pax.api.model.FILE_INFO;

import java.io.IOException;
import java.nio.ByteBuffer;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * This class, <code>FileOperateManager</code>, contains many functions related to file operation.<br>
 * This Manager is a Singleton class.
 * 
 */
public class FileOperateManager {

	private final static String TAG = "FileOperateManager";
	
	private RpcClient mRpcClient;
	/**
	 * Created on the first getInstance call and reset to null by finalize, so a later getInstance
	 * builds a fresh manager.
	 */
	private static FileOperateManager uniqueInstance = null;
	/**
	 * 文件打开模式:读写 open file flag :read_write
	 */
	public static final int O_RDWR = 1;
	/**
	 * 文件打开模式:创建 open file flag :creat new file
	 */
	public static final int O_CREATE = 2;
	
	
	/**
	 * seek工作模式:当前位置 seek mode：current position
	 */
	public static final int SEEK_CUR = 0;
	
	/**
	 * seek工作模式:起始位置 seek mode :start position
	 */
	public static final int SEEK_SET = 1;
	
	/**
	 * seek工作模式:结束位置 seek mode :end position
	 */
	public static final int SEEK_END = 2;
	
	
	/**
	 * Registration with synManagersStatus happens only after the RpcClient is obtained. A
	 * PosSideException becomes a FileOperateException that carries its message.
	 */
	private FileOperateManager() throws FileOperateException{
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new FileOperateException(e.getMessage());
		}
		RpcClient.synManagersStatus(this, true);
	}
	
	/**
	 * 获取FileOperateManager类的唯一实例 get the unique FileOperateManager instance
	 * @return	返回该类的唯一实例 unique file operate manager instance
	 * @throws FileOperateException  
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public static synchronized FileOperateManager getInstance() throws FileOperateException {
		// If the constructor throws, uniqueInstance stays null, so the next call tries again.
		if(uniqueInstance == null) {
			uniqueInstance = new FileOperateManager();
		}
		return uniqueInstance;
	}
	
	
	/**
	 * 打开文件 open file
	 * @param filename	文件名 file name:
	 * @param mode	文件打开模式Flag  fileMode：
	 * FileOperateManager.O_RDWR - Reads and writes the specified file, and creates 
	 * the file if it does not exist. This is the default.<br>
	 * FileOperateManager.O_CREATE -  Creates a new file, similar to O_RDWR. If the specified 
	 * file exists, an error will result if it coexist with fileMode.
	 * @return 文件描述符 file descriptor
	 * @throws FileOperateException
	 * 具体ExceptionCode请参考FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error <br>
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null <br>
	 */
	public int open(String filename, int mode) throws FileOperateException {
		int responseCode = 99;
		byte[] nameB = null;

		// Null names are rejected with code 98 before any native call or lock.
		if(filename == null)  throw new FileOperateException((byte) 98,"filename cannot be null");
		
		// The native side takes a NUL-terminated byte string, so a '\0' is appended, using the
		// platform default charset. Example: "a.dat" becomes 6 bytes.
		nameB = (filename+'\0').getBytes();
		// Every native call holds the shared RpcClient lock, so calls from all managers sharing
		// that client run one at a time.
		synchronized(mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.open(nameB, mode);
				// For open, read, write, tell, filesize and getFileInfo, only a negative result is
				// a failure. A non-negative result is the descriptor, count or position.
				if(responseCode < 0) {
					// getLastError takes the same lock again, which works because Java monitors
					// are reentrant. Reading it while still holding the lock keeps another call
					// from replacing the error code first.
					byte errno = getLastError();
					throw new FileOperateException(errno);
				}
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				// A native method that cannot be linked is reported as code 100 instead of letting
				// the Error propagate.
				throw new FileOperateException((byte) 100);
			}
		}
		
		return responseCode;
	}

	/**
	 * 读取文件 Read file	
	 * @param fid	文件描述符 file handle
	 * @param len	需要读取的数据长度 the required data length
	 * @return 实际读取的数据 the data actually read
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public byte[] read(int fid, int len) throws FileOperateException {
		int retLen = 99;
		// A negative len throws NegativeArraySizeException here, before the lock is taken.
		byte[] dat = new byte[len];
		byte[] datActualReturn = null;
		synchronized(mRpcClient.mLock) {
			try {
				retLen = OsPaxApi.read(fid, dat, len);
				if(retLen < 0) {
					byte errno = getLastError();
					throw new FileOperateException(errno);
				}
				else {
					// Only the bytes actually read are returned. Example: len 100 and retLen 40
					// give a 40-byte array, and retLen 0 gives an empty array.
					datActualReturn = new byte[retLen];
					System.arraycopy(dat, 0, datActualReturn, 0, retLen);
				}
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
		
		return datActualReturn;
	}

	/**
	 * 写文件 Write file 
	 * @param fid	文件描述符 file handle	
	 * @param dat	要写入的数据byte数组 the writes byte array
	 * @return 实际写入的byte数据长度 actual write byte data length 
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public int write(int fid, byte[] dat) throws FileOperateException {
		int responseCode = 99;
		
		// A null array is rejected with code 98 before any native call.
		if(dat == null)  throw new FileOperateException((byte) 98,"dat cannot be null.");

		synchronized(mRpcClient.mLock) {
			try {
				// The whole array is offered, and the count from the native call is returned as
				// is, without being compared to dat.length.
				responseCode = OsPaxApi.write(fid, dat, dat.length);
				if(responseCode < 0) {
					byte errno = getLastError();
					throw new FileOperateException(errno);
				}
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
		return responseCode;
	}

	/**
	 * 关闭文件 Close file 
	 * @param fid	文件描述符 file handle	
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public void close(int fid) throws FileOperateException {
		int responseCode = 99;

		synchronized(mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.close(fid);
				// close, seek, truncate and remove treat any non-zero result as a failure, not
				// just negative ones.
				if(responseCode != 0) {
					byte errno = getLastError();
					throw new FileOperateException(errno);
				}
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
	}

	/**
	 * 文件读写指针当前位置 Returns the file read/write pointer current position	
	 * @param fid	文件描述符 file handle
	 * @return 当前位置 current position
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public long tell(int fid) throws FileOperateException {
		long responseCode = 99L;

		synchronized(mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.tell(fid);
				if(responseCode < 0) {
					byte errno = getLastError();
					throw new FileOperateException(errno);
				}
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
		return responseCode;
	}

	/**
	 * 设置文件读写指针位置 Set the file read / write pointer position	
	 * @param fid	文件描述符 file handle
	 * @param offset	当前位置偏移量 the current position offset
	 * @param fromwhere	起始位置 (SEEK_CUR, SEEK_SET, SEEK_END) the start position (SEEK_CUR, SEEK_SET, SEEK_END)
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public void seek(int fid, long offset, int fromwhere) throws FileOperateException {
		int responseCode = 99;

		synchronized(mRpcClient.mLock) {
			try {
				// The offset is narrowed to int for the native call, so only values within the int
				// range pass through unchanged.
				responseCode = OsPaxApi.seek(fid, (int) offset, fromwhere);
				if(responseCode != 0) {
					byte errno = getLastError();
					throw new FileOperateException(errno);
				}
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
	}
	}
	
	/**
	 * 获取文件长度 Get file length
	 * @param filename	文件名 file name
	 * @return  文件大小 the file size
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public int filesize(String filename) throws FileOperateException {
		int responseCode = 99;
		byte[] nameB = null;

		if(filename == null)  throw new FileOperateException((byte) 98,"filename cannot be null.");

		nameB = (filename+'\0').getBytes();
		synchronized(mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.filesize(nameB);
				if(responseCode < 0) {
					byte errno = getLastError();
					throw new FileOperateException(errno);
				}
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				// Unlike the other methods, an I/O failure here is reported as code 99 rather than
				// with the exception message.
				throw new FileOperateException((byte) 99);
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
		return responseCode;
	}

	/**
	 * 获取可用磁盘空间 Get the available disk space	
	 * @return 可用磁盘空间或错误码 the available disk space or error code：<br>
	 * -1	api函数错误 api error.<br>
	 * -3	文件系统创建失败file system initialization failed.<br>
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 */
	public int freesize() throws FileOperateException {
		int responseCode = 99;

		synchronized(mRpcClient.mLock) {
			try {
				// There is no error check here, so negative codes such as -1 or -3 are returned to
				// the caller as documented above.
				responseCode = OsPaxApi.freesize();
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
		return responseCode;
	}

	/**
	 * 改变文件大小 Modify the file size	
	 * @param fid	文件描述符 file handle
	 * @param len	期望的文件大小 the desired file size
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public void truncate(int fid, long len) throws FileOperateException {
		int responseCode = 99;

		synchronized(mRpcClient.mLock) {
			try {
				// len is narrowed to int for the native call, as the offset is in seek.
				responseCode = OsPaxApi.truncate(fid, (int) len);
				if(responseCode != 0) {
					byte errno = getLastError();
					throw new FileOperateException(errno);
				}
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
	}


	/**
	 * 检测文件是否存在 Check whether the file exists
	 * @param filename	文件名 file name
	 * @return 检测结果 the check result
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public int fexist(String filename) throws FileOperateException {
		int responseCode = 99;
		
		byte[] nameB = null;

		if(filename == null)  throw new FileOperateException((byte) 98,"filename cannot be null.");

		nameB = (filename+'\0').getBytes();
		
		synchronized(mRpcClient.mLock) {
			try {
				// The raw result is returned without consulting getLastError, so interpreting it
				// is left to the caller.
				responseCode = OsPaxApi.fexist(nameB);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
		return responseCode;
	}


	/**
	 * 获取所有文件信息 Get all file information
	 * @return 文件信息 file information
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public FILE_INFO[] getFileInfo() throws FileOperateException {
		int responseCode = 99;
		// The buffer holds up to 256 records. finfo[0] is serialized only to learn the size of one
		// record.
		FILE_INFO[] finfo = new FILE_INFO[256];
		FILE_INFO[] retFinfo = null;
		for(int i=0; i<256;){
			 finfo[i++] = new FILE_INFO();
		}
		byte[] bb = finfo[0].serialToBuffer();
		// Example: if one serialized FILE_INFO is 40 bytes, the native buffer is 10240 bytes.
		byte [] fileInfoBytes = new byte [bb.length * 256];
		Log.i(TAG, "Get FileInfo len:"+fileInfoBytes.length);
		
		synchronized(mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.GetFileInfo(fileInfoBytes);
				
				if(responseCode < 0) {
					byte errno = getLastError();
					throw new FileOperateException(errno);
				}
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
		
		Log.i(TAG, "Get FileInfo ret:"+responseCode);
		
		// responseCode is the number of records filled in, so 0 yields an empty array.
		retFinfo = new FILE_INFO[responseCode];
		for(int j=0; j<responseCode;){
			retFinfo[j++] = new FILE_INFO();
		}
		
		ByteBuffer fileInfoBuffer = ByteBuffer.wrap(fileInfoBytes);
		
		for(int i=0; i<responseCode; i++){
			// Records are read back to back, bb.length bytes each, with bb reused as a scratch
			// buffer. Example: with 40-byte records and a count of 3, bytes 0 to 119 are consumed.
			fileInfoBuffer.get(bb);
			retFinfo[i].serialFromBuffer(bb);
		}
		
		return retFinfo;
	}

	/**
	 * 删除文件 Remove the file
	 * @param filename	文件名 file name
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public void remove(String filename) throws FileOperateException {
		int responseCode = 99;
		byte[] nameB = null;

		if(filename == null)  throw new FileOperateException((byte) 98,"filename cannot be null.");
		
		nameB = (filename+'\0').getBytes();

		synchronized(mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.remove(nameB);
				if(responseCode != 0) {
					byte errno = getLastError();
					throw new FileOperateException(errno);
				}
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
	}

	/**
	 * 将指定文件被设置为业务版应用 Set the specified file as business release application
	 * @param filename	文件名 file name
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public void fileToApp(String filename) throws FileOperateException {
		byte responseCode = 99;
		byte[] nameB = null;

		if(filename == null)  throw new FileOperateException((byte) 98,"filename cannot be null.");

		nameB = (filename+'\0').getBytes();
		
		synchronized(mRpcClient.mLock) {
			try {
				// The result is narrowed to byte and used directly as the exception code, without
				// consulting getLastError.
				responseCode = (byte) OsPaxApi.FileToApp(nameB);
				if(responseCode != 0) throw new FileOperateException(responseCode);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
	}

	/**
	 * 将指定文件设置为主控版应用 Set the specified file as Main control version application
	 * @param filename	文件名 file name
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public void fileToMonitor(String filename) throws FileOperateException {
		byte responseCode = 99;
		byte[] nameB = null;

		if(filename == null)  throw new FileOperateException((byte) 98,"filename cannot be null.");

		nameB = (filename+'\0').getBytes();
		
		synchronized(mRpcClient.mLock) {
			try {
				responseCode = (byte) OsPaxApi.FileToMonitor(nameB);
				if(responseCode != 0) throw new FileOperateException(responseCode);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
	}

	/**
	 * 将指定文件与应用1或应用2绑定 Will bind with application 1 or application 2
	 * @param filename	文件名 file name
	 * @param appname	应用名称 application name
	 * @param type	类型:1-业务版应用绑定;2-主控版应用绑定 type：1、business application binding 2、main control version application binding
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public void fileToParam(String filename, String appname, int type) throws FileOperateException {
		byte responseCode = 99;
		byte[] nameB = null;
		byte[] appnameB = null;

		if(filename == null)  throw new FileOperateException((byte) 98,"filename cannot be null.");

		nameB = (filename+'\0').getBytes();
		
		if(appname == null)  throw new FileOperateException((byte) 98,"appname cannot be null.");
		
		appnameB = (appname+'\0').getBytes();

		synchronized(mRpcClient.mLock) {
			try {
				responseCode = (byte) OsPaxApi.FileToParam(nameB, appnameB, type);
				if(responseCode != 0) throw new FileOperateException(responseCode);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
	}
	
	/**
	 * 将指定文件更新为基本字库  The specified file is updated to basic font
	 * @param fileName 基本字库文件名称full name of basic font file
	 * @throws FileOperateException
	 * 一个更详细的ExceptionCode参考FileOperateException   A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；<br>
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null.<br>
	 */
	public void fileToFont(String fileName) throws FileOperateException{
		if(fileName == null)  throw new FileOperateException((byte) 98,"fileName cannot be null.");
		synchronized(mRpcClient.mLock) {
			try {
				byte ret = (byte) OsPaxApi.FileToFont((fileName+'\0').getBytes());
				// Only -1, -2, -12 and -13 raise an exception. Any other return value is treated
				// as success.
				if(ret == -1){
					throw new FileOperateException(ret,"Current application information error");
				}else if(ret == -2){
					throw new FileOperateException(ret,"File not exists");
				}else if(ret == -12){
					throw new FileOperateException(ret,"Parameters error");
				}else if(ret == -13){
					throw new FileOperateException(ret,"Invalid font file");
				}
			} 
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
	}

	/**
	 * 获取最后一次错误代码  Get the last error code
	 * @return 错误代码 Error code
	 * @throws FileOperateException A more detailed ExceptionCode can refer to 
	 * the FileOperateException：<br>
	 * FileOperateException.CONN_ERROR：网络错误 network error；
	 * FileOperateException.ERR_NULL_POINT：空指针异常 parameter is null；
	 */
	public byte getLastError() throws FileOperateException {
		byte responseCode = 99;
		
		synchronized(mRpcClient.mLock) {
			try {
				// Returns the error recorded by the most recent native call. Failing calls in this
				// class read it while still holding the lock.
				responseCode = (byte) OsPaxApi.GetLastError();
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
		return responseCode;
	}
	
	/**
	 * 文件回收 fileRecycle
	 * @param needSize		回收最小空间 small space maximum amount
	 * @throws FileOperateException
	 */
	public void fsRecycle(int needSize)
			throws FileOperateException
	{
		synchronized(mRpcClient.mLock) {
			try {
				// The native return value is ignored, so only I/O and link failures are reported.
				OsPaxApi.FsRecycle(needSize);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new FileOperateException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new FileOperateException((byte) 100);
			}
		}
	}
	
	
	/** 
	 * 重写finalize()方法
	 * @throws FileOperateException 
	 */
	@Override
	public void finalize() throws FileOperateException {
		try {
			// Because mRpcClient is cleared below, this check turns any later finalize call into a
			// no-op.
			if(mRpcClient!=null){
				System.out.println("FileOperateManager finalize()");
				// Deregistration comes before the client is finalized, the reverse of the
				// constructor, which gets the client first and then registers.
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				// Clearing the static instance lets getInstance build a new manager afterwards.
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new FileOperateException(e.getMessage());
		}
	}
	
}
