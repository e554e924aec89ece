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
public class CognosObject {

    private String type;

    private String name;

    private String path;

    private List<Object> children = new ArrayList<Object>();

    /**
     * Builds the object tree of a reply element: the tag is the type.
     */
    public static CognosObject createFromElement(Element element) {
        CognosObject object = new CognosObject();
        object.type = element.getTagName();
        object.name = element.getAttribute("name");
        object.path = element.getAttribute("path");
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element)
                object.children.add(createFromElement((Element) child));
        }
        return object;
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

    public String toString() {
        return name;
    }
}
