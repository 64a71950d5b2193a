package com.talvotra.v2.iqs;

import android.text.TextUtils;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class IQBroadcast extends IQ {


    private List<String> users;
    private String status;
    private String name;

    public IQBroadcast(String channelJid, String status, List<String> users, String name) {
        super("query", "jabber:iq:mod_broadcast");
        this.name = name;
        setType(Type.set);
        setTo(channelJid);
        this.status = status;
        this.users = users;
    }

    public IQBroadcast(String channelJid, String status, List<String> users) {
        // Passes a null name, which the builder later drops instead of writing it.
        this(channelJid, status, users, null);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        xml.halfOpenElement("broadcast");
        // A null or empty name leaves the name attribute out entirely.
        if (!TextUtils.isEmpty(name)) {
            xml.attribute("name", name);
        }
        xml.attribute("status", status);
        xml.rightAngleBracket();

        xml.openElement("users");
        // Each user becomes a user element in list order, and an empty list gives an empty users
        // block.
        int userCount = users.size();
        for (int i = 0; i < userCount; i++) {
            addUser(xml, users.get(i));
        }

        xml.closeElement("users");
        xml.closeElement("broadcast");
        return xml;
    }

    private void addUser(IQChildElementXmlStringBuilder xml, String user) {
        xml.element("user", user);
    }
}
