package com.dradezo.gpsphonetracker.others;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLParser {

    /**
     * Returns the answer text of a GET on the url, or null when the call fails.
     */
    public String getXmlFromUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            return ServiceHandler.readAll(connection.getInputStream());
        } catch (IOException e) {
            Log.e("XMLParser", "fetch failed: " + url, e);
            return null;
        }
    }

    /**
     * Parses the xml text; null when it is missing or doesn't parse.
     */
    public Document getDomElement(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Log.e("XMLParser", "parse failed", e);
            return null;
        }
    }

    /**
     * Text of the first child element of item named tag, "" when there is none.
     */
    public String getValue(Element item, String tag) {
        // getElementsByTagName searches all descendants in document order, not only direct
        // children, and the first match is taken.
        NodeList nodes = item.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return "";
        }
        Node node = nodes.item(0);
        // Includes the text of any nested elements.
        return node.getTextContent();
    }
}
