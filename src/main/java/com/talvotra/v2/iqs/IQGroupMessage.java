package com.talvotra.v2.iqs;

import com.talvotra.v2.models.ChatMessage;
import com.talvotra.v2.utils.Utils;

import org.jivesoftware.smack.packet.IQ;

public class IQGroupMessage extends IQ {

    private String msgType;
    private ChatMessage chatMessage;
    private String sentFrom;

    public IQGroupMessage(ChatMessage chatMessage, String sentFrom, String msgType) {
        super("pubsub", "http://jabber.org/protocol/pubsub");

        this.msgType = msgType;
        setType(Type.set);
        setFrom(chatMessage.getGroupChatSender());
        setTo(chatMessage.getChatUser());
        // The stanza id is set to the message id, the same value written into message_id, so the
        // stanza and its body share one identifier.
        setStanzaId(chatMessage.getMid());
        this.chatMessage = chatMessage;
        this.sentFrom = sentFrom;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        xml.halfOpenElement("publish");
        xml.attribute("node", "urn:xmpp:mix:nodes:messages");
        xml.rightAngleBracket();

        xml.openElement("item");
        xml.halfOpenElement("body");
        xml.xmlnsAttribute("jabber:client");
        xml.attribute("message_id", chatMessage.getMid());
        xml.attribute("message_type", msgType);
        xml.attribute("sent_from", sentFrom);
        xml.rightAngleBracket();

        // append writes the returned text directly as the body's content, and both the message
        // body and its id are passed to Utils.encryptString.
        xml.append(Utils.encryptString(chatMessage.getMsgBody(), chatMessage.getMid()));
        xml.closeElement("body");
        xml.closeElement("item");
        xml.closeElement("publish");
        return xml;
    }

}
