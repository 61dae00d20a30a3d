package terminal;

import com.brimenix.os.IPaxDeviceManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * Stand-in for the terminal OS service "DeviceManagerService" (com.brimenix.os.IPaxDeviceManager):
 * it keeps what is set and returns it.
 */
public class DeviceManagerService extends IPaxDeviceManager.Stub {
    byte[] boardLayoutInfo;
    byte keyboardType;
    public String languageType;
    boolean customerSysLog;
    int logCatLevel;
    byte[] privateKey;
    byte[] certificate;

    @Override public void setBoardLayoutInfo(byte[] info) {
        boardLayoutInfo = info == null ? null : info.clone();
    }

    @Override public void setKeyboardType(byte type) {
        keyboardType = type;
    }

    @Override public byte[] getKeyBoardLayoutInfo(boolean landscape, boolean once) {
        return boardLayoutInfo == null ? null : boardLayoutInfo.clone();
    }

    @Override public void setLanguageType(String type) {
        languageType = type;
    }

    @Override public void setCustomerSysLogEnable(boolean enable) {
        customerSysLog = enable;
    }

    /** 0 when the customer system log is on. */
    @Override public int getCustomerSysLogStatus() {
        return customerSysLog ? 0 : 1;
    }

    @Override public void setLogCatLevel(int level) {
        logCatLevel = level;
    }

    @Override public int getLogCatLevel() {
        return logCatLevel;
    }

    @Override public byte[] readPrivateKey() {
        return privateKey == null ? null : privateKey.clone();
    }

    /** Returns the number of bytes kept. */
    @Override public int writePrivateKey(byte[] key) {
        privateKey = key.clone();
        return key.length;
    }

    @Override public byte[] getCurrentCertificate() {
        return certificate == null ? null : certificate.clone();
    }

    /** Keeps an X.509 certificate and returns 0; anything else is refused with -1. */
    @Override public int updateCertificate(byte[] cert) {
        try {
            CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
        } catch (CertificateException e) {
            return -1;
        }
        certificate = cert.clone();
        return 0;
    }
}
