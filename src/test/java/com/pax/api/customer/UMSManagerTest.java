package com.pax.api.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pax.smartcardmanager.aidl.PartitionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import terminal.DeviceManagerService;
import terminal.ShadowPaxServiceManager;
import terminal.SmartDeviceService;

/** UMS device settings through DeviceManagerService and PaxSmartDeviceServcie. */
@RunWith(RobolectricTestRunner.class)
public class UMSManagerTest {
    private static SmartDeviceService device() {
        return (SmartDeviceService) ShadowPaxServiceManager.service("PaxSmartDeviceServcie");
    }

    @Test
    public void settingsReadBack() throws Exception {
        UMSManager.setLanguageType(936);
        UMSManager.setCustomerSysLogEnable(true);
        UMSManager.setLogcatLevel(3);
        UMSManager.setSystemOTAEnable(true);
        UMSManager.enableBatteryPercent(true);
        UMSManager.disableCamera(1);
        device().lockPassword = "1234";
        UMSManager.resetLockPwd();

        assertEquals("936", ((DeviceManagerService) ShadowPaxServiceManager.service("DeviceManagerService")).languageType);
        assertTrue(UMSManager.getCustomerSysLogStatus());
        assertEquals(3, UMSManager.getLogcatLevel());
        assertTrue(UMSManager.isSystemOTAEnable());
        assertTrue(device().batteryPercent);
        assertEquals(1, device().cameraDisabled);
        assertNull(device().lockPassword);
        UMSManager.setCustomerSysLogEnable(false);
        assertFalse(UMSManager.getCustomerSysLogStatus());
    }

    @Test
    public void deviceFacts() throws Exception {
        device().storageTotal = 16384;
        device().memFree = -1;
        device().processes.put("ui", Arrays.asList("com.pax.launcher", "com.pax.ums"));
        device().openedPorts = new int[]{80, 443};
        device().addPartition("/dev/block/sda9", "/data", "ext4", "rw");

        assertEquals(16384, UMSManager.getStorageTotal());
        assertEquals(0, UMSManager.getMemFree());
        assertEquals(Arrays.asList("com.pax.launcher", "com.pax.ums"), UMSManager.getProcessList("ui"));
        assertTrue(UMSManager.getProcessList("nobody").isEmpty());
        assertEquals(Arrays.asList(80, 443), UMSManager.getOpenedPorts());
        List<PartitionInfo> parts = UMSManager.getPartitionInfo();
        assertEquals("/data", parts.get(0).getMountPoint());
        assertEquals("ext4", parts.get(0).getFileSystemType());
    }

    @Test
    public void rulesAndUnsupportedAnswers() throws Exception {
        assertEquals(98, assertThrows(CustomException.class, () -> UMSManager.setLogcatLevel(5)).exceptionCode);
        assertEquals(98, assertThrows(CustomException.class, () -> UMSManager.getProcessList("")).exceptionCode);
        assertEquals(98, assertThrows(CustomException.class, () -> UMSManager.disableCamera(2)).exceptionCode);
        assertEquals(98, assertThrows(CustomException.class, () -> UMSManager.customInterface(new String[0])).exceptionCode);
        // the service answers 0 / an empty list for what the device does not offer
        assertEquals(100, assertThrows(CustomException.class, UMSManager::getStorageTotal).exceptionCode);
        assertEquals(100, assertThrows(CustomException.class, UMSManager::getPartitionInfo).exceptionCode);
        device().openedPorts = new int[0];
        assertEquals(100, assertThrows(CustomException.class, UMSManager::getOpenedPorts).exceptionCode);
        assertEquals(100, assertThrows(CustomException.class, () -> UMSManager.customInterface(new String[]{"x"})).exceptionCode);
    }
}
