package stubs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dravaria.bizz.R;
import com.dravaria.bizz.SplashActivity;
import com.dravaria.bizz.TestSession;
import com.dravaria.bizz.databinding.ActivityRegistrationBinding;
import com.dravaria.bizz.databinding.ActivityStatusBinding;
import com.dravaria.bizz.databinding.ActivityVerificationBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): starts the stand-in servers, launches the app from its launcher
 * (AppController, then SplashActivity) under Robolectric and walks a new user through registration to
 * the dashboard, printing each screen it reaches. Its input, as system properties: {@code start.phone}
 * (national number of the country the screen offers, default 2015550123), {@code start.otp} (the code
 * to type; default the OTP that the REST stand-in issued) and {@code start.name} (profile name).
 */
@RunWith(HostRunner.class)
public class Start {

    private ActivityController<? extends Activity> screen;

    @Test
    public void launch() throws Exception {
        System.out.println("[start] stand-in servers up; REST at " + System.getProperty("bizz.api.base.url"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity activity = show(Robolectric.buildActivity(SplashActivity.class));
        String phone = System.getProperty("start.phone", "2015550123");
        ActivityRegistrationBinding registration = binding(activity = next());
        System.out.println("[start] country " + registration.tvCountry.getText() + " (" + registration.tvCountryCode.getText()
                + "), number " + phone);
        registration.etMobileNumber.setText(phone);
        registration.cbTerms.setChecked(true);
        registration.tvRegister.performClick();
        activity = next();
        if (activity == null) {
            return;
        }
        String mobile = activity.getIntent().getStringExtra("mobile_number");
        String otp = System.getProperty("start.otp", StandIns.rest.lastOtp(mobile));
        System.out.println("[start] OTP issued to " + mobile + ": " + StandIns.rest.lastOtp(mobile) + "; typing " + otp);
        ActivityVerificationBinding verification = binding(activity);
        verification.dialPad.measure(0, 0);
        verification.dialPad.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 4; i++) {
            verification.dialPad.getChildAt(9).performClick();
        }
        for (char digit : otp.toCharArray()) {
            verification.dialPad.getChildAt(digit == '0' ? 10 : digit - '1').performClick();
        }
        verification.dialPad.getChildAt(11).performClick();
        activity = next();
        if (activity == null) {
            return;
        }
        ((EditText) activity.findViewById(R.id.et_set_profile_name)).setText(System.getProperty("start.name", "Bizz user"));
        activity.findViewById(R.id.tv_set_profile_next).performClick();
        activity = next();
        Start.<ActivityStatusBinding>binding(activity).ivToolbarLeft.performClick();
        activity = next();
        activity.findViewById(R.id.skip_invite).performClick();
        next();
    }

    /** Runs the screen started last, in place of the current one, once it starts; null if none comes. */
    private Activity next() throws Exception {
        Intent intent = null;
        for (int i = 0; i < 150 && intent == null; i++) {
            TestSession.pump(100);
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            String toast = ShadowToast.getTextOfLatestToast();
            System.out.println("[start] stays on " + screen.get().getClass().getSimpleName() + (toast == null ? "" : ": " + toast));
            return null;
        }
        screen.pause().stop();
        return show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
    }

    private Activity show(ActivityController<? extends Activity> controller) throws Exception {
        screen = controller.setup();
        TestSession.pump(300);
        System.out.println("[start] screen: " + screen.get().getClass().getSimpleName());
        return screen.get();
    }

    private static <T extends ViewDataBinding> T binding(Activity activity) {
        return DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }
}
