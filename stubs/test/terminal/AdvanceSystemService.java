package terminal;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.pax.advancesystemmanager.aidl.ASCaller;
import com.pax.advancesystemmanager.aidl.IAdvanceSystemManager;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the terminal OS service "AdvanceSystemManager"
 * (com.pax.advancesystemmanager.aidl.IAdvanceSystemManager): the owner-controlled terminal. Each
 * call's data is the owner's command followed by its SHA256withRSA signature made with the owner's
 * private key; the service asks the caller's controller for the owner's public key
 * (ASCaller.CMD_GET_OWNER_PUBLIC_KEY) and verifies it before anything is done. Errors are thrown
 * as IllegalStateException with the AdvanceSystemException code as message.
 */
public class AdvanceSystemService extends IAdvanceSystemManager.Stub {
    // Static: AdvanceSystemManager keeps the first proxy it gets for the life of the process.
    public static boolean locked;
    public static final Set<String> disabledApps = new HashSet<>();
    public static final List<String> uninstallWhiteList = new ArrayList<>();
    public static byte[] isoCertificate;

    static void reset() {
        locked = false;
        disabledApps.clear();
        uninstallWhiteList.clear();
        isoCertificate = null;
    }

    private static void verify(byte[] data, ASCaller caller) throws RemoteException {
        byte[] key = caller.call(ASCaller.CMD_GET_OWNER_PUBLIC_KEY, null);
        if (key == null) {
            throw new IllegalStateException("-116");
        }
        PublicKey pk;
        try {
            pk = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("-111");
        }
        int sigLen = (((RSAPublicKey) pk).getModulus().bitLength() + 7) / 8;
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(pk);
            s.update(data, 0, Math.max(0, data.length - sigLen));
            if (data.length < sigLen || !s.verify(data, data.length - sigLen, sigLen)) {
                throw new IllegalStateException("-101");
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("-101");
        }
    }

    private static void installed(String pkg) {
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("-106");
        }
    }

    @Override public void verifyEncData(byte[] data, ASCaller aCaller) throws RemoteException {
        verify(data, aCaller);
    }

    @Override public void lockTerminal(byte[] data, ASCaller aCaller) throws RemoteException {
        verify(data, aCaller);
        locked = true;
    }

    @Override public void unLockTerminal(byte[] data, ASCaller aCaller) throws RemoteException {
        verify(data, aCaller);
        locked = false;
    }

    @Override public void disableApp(byte[] data, String path, ASCaller aCaller) throws RemoteException {
        verify(data, aCaller);
        installed(path);
        disabledApps.add(path);
    }

    @Override public void enableApp(byte[] data, String path, ASCaller aCaller) throws RemoteException {
        verify(data, aCaller);
        installed(path);
        disabledApps.remove(path);
    }

    /** The white list is the package names, one a line (UTF-8). */
    @Override public void loadUnInstallAppsWhiteList(byte[] data, byte[] whiteList, ASCaller aCaller)
            throws RemoteException {
        verify(data, aCaller);
        uninstallWhiteList.clear();
        uninstallWhiteList.addAll(Arrays.asList(new String(whiteList, StandardCharsets.UTF_8).split("\n")));
    }

    @Override public List<String> getUninstallApps(byte[] data, ASCaller aCaller) throws RemoteException {
        verify(data, aCaller);
        return new ArrayList<>(uninstallWhiteList);
    }

    @Override public void setSettingsNeedPassword(byte[] data, String password, ASCaller aCaller)
            throws RemoteException {
        verify(data, aCaller);
        if (password == null || password.isEmpty()) {
            throw new IllegalStateException("-120");
        }
        Misc.settingsPassword = password;
        Misc.settingsNeedPassword = true;
    }

    @Override public boolean getLockTerminalStatus(byte[] data, ASCaller aCaller) throws RemoteException {
        verify(data, aCaller);
        return locked;
    }

    @Override public byte[] readISOCertificate(byte[] data, ASCaller aCaller) throws RemoteException {
        verify(data, aCaller);
        if (isoCertificate == null) {
            throw new IllegalStateException("-121");
        }
        return isoCertificate.clone();
    }

    @Override public boolean writeISOCertificate(byte[] data, byte[] bin, ASCaller aCaller) throws RemoteException {
        verify(data, aCaller);
        isoCertificate = bin.clone();
        return true;
    }

    @Override public boolean deleteISOCertificate(byte[] data, ASCaller aCaller) throws RemoteException {
        verify(data, aCaller);
        boolean had = isoCertificate != null;
        isoCertificate = null;
        return had;
    }

    /** 1: done. */
    @Override public int setSettingsPasswordDisable(byte[] data, boolean settingPasswordDisable, ASCaller aCaller)
            throws RemoteException {
        verify(data, aCaller);
        Misc.settingsPasswordDisabled = settingPasswordDisable;
        return 1;
    }

    @Override public boolean isSupportISOCertificate() {
        return true;
    }
}
