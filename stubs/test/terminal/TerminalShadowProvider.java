package terminal;

import android.provider.Settings;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Puts the stand-in terminal back to its first state before each test: Robolectric runs the
 * resetters of the shadows that a ShadowProvider names, not of those only listed in
 * robolectric.properties. Before each test it gives the terminal its fixed ANDROID_ID, which
 * Robolectric's own settings reset clears.
 */
public class TerminalShadowProvider implements ShadowProvider, TestEnvironmentLifecyclePlugin {
    private static final String ANDROID_ID = "9774d56d682e549c";

    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    @Override
    public void reset(ClassTracker classTracker) {
        ShadowOsPaxApi.reset();
        ShadowPaxServiceManager.resetServices();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
