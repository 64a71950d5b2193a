/*
 * Parses XMPP data, splits JIDs and encrypts or decrypts message bodies through static helpers.
 * parseResult pulls the text of a result element out of an IQ string with a DOM parser. parseVcard
 * walks a pull parser and hands each start tag to parseVcardObj, which copies known children into
 * a JSONObject, so both share the parser position. The crypto pair keys CryptLib on the message
 * id. Failures are logged and turned into null, an empty string, the unchanged input or a partly
 * filled object rather than thrown.
 */
package com.talvotra.v2.utils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;

/**
 * Utility class to parse the stanza.
 */
public class Utils {

    private Utils() {

    }

    /**
     * Used to parse the results contained by the IQ
     *
     * @param iqPacket xml stanza received
     * @return String
     */
    public static String parseResult(String iqPacket) {


        // Returns the text of the first result element anywhere in the stanza; for example,
        // <iq><result>abc</result></iq> gives abc. Malformed XML or a stanza with no result
        // element gives null, and an empty result element gives an empty string.
        try {

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // do not resolve doctypes or external entities of the received stanza
            try {
                // Once this feature is accepted, any DOCTYPE becomes a parse error, which the
                // outer catch turns into null.
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource src = new InputSource();
            src.setCharacterStream(new StringReader(iqPacket));
            Document results = dBuilder.parse(src);
            NodeList resultsEle = results.getElementsByTagName(LibConstants.RESULT);
            if (resultsEle.item(0) != null) {
                return getCharacterDataFromElement((Element) resultsEle.item(0));
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
        return null;
    }

    /**
     * Used to parse the result
     *
     * @param e element holding the result
     * @return String
     */
    private static String getCharacterDataFromElement(Element e) {
        // Reads only the first child node. Text, CDATA and comment nodes all implement
        // CharacterData, so any of them is returned as is. For <result>ab<x/>cd</result> the
        // result is ab, and an element whose first child is another element gives the empty
        // string.
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "";
    }

    /**
     * Used to parse v-card of the user
     *
     * @param parser   parser positioned inside the v-card
     * @param vcardObj object to fill with the v-card values
     */
    public static void parseVcard(XmlPullParser parser, JSONObject vcardObj) {

        // The parser must sit on the v-card start tag, because the depth recorded here is matched
        // against its end tag to stop. For <vCard><nickName>x</nickName></vCard> entered at depth
        // 1, nickName opens at depth 2, parseVcardObj reads x and leaves the parser on the depth-2
        // end tag, and the depth-1 end tag then ends the loop. Unknown children are walked into,
        // so a known name nested inside them is also copied.
        int parserDepth = parser.getDepth();
        int event;
        String name;
        try {
            while (true) {
                event = parser.next();
                switch (event) {

                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        parseVcardObj(vcardObj, parser, name);
                        break;

                    case XmlPullParser.END_TAG:
                        if (parser.getDepth() == parserDepth) {
                            return;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }


    }

    /**
     * Each recognised name stores the element text under the same key. nextText needs the parser
     * on that start tag and text-only content; otherwise it throws, the catch logs it and the key
     * stays unset. A repeated element overwrites the earlier value through JSONObject.put, and a
     * null name makes the String switch throw, which is also caught.
     */
    public static void parseVcardObj(JSONObject vcardObj, XmlPullParser parser, String name) {
        try {
            switch (name) {
                case LibConstants.NICK_NAME:
                    vcardObj.put(LibConstants.NICK_NAME, parser.nextText());
                    break;

                case LibConstants.FIRST_NAME:
                    vcardObj.put(LibConstants.FIRST_NAME, parser.nextText());
                    break;

                case LibConstants.MOBILE_NUMBER:
                    vcardObj.put(LibConstants.MOBILE_NUMBER, parser.nextText());
                    break;

                case LibConstants.STATUS:
                    vcardObj.put(LibConstants.STATUS, parser.nextText());
                    break;

                case LibConstants.IMAGE:
                    vcardObj.put(LibConstants.IMAGE, parser.nextText());
                    break;

                case LibConstants.EMAIL:
                    vcardObj.put(LibConstants.EMAIL, parser.nextText());
                    break;

                case LibConstants.GROUP_TYPE:
                    vcardObj.put(LibConstants.GROUP_TYPE, parser.nextText());
                    break;

                case LibConstants.GROUP_LATITUDE:
                    vcardObj.put(LibConstants.GROUP_LATITUDE, parser.nextText());
                    break;


                case LibConstants.GROUP_LONGITUDE:
                    vcardObj.put(LibConstants.GROUP_LONGITUDE, parser.nextText());
                    break;

                case LibConstants.GROUP_CATEGORY:
                    vcardObj.put(LibConstants.GROUP_CATEGORY, parser.nextText());
                    break;


                case LibConstants.SPONSOR_GROUP:
                    vcardObj.put(LibConstants.SPONSOR_GROUP, parser.nextText());
                    break;

                case LibConstants.IMAGE_PRIVACY_FLAG:
                    vcardObj.put(LibConstants.IMAGE_PRIVACY_FLAG, parser.nextText());
                    break;

                case LibConstants.STATUS_PRIVACY_FLAG:
                    vcardObj.put(LibConstants.STATUS_PRIVACY_FLAG, parser.nextText());
                    break;


                case LibConstants.LAST_SEEN_PRIVACY_FLAG:
                    vcardObj.put(LibConstants.LAST_SEEN_PRIVACY_FLAG, parser.nextText());
                    break;


                case LibConstants.MOBILE_NUMBER_PRIVACY_FLAG:
                    vcardObj.put(LibConstants.MOBILE_NUMBER_PRIVACY_FLAG, parser.nextText());
                    break;


                case LibConstants.CREATED_AT:
                    vcardObj.put(LibConstants.CREATED_AT, parser.nextText());
                    break;


                case LibConstants.SUBSCRIPTION:
                    vcardObj.put(LibConstants.SUBSCRIPTION, parser.nextText());
                    break;


            }

        } catch (Exception e) {
            LogMessage.e(e);
        }


    }


    /**
     * Used to get the jid without its resource part
     *
     * @param jid xmpp address
     * @return String
     */
    public static String getJidWithoutResource(String jid) {
        // Keeps everything before the first slash, so user@host/phone/2 gives user@host, and a JID
        // with no slash is returned as is. A null jid throws NullPointerException to the caller.
        String trimmedJid = jid;
        if (trimmedJid.contains("/")) {
            String[] splitId = jid.split("/");
            trimmedJid = splitId[0];
        }
        return trimmedJid;
    }

    /**
     * Used to get user id from jid
     *
     * @param jid xmpp address
     * @return String
     */
    public static String getMucUserId(String jid) {
        String trimmedJid = jid;
        if (trimmedJid.contains("/")) {
            String[] splitId = jid.split("/");
            trimmedJid = splitId[1];
        }
        return trimmedJid;
    }

    /**
     * Used to get the ID from the JID
     *
     * @param userJid xmpp address
     * @return String
     */
    public static String getIdFromJid(String userJid) {
        // Cuts at the last at sign, so user@host gives user and user@host/res also gives user. A
        // string with no at sign is returned unchanged.
        String userIdWithoutIp = userJid;
        int lastIndexOfAt = userIdWithoutIp.lastIndexOf('@');
        // get only id without localhost portion
        if (lastIndexOfAt != -1) {
            userIdWithoutIp = userIdWithoutIp.substring(0, lastIndexOfAt);
        }
        return userIdWithoutIp;
    }

    /**
     * Used to encrypt the given String
     *
     * @param message String to be encrypted
     * @param UId     Unique identifier of the generated message id
     * @return String
     */
    public static String encryptString(String message, String UId) {
        // The fixed pass value and a key argument from CryptLib.SHA256(UId, 32) go to
        // CryptLib.encrypt. decryptString uses the same fixed value and derives its key from the
        // id the same way, so the message id is the only input that varies between the two. On any
        // exception the message is returned unchanged.
        String pass = "ddc0f15cc2c90fca";
        try {
            return new CryptLib().encrypt(message, CryptLib.SHA256(UId, 32), pass);
        } catch (Exception e) {
            LogMessage.e(e);
        }
        return message;
    }

    /**
     * Used to decrypt the given String
     *
     * @param mBody          Message to be decrypted
     * @param messageBodyUId Unique identifier of the generated message id
     * @return String
     */
    public static String decryptString(String mBody, String messageBodyUId) {
        // Unlike encryptString, a failure here yields an empty string rather than the input, so
        // the ciphertext is never handed back as a body.
        String pass = "ddc0f15cc2c90fca";
        try {
            return new CryptLib().decrypt(mBody, CryptLib.SHA256(messageBodyUId, 32), pass);
        } catch (Exception e) {
            LogMessage.e(e);
        }
        return "";

    }


}
