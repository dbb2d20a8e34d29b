// Part of the Android host stand-in: Robolectric runs @Resetter methods only of shadows that a ShadowProvider
// names (its annotation processor writes one for its own shadows), not of shadows listed in
// robolectric.properties. This provider, found through META-INF/services, resets the stand-ins' static
// state after every test. It adds no shadows.
package standin;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class StandInResets implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        if (classTracker.isClassLoaded("standin.ShadowUsbCardReader")) {
            ShadowUsbCardReader.reset();
        }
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
