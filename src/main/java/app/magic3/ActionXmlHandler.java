/*
 * Collects one Action for each "action" element while a SAX parser walks an effect XML, keeping
 * them in document order in the public actions list that the analyzers read once parsing ends.
 * Each Action holds the raw attribute strings plus a numeric order used for sorting. The handler
 * keeps its state across a parse, so each document needs a new instance.
 */
package app.magic3;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 提取xml文件对象的handler，对应xml的每个item（action）
 */
public class ActionXmlHandler extends DefaultHandler {

    /**
     * Filled in parse order and handed out directly by getActions, so a caller that sorts the
     * returned list reorders this one in place.
     */
    public final List<Action> actions = new ArrayList<Action>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Elements with any other qualified name, including the root, are ignored.
        if ("action".equals(qName)) {
            final String name = attributes.getValue("name");
            // Attribute names must match the XML exactly as spelled here; a missing attribute
            // yields null rather than an error.
            final String attachment = attributes.getValue("attenment");
            final String shader = attributes.getValue("fShader");
            final String source = attributes.getValue("fSource");
            int order;
            try {
                // A missing or non-numeric order makes parseInt throw, and the action gets
                // Integer.MAX_VALUE so it sorts after every action with a parsed order.
                order = Integer.parseInt(attributes.getValue("order"));
            } catch (Exception e) {
                e.printStackTrace();
                order = Integer.MAX_VALUE;
            }
            final String param1 = attributes.getValue("param1");
            Action action = new Action(name, attachment, shader, source, order, param1);
            actions.add(action);
        }
    }

    public List<Action> getActions() {
        return actions;
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }


    public static class Action implements Comparable<Action>{
        public final String name;
        public final String attachmentName;
        public final String shader;
        public final String source;
        public final int order;
        public final String param1;

        public Action(String name, String attachmentName, String shader,
                      String source, int order, final String param1) {
            this.name = name;
            this.attachmentName = attachmentName;
            this.shader = shader;
            this.source = source;
            this.order = order;
            this.param1 = param1;
        }

        @Override
        public int compareTo(Action another) {
            // Sorts ascending by order. Equal orders compare as 0, so a stable sort keeps their
            // document order.
            return this.order < another.order ? -1 : (this.order == another.order ? 0 : 1);
        }

        public String getName() {
            return name;
        }

        public String getAttachmentName() {
            return attachmentName;
        }

        public String getShader() {
            return shader;
        }

        public String getParam1() {
            return param1;
        }

        public String getSource() {
            return source;
        }
    }
}
