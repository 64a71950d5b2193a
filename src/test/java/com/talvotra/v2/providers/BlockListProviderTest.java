/*
 * Checks that BlockListProvider, once registered for blocklist in the urn:xmpp:blocking namespace,
 * turns a result IQ into a ResponseBlockList. The list holds every item jid in document order,
 * including one nested inside a group element.
 */
package com.talvotra.v2.providers;

import static org.junit.Assert.assertEquals;

import com.talvotra.v2.iqresponse.ResponseBlockList;

import java.io.StringReader;
import java.util.Arrays;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** The block list that the server answers reaches the app as the list of blocked jids. */
@RunWith(RobolectricTestRunner.class)
public class BlockListProviderTest {

    @Test
    public void blockListStanzaGivesEveryBlockedJid() throws Exception {
        ProviderManager.addIQProvider("blocklist", "urn:xmpp:blocking", new BlockListProvider());
        XmlPullParser parser = PacketParserUtils.newXmppParser(new StringReader(
                "<iq type='result' id='b1' to='a@localhost/r'><blocklist xmlns='urn:xmpp:blocking'>"
                        + "<item jid='b@localhost'/><group><item jid='c@localhost'/></group></blocklist></iq>"));
        // The new parser sits before the first tag, and next moves it onto the iq start tag, where
        // parseStanza begins.
        parser.next();
        Stanza stanza = PacketParserUtils.parseStanza(parser);
        assertEquals(Arrays.asList("b@localhost", "c@localhost"), ((ResponseBlockList) stanza).getBlockedUsersJid());
    }
}
