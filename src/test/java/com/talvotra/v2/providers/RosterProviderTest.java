/*
 * Checks that the roster provider ignores whitespace text between roster items. The test registers
 * the provider, parses an IQ result whose query holds two items separated by newlines and spaces,
 * serializes the stanza, and reads back a JSON array of contacts from its result element.
 */
package com.talvotra.v2.providers;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** A roster reply gives one contact per item, whatever text lies between the items. */
@RunWith(RobolectricTestRunner.class)
public class RosterProviderTest {

    @Test
    public void rosterWithWhitespaceBetweenItemsGivesOneContactPerItem() throws Exception {
        // Registered before parsing so parseStanza hands the roster query element to this
        // provider.
        ProviderManager.addIQProvider("query", "jabber:iq:roster", new RosterProvider());
        XmlPullParser parser = PacketParserUtils.newXmppParser(new StringReader(
                "<iq type='result' id='r1' to='a@localhost/r'><query xmlns='jabber:iq:roster'>\n  "
                        + "<item jid='b@localhost' name='B' subscription='both'/>\n  "
                        + "<item jid='c@localhost' name='C' subscription='to'/>\n</query></iq>"));
        // Moves the parser onto the iq start tag, where parseStanza starts reading.
        parser.next();
        Stanza stanza = PacketParserUtils.parseStanza(parser);
        String xml = stanza.toXML().toString();
        // The offset 8 is the length of "<result>". Quotes come back escaped as &quot; and must be
        // restored before JSON parsing.
        JSONArray contacts = new JSONArray(xml.substring(xml.indexOf("<result>") + 8, xml.indexOf("</result>"))
                .replace("&quot;", "\""));
        assertEquals(2, contacts.length());
        // Index 1 means contacts keep document order, with no entries made from the whitespace.
        assertEquals("c@localhost", contacts.getJSONObject(1).getString("jid"));
    }
}
