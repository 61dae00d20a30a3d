package terminal;

import com.brimenix.batteryservice.IPaxBatteryConsume;
import com.brimenix.batteryservice.PaxBatterySipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the terminal OS service "PaxBatteryConsumeService"
 * (com.brimenix.batteryservice.IPaxBatteryConsume): the power each consumer drew, as the test
 * puts it in with drain(); each one's percent is its share of the total.
 */
public class BatteryConsumeService extends IPaxBatteryConsume.Stub {
    final List<Object[]> drains = new ArrayList<>();

    /** The app of userId/uid (or component drainType) drew value mAh, most of it by pkg. */
    public void drain(int userId, int uid, double value, String drainType, String pkg) {
        drains.add(new Object[]{userId, uid, value, drainType, pkg});
    }

    @Override public List<PaxBatterySipper> getBatteryUsages() {
        double total = 0;
        for (Object[] d : drains) {
            total += (Double) d[2];
        }
        List<PaxBatterySipper> list = new ArrayList<>();
        for (Object[] d : drains) {
            list.add(new PaxBatterySipper((Integer) d[0], (Integer) d[1], (Double) d[2], (String) d[3],
                    (Double) d[2] * 100 / total, (String) d[4]));
        }
        return list;
    }
}
