/*
 * Builds a whole tree from a DOM element in its constructor. The name, tag and path attributes go
 * to the Swing CognosObject superclass, and each child element becomes a child object through
 * createChild. MetaData overrides createChild, so the same recursion builds its own type
 * throughout the subtree.
 */
package com.obvezo.cognosdata.deprecated;

import com.obvezo.cognosdata.util.Copyright;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A folder, package, report or data source handed to a script by the older API.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class CognosObject extends com.obvezo.cognosdata.ui.swing.CognosObject {

    private List<Object> children = new ArrayList<Object>();

    /**
     * Recurses over direct child elements only, skipping text and other nodes. createChild is
     * called from inside this constructor, so an override runs before its own class's fields are
     * assigned.
     */
    protected CognosObject(Element element) {
        super(element.getAttribute("name"), element.getTagName(), element.getAttribute("path"));
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element)
                children.add(createChild((Element) child));
        }
    }

    protected Object createChild(Element element) {
        return new CognosObject(element);
    }

    /**
     * Builds the object tree of a reply element: the tag is the type.
     */
    public static CognosObject createFromElement(Element element) {
        return new CognosObject(element);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Object> getChildren() {
        return children;
    }
}
