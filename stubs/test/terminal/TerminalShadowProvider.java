package terminal;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Resets the stand-in terminal after each test. Robolectric calls @Resetter methods only through
 * ShadowProviders (its annotation processor writes one for its own shadows), not for shadows named
 * in robolectric.properties; this provider (listed in META-INF/services) calls the stand-in's.
 */
public class TerminalShadowProvider implements ShadowProvider {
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
