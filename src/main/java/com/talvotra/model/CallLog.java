/*
 * Parcelable record of a single call: the id, who called whom, from which device, the mode, the
 * direction, the action, the duration, the time and a count. The three @StringDef annotations list
 * the allowed string values for mode, action and type. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, and each nullable Long is sent with a one-byte
 * presence flag.
 */
package com.talvotra.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

public class CallLog implements Parcelable {

    /**
     * defines the call log mode.
     */
    @StringDef({Mode.AUDIO, Mode.VIDEO})
    public @interface Mode {
        // @StringDef is checked only by lint; at runtime the mode field is a plain String and can
        // hold any value.
        String AUDIO = "audio";
        String VIDEO = "video";
    }


    /**
     * defines the call action.
     */
    @StringDef({CallAction.ANSWERED, CallAction.CANCELLED, CallAction.MISSED, CallAction.REJECTED, CallAction.UNANSWERED})
    public @interface CallAction {
        String ANSWERED = "Answered";
        String CANCELLED = "Cancelled";
        String MISSED = "Missed";
        String REJECTED = "Rejected";
        String UNANSWERED = "Unanswered";
    }

    /**
     * defines the call log type.
     */
    @StringDef({Type.INCOMING, Type.OUTGOING})
    public @interface Type {
        String INCOMING = "incoming";
        String OUTGOING = "outgoing";
    }

    /**
     * Android's Parcelable contract requires this CREATOR. createFromParcel uses the protected
     * Parcel constructor, and newArray only allocates a typed array of nulls.
     */
    public static final Creator<CallLog> CREATOR = new Creator<CallLog>() {
        @Override
        public CallLog createFromParcel(Parcel in) {
            return new CallLog(in);
        }

        @Override
        public CallLog[] newArray(int size) {
            return new CallLog[size];
        }
    };

    private String callId;

    private String callAction;

    @Type
    private String type;

    private String callerDevice;

    private String callee;

    @Mode
    private String mode;

    private String caller;

    /**
     * A boxed Long, so it can be null when read from a parcel or set through the constructor. The
     * setter never stores null.
     */
    private Long duration;

    /**
     * The nine-argument constructor does not set this field, so it stays 0 until setCallCount is
     * called.
     */
    private int callCount;

    public CallLog() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. If either side is reordered,
     * values land in the wrong fields or the read runs past the data.
     */
    protected CallLog(Parcel in) {
        callId = in.readString();
        callAction = in.readString();
        type = in.readString();
        callerDevice = in.readString();
        callee = in.readString();
        mode = in.readString();
        caller = in.readString();
        // A 0 flag means duration was null when written, and no long follows. Any other flag means
        // a long follows. For example, duration 42 is written as byte 1 followed by 42L.
        if (in.readByte() == 0) {
            duration = null;
        } else {
            duration = in.readLong();
        }
        callCount = in.readInt();
        // The same presence flag scheme as duration. timeOfCall is the last field in the parcel.
        if (in.readByte() == 0) {
            timeOfCall = null;
        } else {
            timeOfCall = in.readLong();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: seven strings, the duration flag with an optional long, callCount, then the
        // timeOfCall flag with an optional long.
        dest.writeString(callId);
        dest.writeString(callAction);
        dest.writeString(type);
        dest.writeString(callerDevice);
        dest.writeString(callee);
        dest.writeString(mode);
        dest.writeString(caller);
        // writeLong cannot carry null, so a marker byte comes first: 0 for absent, 1 for present
        // with the value after it.
        if (duration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(duration);
        }
        dest.writeInt(callCount);
        if (timeOfCall == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(timeOfCall);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    private Long timeOfCall;


    /**
     * The argument order differs from the field order, with callAction last. callCount is not set
     * here and stays 0.
     */
    public CallLog(String callId, String type, String callerDevice, String callee, String mode, String caller,
                   Long duration, Long timeOfCall, String callAction) {
        this.callId = callId;
        this.type = type;
        this.callerDevice = callerDevice;
        this.callee = callee;
        this.mode = mode;
        this.caller = caller;
        this.duration = duration;
        this.timeOfCall = timeOfCall;
        this.callAction = callAction;

    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getCallAction() {
        return callAction;
    }

    public void setCallAction(String callAction) {
        this.callAction = callAction;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCallerDevice() {
        return callerDevice;
    }

    public void setCallerDevice(String callerDevice) {
        this.callerDevice = callerDevice;
    }

    public String getCallee() {
        return callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public Long getTimeOfCall() {
        return timeOfCall;
    }

    public void setTimeOfCall(Long timeOfCall) {
        this.timeOfCall = timeOfCall;
    }

    @Mode
    public String getMode() {
        return mode;
    }

    public void setMode(@Mode String mode) {
        this.mode = mode;
    }

    @NonNull
    public Long getDuration() {
        // Returns 0 for a null duration, so callers never get null. writeToParcel reads the field
        // directly, so a null field is still written with flag 0.
        return duration == null ? 0L : duration;
    }

    public void setDuration(@Nullable Long duration) {
        // A null argument is stored as 0. After this setter, only the constructor or the parcel
        // path can leave duration null.
        this.duration = duration == null ? 0L : duration;
    }

    public int getCallCount() {
        return callCount;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }
}
