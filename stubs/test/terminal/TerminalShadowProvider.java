package terminal;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Puts the stand-in terminal back to its first state before each test: Robolectric runs the
 * resetters of the shadows that a ShadowProvider names, not of those only listed in
 * robolectric.properties.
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
