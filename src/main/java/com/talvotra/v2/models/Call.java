package com.talvotra.v2.models;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.util.Base64;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Model class for call related data.
 *
 */
@SuppressWarnings("unused")
public class Call implements Parcelable {

    public static final Creator<Call> CREATOR = new Creator<Call>() {
        @Override
        public Call createFromParcel(Parcel in) {
            return new Call(in);
        }

        @Override
        public Call[] newArray(int size) {
            return new Call[size];
        }
    };

    private String callStatus;
    private String mode;
    private String callerDevice;
    private String caller;
    private String callee;
    private String msgId;
    private String callId;
    private String callAction;
    @Type
    private String type;
    private Long duration;
    private String callerSocketId;
    private String calleeSocketId;

    /**
     * Generates a fresh call id from 32 random bytes, Base64 encoded without line breaks, so a 32
     * byte input always gives a 44 character id.
     */
    public Call() {
        byte[] randomBytes = new byte[32];
        new SecureRandom().nextBytes(randomBytes);
        callId = Base64.encodeToString(randomBytes, Base64.NO_WRAP);
    }

    public Call(String callId, String callStatus, String mode, String callerDevice, String calleeId, String msgId,
                 String type, String callerId, String callerSocketId,String calleeSocketId) {
        this.callId = callId;
        this.callStatus = callStatus;
        this.mode = mode;
        this.callerDevice = callerDevice;
        this.callee = calleeId;
        this.type = type;
        this.caller = callerId;
        this.msgId = msgId;
        this.callerSocketId = callerSocketId;
        this.calleeSocketId = calleeSocketId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later value.
     */
    protected Call(Parcel in) {
        callId = in.readString();
        callStatus = in.readString();
        mode = in.readString();
        callerDevice = in.readString();
        callee = in.readString();
        msgId = in.readString();
        type = in.readString();
        caller = in.readString();
        // A marker byte of 0 means the duration was null when written; any other value means a
        // long follows.
        if (in.readByte() == 0) {
            duration = null;
        } else {
            duration = in.readLong();
        }
        callerSocketId = in.readString();
        calleeSocketId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callId);
        dest.writeString(callStatus);
        dest.writeString(mode);
        dest.writeString(callerDevice);
        dest.writeString(callee);
        dest.writeString(msgId);
        dest.writeString(type);
        dest.writeString(caller);
        // The marker byte lets a null duration survive the round trip, since a bare writeLong
        // cannot carry null.
        if (duration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(duration);
        }
        dest.writeString(callerSocketId);
        dest.writeString(calleeSocketId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Get call status.
     *
     * @return : call status.
     */
    public String getCallStatus() {
        return callStatus;
    }

    /**
     * Set call status.
     *
     * @param callStatus : Call status.
     */
    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    /**
     * Get mode.
     *
     * @return : call mode.
     */
    public String getMode() {
        return mode;
    }

    /**
     * Set call mode.
     *
     * @param mode : Mode string - "video".
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Get CallerDevice.
     *
     * @return CallerDevice.
     */
    public String getCallerDevice() {
        return callerDevice;
    }

    /**
     * Set CallerDevice.
     *
     * @param callerDevice : Device from which call is initiated..
     */
    public void setCallerDevice(String callerDevice) {
        this.callerDevice = callerDevice;
    }

    /**
     * Get msgId.
     *
     * @return msgId.
     */
    public String getMsgId() {
        return msgId;
    }

    /**
     * Set msgId.
     *
     * @param msgId : Message Id.
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Get Callee ID.
     *
     * @return Callee Id.
     */
    public String getCallee() {
        return callee;
    }

    /**
     * Set Callee ID.
     *
     * @param calleeId : Callee ID.
     */
    public void setCallee(String calleeId) {
        this.callee = calleeId;
    }

    /**
     * Get Caller ID.
     *
     * @return : Caller ID.
     */
    public String getCaller() {
        return caller;
    }

    /**
     * Set Caller ID.
     *
     * @param callerId : Caller ID.
     */
    public void setCaller(String callerId) {
        this.caller = callerId;
    }

    /**
     * Get Caller Socket ID.
     *
     * @return : Caller Socket ID.
     */
    public String getCallerSocketId () {
        return callerSocketId;
    }

    /**
     * Set Caller Socket ID.
     *
     * @param callerSocketId : Caller Socket ID.
     */
    public void setCallerSocketId(String callerSocketId) {
        this.callerSocketId = callerSocketId;
    }

    /**
     * Get Callee Socket ID.
     *
     * @return : Callee Socket ID.
     */
    public String getCalleeSocketId() {return calleeSocketId; }

    /**
     * Set Callee Socket ID.
     *
     * @param calleeSocketId : Callee Socket ID.
     */
    public void setCalleeSocketId(String calleeSocketId) {this.calleeSocketId = calleeSocketId;}

    /**
     * Get call type.
     *
     * @return : call type.
     */
    public @Type
    String getType() {
        return type;
    }

    /**
     * Set call type.
     *
     * @param type call type - "outgoing"/"incoming"
     */
    public void setType(@Type String type) {
        this.type = type;
    }

    /**
     * Restricts type to "incoming" or "outgoing" at compile time through lint only; any string is
     * still accepted at runtime.
     */
    @StringDef({Type.INCOMING, Type.OUTGOING})
    public @interface Type {
        String INCOMING = "incoming";
        String OUTGOING = "outgoing";
    }

    /**
     * Method to get Call object  from Intent.
     * @param intent the intent to get the contents
     * @return call details
     */
    public static Call fromIntent(@NonNull Intent intent) {
        // Returns null when the intent has no "call_details" extra.
        return intent.getParcelableExtra("call_details");
    }

    /**
     * Method to update Call object  from Intent.
     * @param call the current call instance
     * @param intent the intent to get the contents
     * @return always null
     */
    public static Call updateFromIntent(@NonNull Call call, @NonNull Intent intent) {
        return null;
    }

    /**
     * Returns the call duration.
     *
     * @return : Long : the call duration, or null if not set.
     */
    public Long getDuration() {
        return duration;
    }

    /**
     * Sets the call duration.
     *
     * @param duration The call duration
     */
    public void setDuration(final Long duration) {
        this.duration = duration;
    }

    /**
     * Get Call ID.
     *
     * @return call ID.
     */
    public String getCallId() {
        return callId;
    }

    /**
     * Sets call ID.
     *
     * @param callId the call id with respect to call
     */
    public void setCallId(String callId) {
        this.callId = callId;
    }

    /**
     * Get Call action.
     *
     * @return call action.
     */
    public String getCallAction() {
        return callAction;
    }

    /**
     * Set Call Action.
     *
     * @param callAction: Action which is to be performed in call
     */
    public void setCallAction(String callAction) {
        this.callAction = callAction;
    }

    /**
     * Returns creator.
     *
     * @return creator
     */
    public static Creator<Call> getCREATOR() {
        return CREATOR;
    }

    /**
     * Utility method to copy the call object.
     *
     * @param copy : Call to be copied
     * @return : Copied call
     */
    public static Call copy(Call copy) {
        // The copy does not carry duration or callAction; they start null in the new object.
        return copy == null ? null : new Call(copy.callId, copy.callStatus, copy.mode, copy.callerDevice,
                copy.callee, copy.msgId, copy.type, copy.caller,copy.callerSocketId,copy.calleeSocketId);
    }

    @Override
    public String toString() {
        return "Call {\n" +
                "\tcallStatus:" + callStatus +
                "\n" +
                "\tmode:" + mode +
                "\n" +
                "\tcallerDevice:" + callerDevice +
                "\n" +
                "\tcallee:" + callee +
                "\n" +
                "\tcaller:" + caller +
                "\n" +
                "\tcallId:" + callId +
                "\n" +
                "\tmsgId:" + msgId +
                "\n" +
                "\ttype:" + type +
                "\n" +
                "\tcallerSocketId:" + callerSocketId +
                "\n" +
                "\tcalleeSocketId:" + calleeSocketId +
                "\n}";
    }

    /**
     * Returns JSON object from the given call object.
     *
     * @return the json object
     */
    @Nullable
    public JSONObject toJson() {
        // msgId, duration and callAction are not written here, and fromJson does not restore type
        // or the socket ids.
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("callStatus",this.callStatus);
            jsonObject.put("mode",this.mode);
            jsonObject.put("callerDevice",this.callerDevice);
            jsonObject.put("callee",this.callee);
            jsonObject.put("callerSocketId",this.callerSocketId);
            jsonObject.put("calleeSocketId",this.calleeSocketId);
            // The JSON key is "call_id" while the other keys match field names; fromJson reads the
            // same key, so both must change together.
            jsonObject.put("call_id",this.callId);
            jsonObject.put("caller",this.caller);
            jsonObject.put("type",this.type);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns call object from given json.
     *
     * @param jsonObject the json to parse
     * @return the call object
     */
    @Nullable
    public static Call fromJson(final JSONObject jsonObject) {
        Call call = null;

        try {
            // Starting from new Call() means a random call id is set first, then overwritten by
            // "call_id"; if that key is missing, the exception leaves the random id and every
            // other field null.
            call = new Call();
            // getString throws when a key is absent, so the first missing key stops parsing and
            // all later fields stay unset; a partly filled Call is still returned, never null.
            call.callId = jsonObject.getString("call_id");
            call.callStatus = jsonObject.getString("callStatus");
            call.mode = jsonObject.getString("mode");
            call.callerDevice = jsonObject.getString("callerDevice");
            call.callee = jsonObject.getString("callee");
            call.caller = jsonObject.getString("caller");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return call;
    }

    /**
     * Annotation for the possible call mode values - "video"/"audio".
     */
    @StringDef({Mode.VIDEO, Mode.AUDIO})
    public @interface Mode {
        String VIDEO = "video";
        String AUDIO = "audio";
    }
}
