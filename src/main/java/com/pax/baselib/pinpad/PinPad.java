/*
 * Returns the shared internal or external pin pad for a PinPadType; the default branch returns
 * null.
 */
package com.pax.baselib.pinpad;

public class PinPad {
	public enum PinPadType {
		INTERNAL, EXTERNAL,
	}
	
	public static IPinPad getPinPad(PinPadType padType){
		switch (padType) {
		case INTERNAL:
			return PinPadInternal.getInstance();
		case EXTERNAL:
			return PinPadExternal.getInstance();
		default:
			return null;
		}
	}
}
