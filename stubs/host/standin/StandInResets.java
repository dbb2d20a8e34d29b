// Stand-in part of the Android host (Robolectric): Robolectric calls @Resetter methods only through a
// ShadowProvider (its annotation processor writes one for its own shadows, not for ours), so this one
// clears the stand-ins' static state before each test. Listed in
// src/test/resources/META-INF/services/org.robolectric.internal.ShadowProvider.
package standin;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class StandInResets implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        ShadowMtpDevice.reset();
        UsbHost.reset();
        ShadowUsbCardReader.reset();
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
