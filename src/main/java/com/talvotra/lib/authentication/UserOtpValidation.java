/*
 * Sends the two phone OTP requests as form posts through HttpPostService and routes the server's
 * JSON answer back to one OnAuthenticationResponseInterface. Each call stores its callback and an
 * API_CALL tag in fields, and onApiResponse reads the tag to tell which request the answer belongs
 * to. Because of this, one instance tracks only one request at a time. Every failure reaches the
 * caller as registerLoginFailure, carrying either the server's message or a fixed text.
 */
package com.talvotra.lib.authentication;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.lib.interfaces.OnAuthenticationResponseInterface;
import com.talvotra.utils.Constants;
import com.talvotra.utils.HttpPostService;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;

/**
 * To handle the actions related get user OTP, verify OTP response
 */
public class UserOtpValidation implements HttpPostService.OnTaskCompleted {


    /**
     * Marks the request sent last; processResponse reads it when the answer arrives.
     */
    private API_CALL apiCall;
    /**
     * To intialize an instance for the interface OnAuthenticationResponseInterface.
     */
    private OnAuthenticationResponseInterface responseInterface;

    private enum API_CALL {
        GET_OTP, VERIFY_OTP
    }

    public void getUserOtp(String countryCode, String phoneNumber, OnAuthenticationResponseInterface responseInterface) {
        this.responseInterface = responseInterface;
        SharedPreferenceManager.instance.storeStringInPreference("countryCode", countryCode);

        // The plus sign is stripped from the country code before it is joined, so "+44" and
        // "7700900123" give "447700900123", which is sent as both username and mobile number.
        String formattedPhoneNumber = countryCode.replace("+", "") + phoneNumber;

        RequestBody requestBody = new FormEncodingBuilder().add("username", formattedPhoneNumber).add("mobile_number", formattedPhoneNumber).build();

        HttpPostService httpPostService = new HttpPostService(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), true);
        httpPostService.setOnTaskCompletionListener(this);
        httpPostService.setRequestBody(requestBody);
        httpPostService.execute(Constants.getBaseUrl() + "users/requestotp");

        // processResponse sees this tag and passes a successful answer to otpReceived.
        apiCall=API_CALL.GET_OTP;
    }

    public void verifyOtp(String userName,String otpValue,OnAuthenticationResponseInterface responseInterface){
        this.responseInterface=responseInterface;
        RequestBody formBody = new FormEncodingBuilder().add("username",userName).add("otp",otpValue).build();

        HttpPostService postService=new HttpPostService(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),false);
        postService.setOnTaskCompletionListener(this);
        postService.setRequestBody(formBody);
        postService.execute(Constants.getBaseUrl() + "users/verifyotp");
        // With this tag, a successful answer is reported as otpVerificationResult(true).
        apiCall=API_CALL.VERIFY_OTP;
    }



    @Override
    public void onApiResponse(String apiResponse) {
        try {

            // A null answer is reported as a server error. The "response" object is read before
            // the error flag, so a reply without it falls into the catch and gets the same fixed
            // text; when error is true, the message comes from response.message.
            if (apiResponse != null) {
                apiResponse = Utils.returnEmptyStringIfNull(apiResponse);
                JSONObject responseJSON = new JSONObject(apiResponse);
                JSONObject dataJSON = responseJSON.getJSONObject("response");
                if (!responseJSON.getBoolean("error")) {
                    processResponse(responseJSON);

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

    private void processResponse(JSONObject resonseJsonObj) {
        try {
            // Reached only after the error flag was false, so VERIFY_OTP always reports true.
            // Exceptions here are only logged, so a reply missing "otp" leaves the caller with no
            // callback at all.
            if (apiCall == API_CALL.GET_OTP) {
                String otpReceived=resonseJsonObj.getString("otp");
                responseInterface.otpReceived(otpReceived);
            } else if (apiCall == API_CALL.VERIFY_OTP) {
                responseInterface.otpVerificationResult(true);
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }


}
