/*
 * Registers an account and then logs in with the credentials the server returns, as two chained
 * form posts through HttpPostService. registerUserAccount posts to user/register. On success,
 * validateResponse saves the username, password and jid in shared preferences and calls
 * loginAccount, which reads them back and posts to auth/login. A successful login stores the auth
 * token, sets "is_logged_in", starts the login service and passes the saved credentials to the
 * callback. An API_CALL field tells the shared onApiResponse which of the two requests answered.
 */
package com.talvotra.lib.authentication;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.lib.interfaces.OnAuthenticationResponseInterface;
import com.talvotra.utils.ConfigurationUtils;
import com.talvotra.utils.Constants;
import com.talvotra.utils.HttpPostService;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To perform action related to user accounts such as register,login etc..
 */
public class UserRegistrationLogin implements HttpPostService.OnTaskCompleted {


    /**
     * Holds REGISTER and then LOGIN over one flow, since loginAccount overwrites it.
     */
    private API_CALL apiCall;
    /**
     * To intialize an instance for the interface OnAuthenticationResponseInterface.
     */
    private OnAuthenticationResponseInterface responseInterface;

    /**
     * Enum to decide which API called
     */
    private enum API_CALL {
        REGISTER, LOGIN
    }
    public void registerUserAccount(String userName,boolean isMailLogin, OnAuthenticationResponseInterface responseInterface) {
        this.responseInterface = responseInterface;

        // The device token stored in preferences is sent along with the fixed device type
        // "android".
        String deviceToken = SharedPreferenceManager.instance.getStringFromPreference("firebase_token");
        String deviceType = "android";
        // With mail login only the text before '@' is sent, so "ann@host" becomes "ann"; a name
        // with no '@' makes indexOf return -1, and substring throws to the caller.
        if (isMailLogin){
            userName = userName.substring(0, userName.indexOf('@'));
        }
        // The name always goes in the "email" form field, whether or not it came from a mail
        // address.
        RequestBody formBody = new FormEncodingBuilder().add("email", userName)
                .add("device_token", deviceToken).add("device_type", deviceType).build();

        HttpPostService postService = new HttpPostService(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), false);
        postService.setOnTaskCompletionListener(this);
        postService.setRequestBody(formBody);
        postService.execute(Constants.getBaseUrl() + "user/register");

        apiCall = API_CALL.REGISTER;
    }

    /**
     * Takes no arguments and relies on the registration step having already saved "username" and
     * "password" in preferences.
     */
    private void loginAccount() {

        String password = SharedPreferenceManager.instance.getStringFromPreference("password");
        String userName = SharedPreferenceManager.instance.getStringFromPreference("username");
        RequestBody formBody = new FormEncodingBuilder().add("username", userName)
                .add("password", password).build();

        HttpPostService postService = new HttpPostService(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), false);
        postService.setOnTaskCompletionListener(this);
        postService.setRequestBody(formBody);
        postService.execute(Constants.getBaseUrl() + "auth/login");

        apiCall = API_CALL.LOGIN;

    }

    @Override
    public void onApiResponse(String apiResponse) {
        try {

            // A null answer is reported as a server error, and a reply without "response" falls
            // into the catch with the same fixed text.
            if (apiResponse != null) {
                apiResponse = Utils.returnEmptyStringIfNull(apiResponse);
                JSONObject responseJSON = new JSONObject(apiResponse);
                JSONObject dataJSON = responseJSON.getJSONObject("response");
                if (!responseJSON.getBoolean("error")) {
                    validateResponse(responseJSON);

                } else{
                    responseInterface.registerLoginFailure(dataJSON.getString("message"));
                }
            } else {
                responseInterface.registerLoginFailure("Server error, kindly try again later");
            }
        } catch (Exception e) {
            LogMessage.e(e);
            responseInterface.registerLoginFailure("Server error, kindly try again later");
        }
    }

    /**
     * This method will validate the response
     * @param jsonObject jsonObject
     */
    private void validateResponse(JSONObject jsonObject) {

        try {
            if (apiCall == API_CALL.REGISTER) {

                if (!jsonObject.getBoolean("error")) {
                    JSONObject dataJSON = jsonObject.getJSONObject("response");
                    // The username and password issued by the server are saved, along with the jid
                    // derived by Utils.getJidFromUser, and the default status is inserted before
                    // login starts.
                    String username = dataJSON.getString("username");
                    String password = dataJSON.getString("password");
                    String From = Utils.getJidFromUser(username);
                    SharedPreferenceManager.instance.storeStringInPreference("username", username);
                    SharedPreferenceManager.instance.storeStringInPreference("password", password);
                    SharedPreferenceManager.instance.storeStringInPreference("sender_user_jid", From);
                    ConfigurationUtils.insertDefaultStatus(ZalderioFlyApplication.getZalderioFlyApplication());
                    // Called only after the credentials are saved, because loginAccount reads them
                    // back from preferences.
                    loginAccount();
                } else{
                    responseInterface.registerLoginFailure(jsonObject.getString("message"));
                }
            } else if (apiCall == API_CALL.LOGIN) {
                JSONObject loginResponseJson = jsonObject.getJSONObject("response");
                if (!jsonObject.getBoolean("error")) {
                    // The token and the logged-in flag are stored before the login service starts;
                    // the callback then receives the credentials read back from preferences.
                    String auathToken = loginResponseJson.getString("auth_token");
                    SharedPreferenceManager.instance.storeStringInPreference("auth_token", auathToken);
                    SharedPreferenceManager.instance.storeBooleanInPreference("is_logged_in", true);
                    Utils.startLoginService();
                    responseInterface.loggedInUserData(SharedPreferenceManager.instance.getStringFromPreference("username"),
                            SharedPreferenceManager.instance.getStringFromPreference("password"),
                            SharedPreferenceManager.instance.getStringFromPreference("sender_user_jid"));
                } else {
                    responseInterface.registerLoginFailure(loginResponseJson.getString("message"));
                }
            }
        } catch (JSONException jsonException ){
            // Only JSONException is caught here; any other exception goes back to onApiResponse's
            // catch, which reports the same fixed message.
            LogMessage.e("Zalderio Fly",jsonException);
            responseInterface.registerLoginFailure("Server error, kindly try again later");
        }
    }
}
