/*
 * Keeps one process-wide link to the native RPC layer through OsPaxApi, opened when getInstance
 * first builds the instance and closed only from finalize. Callers report each device manager's
 * use through synManagersStatus, which sets a per-kind flag in a static array and recomputes
 * gcManager. finalize closes the link and clears the cached instance only when gcManager is set
 * and the link is open. A failed open throws PosSideException, so no instance is cached and the
 * next getInstance call tries again.
 */
package pax.util;

import android.util.Log;

import com.pax.api.BaseSystemManager;
import com.pax.api.ComputingManager;
import com.pax.api.FileOperateManager;
import com.pax.api.IccManager;
import com.pax.api.MagManager;
import com.pax.api.PedManager;
import com.pax.api.PiccManager;
import com.pax.api.PortManager;
import com.pax.api.PosSideException;
import com.pax.api.PrintManager;

public class RpcClient {
    private static final String TAG = "RpcClient";
    
    private static final int ERROR_DATA_INITED = 0x80001000;
    private static final int ERROR_DATA_CONNECT = 0x80010000;

    private boolean isRpcOpenned = false;
    public final Object mLock = new Object();
    /**
     * Opening here lets a failure propagate out of construction, so getInstance never stores an
     * unopened instance.
     */
    private RpcClient() throws PosSideException {
        open_rpc();
    }

    private static RpcClient uniqueInstance = null;

    /**
     * Synchronization keeps two threads from each constructing an instance and opening the link
     * twice.
     */
    synchronized public static RpcClient getInstance() throws PosSideException {
        if (uniqueInstance == null) {
            uniqueInstance = new RpcClient();
        }

        return uniqueInstance;
    }

    /**
     * Returns true only when the native call gives 0; every other result throws, so false is never
     * returned.
     */
    private boolean open_rpc() throws PosSideException{
        System.out.println("RpcClient open rpc");
        int ret = -1;
        ret = OsPaxApi.open_rpc();
        if (ret == 0) {
            System.out.println("RpcClient open rpc success!");
            isRpcOpenned = true;
            return isRpcOpenned;
            
        } else {
            if (ret == ERROR_DATA_INITED) {
                isRpcOpenned = false;
                Log.e(TAG, "open rpc failure:ERROR_DATA_INITED,"+ret);
                throw new PosSideException("ERROR_DATA_INITED");
            } else if (ret == ERROR_DATA_CONNECT) {
                isRpcOpenned = false;
                Log.e(TAG, "open rpc failure:ERROR_DATA_CONNECT,"+ret);
                throw new PosSideException("ERROR_DATA_CONNECT");
            } else {
                isRpcOpenned = false;
                Log.e(TAG, "open rpc failure:other,"+ret);
                throw new PosSideException("ERROR_DATA_CONNECT");
            }
        }
    }

    public boolean isRpcOpenned() {
        return isRpcOpenned;
    }

    private void closeRPC() {
        if (isRpcOpenned) {
            System.out.println("RpcClient close rpc");
            // The flag is cleared before the native close, so a repeated call does nothing.
            isRpcOpenned = false;
            OsPaxApi.close_rpc();
        }
    }
    /**
     * Ordinals index the managers array; keyboard, modem and scanner have no branch in
     * synManagersStatus, so their slots stay false.
     */
    enum Managers {
        baseSystem,
        computing,
        fileOperate,
        icc,
        keyboard,
        magic,
        modem,
        ped,
        picc,
        port,
        scanner,
        printer;
    }
    private static boolean[] managers = new boolean[Managers.values().length];
    private static boolean gcManager = false;
    
    /**
     * An object of any other type changes no slot but still triggers the recompute below.
     */
    public static void synManagersStatus(Object managerObj, boolean isUsing) {
        if (managerObj instanceof BaseSystemManager) {
            managers[Managers.baseSystem.ordinal()] = isUsing;
        } else if (managerObj instanceof ComputingManager) {
            managers[Managers.computing.ordinal()] = isUsing;
        } else if (managerObj instanceof FileOperateManager) {
            managers[Managers.fileOperate.ordinal()] = isUsing;
        } else if (managerObj instanceof IccManager) {
            managers[Managers.icc.ordinal()] = isUsing;
        } else if (managerObj instanceof MagManager) {
            managers[Managers.magic.ordinal()] = isUsing;
        } else if (managerObj instanceof PedManager) {
            managers[Managers.ped.ordinal()] = isUsing;
        } else if (managerObj instanceof PiccManager) {
            managers[Managers.picc.ordinal()] = isUsing;
        } else if (managerObj instanceof PortManager) {
            managers[Managers.port.ordinal()] = isUsing;
        } else if (managerObj instanceof PrintManager) {
            managers[Managers.printer.ordinal()] = isUsing;
        }
        
        // The RPC link may only be released once no manager is in use
        for (boolean m : managers) {
            // gcManager ends true only if every slot is false, for example once the printer is
            // released while all others are already false.
            if (m) {
                gcManager = false;
                break;
            } else {
                gcManager = true;
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // super.finalize is reached only when both conditions hold.
        if (gcManager && isRpcOpenned) {
            closeRPC();
            uniqueInstance = null;
            System.out.println("RpcClient finalize()");
            super.finalize();
        }
    }
}
