/*
 * Runs the barcode scanner through two back ends and turns every non-success outcome into a
 * ScannerHwException. Open, close, stop, light and the two read calls go to native methods on
 * OsPaxApi. The barcode-map and scanner-settings calls go to the IPaxSettingsManager binder. A
 * lazily created single instance holds no other state, so calls share nothing but that instance.
 * If the native library is missing (UnsatisfiedLinkError), the service is absent, or the service
 * lacks a method (NoSuchMethodError), the error is reported uniformly as code 100.
 */
package com.pax.api.scanner.hw;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;
import com.brimenix.os.IPaxSettingsManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import pax.util.OsPaxApi;

public class ScannerManagerHw {

    private static final String TAG = "ScannerManagerHw";
    private static ScannerManagerHw mInstance;

    private ScannerManagerHw() {
    }

    /**
     * No binder is cached, so every settings call looks up "SettingsManagerService" afresh. A null
     * return means the service is not registered, and each caller converts that into code 100.
     */
    private IPaxSettingsManager getSettingsBinder() {
        IBinder binder = ServiceManager.getService("SettingsManagerService");
        if (binder == null) {
            return null;
        }
        return IPaxSettingsManager.Stub.asInterface(binder);
    }

    public static ScannerManagerHw getInstance() {
        if (mInstance == null) {
            mInstance = new ScannerManagerHw();
        }
        return mInstance;
    }

