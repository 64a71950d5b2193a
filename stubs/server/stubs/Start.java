package stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dravaria.bizz.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (see README): starts the stand-in servers, launches the app from its launcher
 * (AppController, then SplashActivity) under Robolectric and prints each screen it reaches.
 */
@RunWith(HostRunner.class)
public class Start {

    @Test
    public void launch() {
        System.out.println("[start] stand-in servers up; REST at " + System.getProperty("bizz.api.base.url"));
        Activity screen = show(Robolectric.buildActivity(SplashActivity.class));
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            show(Robolectric.buildActivity(classOf(next), next));
        }
    }

    private static Activity show(ActivityController<? extends Activity> controller) {
        Activity activity = controller.setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("[start] screen: " + activity.getClass().getSimpleName());
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
