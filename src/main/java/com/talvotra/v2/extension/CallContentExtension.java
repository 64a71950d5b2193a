package com.talvotra.v2.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Call Content element implementation for this extension
 */
public class CallContentExtension implements ExtensionElement {

    private String callStatus;
    private String callType;
    private String callerDevice;
    private String caller;
    private String callee;
    private String callerSocketId;
    private String callId;

    public CallContentExtension() {
    }

    /**
     * The constructor order (id, status, type, device, caller, callee, socket) differs from the
     * field order, so positional arguments must follow it.
     */
    public CallContentExtension(String callId, String callStatus, String callType, String callerDevice, String caller, String callee, String callerSocketId) {
        this.callId = callId;
        this.callType = callType;
        this.callStatus = callStatus;
        this.callerDevice = callerDevice;
        this.caller = caller;
        this.callee = callee;
        this.callerSocketId = callerSocketId;
    }

    /**
     * get call status
     *
     * @return callStatus
     */
    public String getCallStatus() {
        return callStatus;
    }

    /**
     * set the call status
     *
     * @param callStatus - status of the call
     */
    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    /**
     * get call type
     *
     * @return callType
     */
    public String getCallType() {
        return callType;
    }

    /**
     * set call type
     *
     * @param callType - type of the call
     */
    public void setCallType(String callType) {
        this.callType = callType;
    }

    /**
     * get caller device
     *
     * @return callerDevice
     */
    public String getCallerDevice() {
        return callerDevice;
    }

    /**
     * set caller device
     *
     * @param callerDevice - device of the caller
     */
    public void setCallerDevice(String callerDevice) {
        this.callerDevice = callerDevice;
    }

    /**
     * get caller
     *
     * @return caller
     */
    public String getCaller() {
        return caller;
    }

    /**
     * set caller
     *
     * @param caller - caller
     */
    public void setCaller(String caller) {
        this.caller = caller;
    }

    /**
     * get callee
     *
     * @return callee
     */
    public String getCallee() {
        return callee;
    }

    /**
     * set calle
     *
     * @param callee - callee
     */
    public void setCallee(String callee) {
        this.callee = callee;
    }

    /**
     * @return caller sockeet id
     */
    public String getCallerSocketId() {
        return callerSocketId;
    }

    /**
     * @param callerSocketId - caller socket id
     */
    public void setCallerSocketId(String callerSocketId) {
        this.callerSocketId = callerSocketId;
    }

    /**
     * @return call id
     */
    public String getCallId() {
        return callId;
    }

    /**
     * @param callId - call id to set
     */
    public void setCallId(String callId) {
        this.callId = callId;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // Every attribute is written, with null values included, in the fixed order that the
        // receiving side reads.
        xml.attribute("call_status", callStatus);
        xml.attribute("call_type", callType);
        xml.attribute("caller_device", callerDevice);
        xml.attribute("caller", caller);
        xml.attribute("callee", callee);
        xml.attribute("caller_socket", callerSocketId);
        xml.attribute("call_id", callId);
        // The caller socket id is written twice, under "caller_socket" and under "socket_id".
        xml.attribute("socket_id", callerSocketId);
        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getElementName() {
        return "call";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:call";
    }
}
