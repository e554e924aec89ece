package com.obvezo.cognosdata.deprecated;

import com.obvezo.cognosdata.util.Copyright;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An item of a package (namespace, query subject, field or filter) handed to a script by the older API.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class MetaData {

    private String type;

    private String name;

    private String path;

    // "" for items that are not fields
    private String storage;

    private List<Object> children = new ArrayList<Object>();

    /**
     * Builds the metadata tree of a reply element: the tag is the type.
     */
    public static MetaData createFromElement(Element element) {
        MetaData metaData = new MetaData();
        metaData.type = element.getTagName();
        metaData.name = element.getAttribute("name");
        metaData.path = element.getAttribute("path");
        metaData.storage = element.getAttribute("storage");
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element)
                metaData.children.add(createFromElement((Element) child));
        }
        return metaData;
    }

    public List<Object> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getStorage() {
        return storage;
    }

    public String toString() {
        return name;
    }
}
