/*
 * Front for account and connection actions. OTP requests and registration go to one long-lived
 * UserOtpValidation and one UserRegistrationLogin, which report back through the callback given.
 * Connect, reconnect and disconnect send intents with action strings to ChatService. Because the
 * helpers are created once and reused, each keeps only the callback from its latest call. Sign-out
 * clears stored user data through UserUtils.
 */
package com.talvotra.lib.authentication;

import android.content.Context;
import android.content.Intent;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.lib.interfaces.OnAuthenticationResponseInterface;
import com.talvotra.service.ChatService;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.UserUtils;

/**
 * To perform user account related operations such as registration, connection
 * etc..
 */
public class CfAuthenticationService {

    /**
     * To initialize an instance of the UserRegistrationLogin.
     */
    private UserRegistrationLogin userRegistrationLogin;

    /**
     * To initialize an instance of the UserOtpValidation.
     */
    private UserOtpValidation userOtpValidation;

    /**
     * To initialize an instance of the CfAuthenticationService.
     */
    public CfAuthenticationService() {
        // Each helper is built once per service, so a second request made before the first is
        // answered replaces the stored callback.
        userRegistrationLogin = new UserRegistrationLogin();
        userOtpValidation = new UserOtpValidation();
    }

    /**
     * To get user phone number verification code
     *
     * @param countryCode       The country code of the user.
     * @param phoneNumber       The user's phone number.
     * @param responseInterface Interface to reflect the response to the client.
     */
    public void getOtp(String countryCode, String phoneNumber, OnAuthenticationResponseInterface responseInterface) {
        userOtpValidation.getUserOtp(countryCode, phoneNumber,responseInterface);
    }

    /**
     * To verify sender phone number using OTP validation.
     *
     * @param userName          The user name of the sender to verify phone number.
     * @param otpValue          The otp value of the sender verification.
     * @param responseInterface Interface to reflect the response to the client app.
     */
    public void verifyOtp(String userName, String otpValue, OnAuthenticationResponseInterface responseInterface) {
        userOtpValidation.verifyOtp(userName, otpValue, responseInterface);
    }

    /**
     * To connect chat client with server.
     */
    public void connectChat() {
        // Starts ChatService with the login action; what that action does is decided inside the
        // service.
        ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext()
                .startService(new Intent(ZalderioFlyApplication.getZalderioFlyApplication()
                        .getBaseContext(), ChatService.class).setAction("com.zalderio.login"));
    }

    /**
     * To log out from the chat server and stop the chat service.
     */
    public void disconnectChat() {
        // The logout intent is sent first and stopService follows at once; nothing here waits for
        // the logout to be handled.
        ZalderioFlyApplication.getZalderioFlyApplication()
                .startService(new Intent(ZalderioFlyApplication.getZalderioFlyApplication(),
                        ChatService.class).setAction("com.zalderio.logout"));
        ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext()
                .stopService(new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                        ChatService.class));
    }

    /**
     * To reconnect chat client with the chat server.
     *
     * @param context The context of the client chat server.
     */
    public void reconnectChat(Context context) {
        // Reconnects only when "is_logged_in" is true, the flag UserRegistrationLogin sets after a
        // successful login; otherwise this does nothing.
        if (SharedPreferenceManager.instance.getBooleanFromPreference("is_logged_in")) {
            context.startService(new Intent(context, ChatService.class).setAction("com.zalderio.reconnect"));
        }
    }

    /**
     * To register the user account with the server.
     *  @param userName The user name of the user used to register.
     * @param isMailLogin Whether the user name is an e-mail address whose local part is sent.
     * @param responseInterface Interface to reflect back the response to the client app.
     */
    public void registerAccount(String userName,boolean isMailLogin, OnAuthenticationResponseInterface responseInterface) {
        // When isMailLogin is true, the helper sends only the part of the user name before '@'.
        userRegistrationLogin.registerUserAccount(userName,isMailLogin, responseInterface);
    }

    /**
     * To sign out from the user account.
     */
    public void signOutFromUserAccount() {
        // Clears stored user data through UserUtils; this method itself sends no intent to
        // ChatService.
        UserUtils.clearUserData();
    }

}
