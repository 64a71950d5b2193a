package stubs;

import android.content.pm.ApplicationInfo;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the app's host: starts the stand-in servers (StandIns) before the app's classes load,
 * and after the app is created gives back the "installed" flag of its ApplicationInfo, which
 * FFmpegAndroid 0.3.2 clears in AppController.onCreate (its Util.isDebug does flags &amp;= DEBUGGABLE on
 * the shared object, which Robolectric's package manager reads too).
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StandIns.start();
    }

    /**
     * The stand-ins' classes are not loaded again in the sandbox, so a test sees the running
     * servers' state (StandIns.rest, the XMPP store) rather than fresh copies.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(StandIns.class.getName()).doNotAcquirePackage("stubs.rest.")
                .doNotAcquirePackage("stubs.xmpp.").build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void prepareTest(Object test) {
            RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_INSTALLED;
            super.prepareTest(test);
        }
    }
}
