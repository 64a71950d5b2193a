package stubs;

import android.content.pm.ApplicationInfo;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;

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
