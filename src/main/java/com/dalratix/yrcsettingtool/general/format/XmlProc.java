package com.dalratix.yrcsettingtool.general.format;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Flat XML reading and writing for the setting files. An element is one map: NODE_NAME, its
 * attributes, and NODE_TEXT where it has text or no child elements.
 */
public class XmlProc {
    private static final String NODE_NAME = "NODE_NAME";
    private static final String NODE_TEXT = "NODE_TEXT";

    /**
     * Reads an XML string into one map per element, in document order (root first).
     *
     * @param xmlStr XML string
     * @return element maps
     */
    public ArrayList<LinkedHashMap<String, String>> parseXMLString(String xmlStr)
            throws XmlPullParserException, IOException {
        ArrayList<LinkedHashMap<String, String>> nodes = new ArrayList<>();
        ArrayDeque<LinkedHashMap<String, String>> open = new ArrayDeque<>();
        ArrayDeque<StringBuilder> texts = new ArrayDeque<>();
        ArrayDeque<Boolean> hasChild = new ArrayDeque<>();

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xmlStr));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (!hasChild.isEmpty()) {
                    hasChild.pop();
                    hasChild.push(true);
                }
                LinkedHashMap<String, String> node = new LinkedHashMap<>();
                node.put(NODE_NAME, parser.getName());
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    node.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                nodes.add(node);
                open.push(node);
                texts.push(new StringBuilder());
                hasChild.push(false);
            } else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
                texts.peek().append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                String text = texts.pop().toString();
                LinkedHashMap<String, String> node = open.pop();
                // Text between child elements is layout, not a value.
                if (!hasChild.pop() || !text.trim().isEmpty()) {
                    node.put(NODE_TEXT, text);
                }
            }
        }
        return nodes;
    }

    /**
     * Writes the root element with rootNode's attributes and one child element per map of
     * treeData.
     *
     * @param treeData child elements
     * @param rootNode root element
     * @return XML string
     */
    public String createXMLString(ArrayList<LinkedHashMap<String, String>> treeData,
                                  LinkedHashMap<String, String> rootNode) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        appendStartTag(sb, rootNode);
        sb.append(">\n");
        for (LinkedHashMap<String, String> node : treeData) {
            appendStartTag(sb, node);
            String text = node.get(NODE_TEXT);
            if (text == null) {
                sb.append("/>\n");
            } else {
                sb.append('>').append(escape(text)).append("</").append(node.get(NODE_NAME)).append(">\n");
            }
        }
        sb.append("</").append(rootNode.get(NODE_NAME)).append(">\n");
        return sb.toString();
    }

    private void appendStartTag(StringBuilder sb, LinkedHashMap<String, String> node) {
        sb.append('<').append(node.get(NODE_NAME));
        for (Map.Entry<String, String> attr : node.entrySet()) {
            if (attr.getKey().equals(NODE_NAME) || attr.getKey().equals(NODE_TEXT) || attr.getValue() == null) {
                continue;
            }
            sb.append(' ').append(attr.getKey()).append("=\"").append(escape(attr.getValue())).append('"');
        }
    }

    private String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
