package terminal;

import android.os.Bundle;
import android.os.Parcel;

import com.pax.smartcardmanager.aidl.IPaxSmartDeviceManager;
import com.pax.smartcardmanager.aidl.PartitionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the terminal OS service "PaxSmartDeviceServcie"
 * (com.pax.smartcardmanager.aidl.IPaxSmartDeviceManager): it keeps what is set and returns it, and
 * reports the device facts a test gives it (storage, memory, processes, ports, partitions).
 * A setter answers 1 (done); a fact the test did not give answers 0, the service's "not
 * supported". It offers no customer-specific function: customInterface answers null.
 */
public class SmartDeviceService extends IPaxSmartDeviceManager.Stub {
    public String lockPassword;
    public int storageTotal;
    public int memFree;
    public boolean batteryPercent;
    public int cameraDisabled;
    public final Map<String, List<String>> processes = new HashMap<>();
    public int[] openedPorts;
    final List<PartitionInfo> partitions = new ArrayList<>();

    /** A partition of the device, as the OS describes it. */
    public void addPartition(String partition, String mountPoint, String fsType, String permission) {
        Parcel p = Parcel.obtain();
        p.writeString(partition);
        p.writeString(mountPoint);
        p.writeString(fsType);
        p.writeString(permission);
        p.setDataPosition(0);
        partitions.add(PartitionInfo.CREATOR.createFromParcel(p));
        p.recycle();
    }

    @Override public int resetLockPwd() {
        lockPassword = null;
        return 1;
    }

    @Override public int getStorageTotal() {
        return storageTotal;
    }

    @Override public int getMemFree() {
        return memFree;
    }

    @Override public int enableBatteryPercent(boolean enable) {
        batteryPercent = enable;
        return 1;
    }

    @Override public List<String> getProcessList(String uid) {
        return processes.get(uid);
    }

    @Override public int[] getOpenedPorts() {
        return openedPorts;
    }

    @Override public List<PartitionInfo> getPartitionInfo() {
        return new ArrayList<>(partitions);
    }

    @Override public int disableCamera(int status) {
        cameraDisabled = status;
        return 1;
    }

    @Override public Bundle customInterface(String[] args) {
        return null;
    }

    // ---------------- MiscSettings, DeviceUsageCollector ----------------

    /** The package of the activity on top of the screen. */
    public String foregroundPackage;
    public long scanCount;
    public String allDeviceInfo;
    public int batteryCycles;

    /** Answers "dumpsys activity top" with the top task's line; other commands give "". */
    @Override public String dump(String cmd) {
        if (!"dumpsys activity top".equals(cmd) || foregroundPackage == null) {
            return "";
        }
        return "TASK " + foregroundPackage + " id=1 userId=0\n  ACTIVITY " + foregroundPackage + "/.Main";
    }

    @Override public long getScanCount() {
        return scanCount;
    }

    @Override public String getAllDeviceInfo() {
        return allDeviceInfo;
    }

    @Override public String getBatteryCycleCount() {
        return String.valueOf(batteryCycles);
    }
}
