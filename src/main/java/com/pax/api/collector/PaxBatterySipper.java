package com.pax.api.collector;

/**
 * One consumer of battery power returned by DeviceUsageCollector.getBatteryUsages: an application
 * (by user and uid) or a component (drain type), the power it drew, its share in percent and the
 * package that drew the most under it.
 */
public class PaxBatterySipper {
    private int userId;
    private int uid;
    private double value;
    private String drainType;
    private double percent;
    private String packageWithHighestDrain;

    public PaxBatterySipper(int userId, int uid, double value, String drainType, double percent,
                            String packageWithHighestDrain) {
        this.userId = userId;
        this.uid = uid;
        this.value = value;
        this.drainType = drainType;
        this.percent = percent;
        this.packageWithHighestDrain = packageWithHighestDrain;
    }

    public int getUserId() {
        return userId;
    }

    public int getUid() {
        return uid;
    }

    public double getValue() {
        return value;
    }

    public String getDrainType() {
        return drainType;
    }

    public double getPercent() {
        return percent;
    }

    public String getPackageWithHighestDrain() {
        return packageWithHighestDrain;
    }
}
