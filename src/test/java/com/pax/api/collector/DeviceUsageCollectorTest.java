package com.pax.api.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import terminal.BatteryConsumeService;
import terminal.ShadowPaxServiceManager;
import terminal.SmartCardService;
import terminal.SmartDeviceService;

@RunWith(RobolectricTestRunner.class)
public class DeviceUsageCollectorTest {
    private DeviceUsageCollector collector;

    @Before
    public void setUp() {
        collector = DeviceUsageCollector.getInstance();
    }

    @Test
    public void cardReaderUsageIsCounted() throws Exception {
        SmartCardService cards = (SmartCardService) ShadowPaxServiceManager.service("SmartCardServcie");
        cards.use(1, true);
        cards.use(1, false);
        cards.use(2, true);
        assertEquals(2, collector.getUsageCount(1));
        assertEquals(1, collector.getFailCount(1));
        assertEquals(0, collector.getFailCount(2));
    }

    @Test
    public void scansDeviceInfoAndBatteryCyclesAreRead() throws Exception {
        SmartDeviceService sds = (SmartDeviceService) ShadowPaxServiceManager.service("PaxSmartDeviceServcie");
        sds.scanCount = 42;
        sds.allDeviceInfo = "{\"printer\":17}";
        sds.batteryCycles = 311;
        assertEquals(42, collector.getScanCount());
        assertEquals("{\"printer\":17}", collector.getAllDeviceInfo());
        assertEquals(311, collector.getBatteryCycleCount());
    }

    @Test
    public void batteryUsageIsSharedOut() throws Exception {
        BatteryConsumeService battery = (BatteryConsumeService) ShadowPaxServiceManager.service("PaxBatteryConsumeService");
        battery.drain(0, 10050, 30.0, "APP", "com.shop.pay");
        battery.drain(0, 0, 90.0, "SCREEN", null);
        List<PaxBatterySipper> usages = collector.getBatteryUsages();
        assertEquals(2, usages.size());
        assertEquals(10050, usages.get(0).getUid());
        assertEquals(25.0, usages.get(0).getPercent(), 1e-9);
        assertEquals("com.shop.pay", usages.get(0).getPackageWithHighestDrain());
        assertEquals("SCREEN", usages.get(1).getDrainType());
    }

    @Test
    public void noBatteryUsageIsNotSupported() {
        assertEquals(100, assertThrows(DeviceUsageException.class, collector::getBatteryUsages).exceptionCode);
    }
}
