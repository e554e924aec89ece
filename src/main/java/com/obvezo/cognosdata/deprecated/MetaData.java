/*
 * Extends CognosObject with a storage attribute and overrides createChild, so every node of a tree
 * built from an element is a MetaData.
 */
package com.obvezo.cognosdata.deprecated;

import com.obvezo.cognosdata.util.Copyright;

import org.w3c.dom.Element;

/**
 * An item of a package (namespace, query subject, field or filter) handed to a script by the older API.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class MetaData extends CognosObject {

    // "" for items that are not fields
    private String storage;

    private MetaData(Element element) {
        super(element);
        // Assigned only after the superclass constructor has built all the children; each child
        // assigns its own storage from its own element.
        storage = element.getAttribute("storage");
    }

    @Override
    protected Object createChild(Element element) {
        return new MetaData(element);
    }

    /**
     * Builds the metadata tree of a reply element: the tag is the type.
     */
    public static MetaData createFromElement(Element element) {
        return new MetaData(element);
    }

    public String getStorage() {
        return storage;
    }
}
