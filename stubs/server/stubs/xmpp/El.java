// Stand-in for the app's XMPP server (part of XmppStandIn): the small XML element tree that the
// stand-in reads every stanza into, edits (from, timestamp) and writes back out.
package stubs.xmpp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * One XML element: name, namespace, attributes in order, and children (elements or text).
 */
final class El {

    final String name;
    final String ns;
    final Map<String, String> attrs = new LinkedHashMap<>();
    final List<Object> kids = new ArrayList<>();

    El(String name, String ns) {
        this.name = name;
        this.ns = ns == null ? "" : ns;
    }

    /**
     * Read the element the reader stands on (a start tag) up to and including its end tag.
     */
    static El read(XMLStreamReader r) throws XMLStreamException {
        El e = new El(r.getLocalName(), r.getNamespaceURI());
        for (int i = 0; i < r.getAttributeCount(); i++) {
            String prefix = r.getAttributePrefix(i);
            e.attrs.put(prefix == null || prefix.isEmpty() ? r.getAttributeLocalName(i)
                    : prefix + ":" + r.getAttributeLocalName(i), r.getAttributeValue(i));
        }
        while (true) {
            switch (r.next()) {
                case XMLStreamConstants.START_ELEMENT:
                    e.kids.add(read(r));
                    break;
                case XMLStreamConstants.CHARACTERS:
                case XMLStreamConstants.CDATA:
                case XMLStreamConstants.SPACE:
                    e.text(r.getText());
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    return e;
                default:
                    break;
            }
        }
    }

    /** Set an attribute; a null value removes it. */
    El attr(String key, String value) {
        if (value == null) {
            attrs.remove(key);
        } else {
            attrs.put(key, value);
        }
        return this;
    }

    String attr(String key) {
        return attrs.get(key);
    }

    /** Append a new child element and return it. */
    El add(String childName, String childNs) {
        El child = new El(childName, childNs == null ? ns : childNs);
        kids.add(child);
        return child;
    }

    El add(El child) {
        kids.add(child);
        return this;
    }

    /** Append text, joined to the text before it. */
    El text(String text) {
        if (!kids.isEmpty() && kids.get(kids.size() - 1) instanceof String) {
            kids.set(kids.size() - 1, kids.get(kids.size() - 1) + text);
        } else {
            kids.add(text);
        }
        return this;
    }

    /** Text directly inside this element. */
    String text() {
        StringBuilder b = new StringBuilder();
        for (Object kid : kids) {
            if (kid instanceof String) {
                b.append(kid);
            }
        }
        return b.toString().trim();
    }

    List<El> children() {
        List<El> list = new ArrayList<>();
        for (Object kid : kids) {
            if (kid instanceof El) {
                list.add((El) kid);
            }
        }
        return list;
    }

    /** First child element with that name (any name if null) and namespace (any if null). */
    El child(String childName, String childNs) {
        for (El kid : children()) {
            if ((childName == null || kid.name.equals(childName)) && (childNs == null || kid.ns.equals(childNs))) {
                return kid;
            }
        }
        return null;
    }

    El copy() {
        El c = new El(name, ns);
        c.attrs.putAll(attrs);
        for (Object kid : kids) {
            c.kids.add(kid instanceof El ? ((El) kid).copy() : kid);
        }
        return c;
    }

    /** The element as a top-level stanza of a jabber:client stream. */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        write(b, "jabber:client");
        return b.toString();
    }

    private void write(StringBuilder b, String parentNs) {
        b.append('<').append(name);
        if (!ns.equals(parentNs)) {
            b.append(" xmlns=\"").append(esc(ns)).append('"');
        }
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            b.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
        }
        if (kids.isEmpty()) {
            b.append("/>");
            return;
        }
        b.append('>');
        for (Object kid : kids) {
            if (kid instanceof El) {
                ((El) kid).write(b, ns);
            } else {
                b.append(esc((String) kid));
            }
        }
        b.append("</").append(name).append('>');
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
