/*
 * Writes the user's own vCard as a set-type vcard-temp IQ built from a Profile, including contact
 * details and four privacy flag fields.
 */
package com.talvotra.v2.iqs;

import com.talvotra.v2.models.Profile;

import org.jivesoftware.smack.packet.IQ;

/**
 * Initialize the information of the user's vCard profile
 *
 */
public class IQUpdateVCard extends IQ {


    private Profile profile;

    public IQUpdateVCard(Profile profile) {
        super("vCard", "vcard-temp");
        this.profile = profile;
        // No recipient is set, so XMPP has the server handle the stanza for the sender's own
        // account.
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The vCard tag has no attributes and is closed at once; all ten fields are then written
        // unconditionally, unlike the optional fields in the group vCard update.
        xml.rightAngleBracket();
        xml.element("nickName", profile.getNickName());
        xml.element("image", profile.getImage());
        xml.element("name", profile.getName());
        xml.element("mobileNumber", profile.getMobileNumber());
        xml.element("status", profile.getStatus());
        xml.element("email", profile.getEmail());
        xml.element("imagePrivacyFlag", profile.getImagePrivacyFlag());
        xml.element("statusPrivacyFlag", profile.getStatusPrivacyFlag());
        xml.element("lastSeenPrivacyFlag", profile.getLastSeenPrivacyFlag());
        xml.element("mobileNumberPrivacyFlag", profile.getMobileNumberPrivacyFlag());
        return xml;
    }
}
