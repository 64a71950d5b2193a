package com.talvotra.lib.interfaces;

/**
 * Sdk callback interface to get the success/failure response of the login process.
 */

public interface OnAuthenticationResponseInterface {

    /**
     * Called with the result of the OTP verification.
     *
     * @param success a boolean
     */
    void otpVerificationResult(boolean success);

    /**
     * Called when the register/login process fails.
     *
     * @param failureMsg a {@link java.lang.String} object
     */
    void registerLoginFailure(String failureMsg);

    /**
     * On User Login.
     * <p>
     * Called once the user is information is logged in
     * which may get used for further apis from client app.
     *
     * @param jid      User's jid.
     * @param password User's password.
     * @param displayName user's display name.
     */
    void loggedInUserData(String jid, String password, String displayName);

    /**
     * On OTP Received.
     * <p>
     * Called once the OTP is automatically received.
     *
     * @param otp OTP Message
     */
    void otpReceived(String otp);

    /**
     * On Login Failed Multiple device
     *
     * @param multiDevice boolean whether multiple device or not
     */
    void multipleDeviceLoginHandling(boolean multiDevice);

}
