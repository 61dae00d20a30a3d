/*
 * Wraps startup and shutdown of the terminal's device managers: register blocks until a beep
 * succeeds, and unregister finalizes each manager singleton in turn.
 */
package com.pax.baselib.register;

import android.os.SystemClock;

import com.pax.api.BaseSystemManager;
import com.pax.api.ComputingManager;
import com.pax.api.FileOperateManager;
import com.pax.api.IccManager;
import com.pax.api.KeyboardManager;
import com.pax.api.MagManager;
import com.pax.api.ModemManager;
import com.pax.api.PedManager;
import com.pax.api.PiccManager;
import com.pax.api.PortManager;
import com.pax.api.PrintManager;
import com.pax.baselib.sys.Sys;

public class Register {

	public static void register() {
		// Blocks the calling thread, retrying every 200 ms, until Sys.beep reports success, so it
		// does not return while the beep keeps failing.
		while (!Sys.beep((byte) 0, 1)) {
			SystemClock.sleep(200);
		}
	}
	
	public static void unregister() {
		// One try covers every finalize call, so an exception from any manager skips the managers
		// after it.
		try {
			BaseSystemManager.getInstance().finalize();
			ComputingManager.getInstance().finalize();
			FileOperateManager.getInstance().finalize();
			IccManager.getInstance().finalize();
			KeyboardManager.getInstance().finalize();
			MagManager.getInstance().finalize();
			ModemManager.getInstance().finalize();
			PedManager.getInstance().finalize();
			PiccManager.getInstance().finalize();
			PortManager.getInstance().finalize();
			PrintManager.getInstance().finalize();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