    /**
     * A native result of 0 means success. Any other value, narrowed to a byte, is thrown as the
     * exception's code. An IOException keeps only its message.
     */
    public void scanOpen() throws ScannerHwException {
        byte ret = -1;
        try {
            ret = (byte) OsPaxApi.ScanOpenHW();
            if (ret != 0) {
                throw new ScannerHwException(ret);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new ScannerHwException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new ScannerHwException((byte) 100);
        }
    }

    public void scanClose() throws ScannerHwException {
        byte ret = -1;
        try {
            ret = (byte) OsPaxApi.ScanCloseHW();
            if (ret != 0) {
                throw new ScannerHwException(ret);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new ScannerHwException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new ScannerHwException((byte) 100);
        }
    }

    /**
     * Reads one barcode into fixed buffers of 8192 content bytes and 128 format bytes. The timeout
     * must lie in 0..120000 ms inclusive, or code 98 is thrown before any native call. For
     * example, 120001 is rejected.
     */
    public ScanResult scanRead(int timeOutMs) throws ScannerHwException {
        int ret = -1;
        ScanResult result = null;
        byte[] content = new byte[8192];
        byte[] type = new byte[128];

        if (timeOutMs < 0 || timeOutMs > 120000) {
            throw new ScannerHwException((byte) 98);
        }

        try {
            ret = OsPaxApi.ScanReadHW(content, type, timeOutMs);
            // map the native return codes to scanner error codes
            if (ret == 0) {
                throw new ScannerHwException((byte) -4);
            } else if (ret == -1) {
                throw new ScannerHwException((byte) -5);
            } else if (ret == -2) {
                throw new ScannerHwException((byte) -6);
            } else if (ret == -3) {
                throw new ScannerHwException((byte) -4);
            } else if (ret == -4) {
                throw new ScannerHwException((byte) -2);
            } else if (ret < 0) {
                throw new ScannerHwException((byte) ret);
            } else if (ret > 0) {
                result = new ScanResult();
                // The buffer is decoded with the platform default charset, and trim() strips
                // leading and trailing characters at or below space. That includes the zero bytes
                // left in the unused part of the buffer.
                result.setContent(new String(content).trim());
                result.setFormat(new String(type).trim());
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new ScannerHwException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new ScannerHwException((byte) 100);
        }

        // Every non-positive ret throws above, so a normal return always carries a filled result.
        return result;
    }

    public void scanStop() throws ScannerHwException {
        byte ret = -1;
        try {
            ret = (byte) OsPaxApi.ScanStopHW();
            if (ret != 0) {
                throw new ScannerHwException(ret);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new ScannerHwException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new ScannerHwException((byte) 100);
        }
    }

    /**
     * ledIndex and onOff are passed to the native call unchecked. Only the returned code decides
     * success.
     */
    public void scanLight(byte ledIndex, byte onOff) throws ScannerHwException {
        byte ret = -1;
        try {
            ret = (byte) OsPaxApi.ScanLightHW(ledIndex, onOff);
            if (ret != 0) {
                throw new ScannerHwException(ret);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new ScannerHwException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new ScannerHwException((byte) 100);
        }
    }

    /**
     * An empty map from the service is reported as code 100, while a null map is returned to the
     * caller as null.
     */
    public Map<String, Integer> getBarcodeMap() throws ScannerHwException {
        IPaxSettingsManager psm = getSettingsBinder();
        if (psm == null) {
            throw new ScannerHwException((byte) 100);
        }
        Map<String, Integer> barcodeMap = null;
        try {
            barcodeMap = psm.getBarcodeMap();
            if (barcodeMap != null && barcodeMap.size() == 0) {
                throw new ScannerHwException((byte) 100);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new ScannerHwException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new ScannerHwException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new ScannerHwException(e.getMessage());
        }
        return barcodeMap;
    }

    /**
     * A null or empty map is rejected with code 98 before the service is contacted. The service
     * signals success with 1.
     */
    public void setBarcodeMap(Map<String, Integer> map) throws ScannerHwException {
        if (map == null || map.size() == 0) {
            throw new ScannerHwException((byte) 98);
        }
        byte ret = -1;
        IPaxSettingsManager psm = getSettingsBinder();
        if (psm == null) {
            throw new ScannerHwException((byte) 100);
        }
        try {
            ret = (byte) psm.setBarcodeMap(map);
            switch (ret) {
            case 0:
                // A service reply of 0 is reported as code 100. Any other value apart from 1 is
                // thrown as its own byte value, e.g. -3 stays -3.
                throw new ScannerHwException((byte) 100);
            case 1:
                break;
            default:
                throw new ScannerHwException((byte) ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new ScannerHwException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new ScannerHwException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new ScannerHwException(e.getMessage());
        }
    }

    /**
     * Works like getBarcodeMap: an empty result gives code 100 and a null result is returned as
     * null.
     */
    public Map<String, String> getScannerSettings() throws ScannerHwException {
        IPaxSettingsManager psm = getSettingsBinder();
        if (psm == null) {
            throw new ScannerHwException((byte) 100);
        }
        Map<String, String> scanSettings = null;
        try {
            scanSettings = psm.getScannerSettings();
            if (scanSettings != null && scanSettings.size() == 0) {
                throw new ScannerHwException((byte) 100);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new ScannerHwException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new ScannerHwException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new ScannerHwException(e.getMessage());
        }
        return scanSettings;
    }

    /**
     * Same contract as setBarcodeMap. Null or empty input gives 98, a reply of 1 is success, 0
     * becomes 100, and other replies become their own codes.
     */
    public void setScannerSettings(Map<String, String> map) throws ScannerHwException {
        if (map == null || map.size() == 0) {
            throw new ScannerHwException((byte) 98);
        }
        byte ret = -1;
        IPaxSettingsManager psm = getSettingsBinder();
        if (psm == null) {
            throw new ScannerHwException((byte) 100);
        }
        try {
            ret = (byte) psm.setScannerSettings(map);
            switch (ret) {
            case 0:
                throw new ScannerHwException((byte) 100);
            case 1:
                break;
            default:
                throw new ScannerHwException((byte) ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new ScannerHwException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new ScannerHwException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new ScannerHwException(e.getMessage());
        }
    }

    /**
     * Uses the same timeout check and return-code mapping as scanRead. The native side also
     * reports the payload length through the one-element contentLen array.
     */
    public ScanResultRaw scanReadRaw(int timeOutMs) throws ScannerHwException {

        int ret = -1;
        ScanResultRaw result = null;
        byte[] content = new byte[8192];
        byte[] type = new byte[128];
        int[] contentLen = new int[1];

        if (timeOutMs < 0 || timeOutMs > 120000) {
            throw new ScannerHwException((byte) 98);
        }

        try {
            ret = OsPaxApi.ScanReadRawHW(content, contentLen, type, timeOutMs);
            // map the native return codes to scanner error codes
            if (ret == 0) {
                throw new ScannerHwException((byte) -4);
            } else if (ret == -1) {
                throw new ScannerHwException((byte) -5);
            } else if (ret == -2) {
                throw new ScannerHwException((byte) -6);
            } else if (ret == -3) {
                throw new ScannerHwException((byte) -4);
            } else if (ret == -4) {
                throw new ScannerHwException((byte) -2);
            } else if (ret < 0) {
                throw new ScannerHwException((byte) ret);
            } else if (ret > 0) {
                result = new ScanResultRaw();
                // Only contentLen[0] bytes are kept and none are trimmed, so binary payloads with
                // zero bytes survive. For example, a length of 5 keeps bytes 0..4 of the buffer.
                result.setContent(Arrays.copyOf(content, contentLen[0]));
                result.setFormat(new String(type).trim());
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new ScannerHwException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new ScannerHwException((byte) 100);
        }

        return result;

    }
}
