/*
 * An immutable value for one tree node, holding the name, type and path passed to the constructor;
 * the name is what a tree shows for the node, and the path is what a browse dialog writes back to
 * its control.
 */
package com.obvezo.cognosdata.ui.swing;

import com.obvezo.cognosdata.util.Copyright;

/**
 * The object of a tree node: its name, its type (the reply element's tag) and its path.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class CognosObject {

    private String name;

    private String type;

    private String path;

    /**
     * The three values are set only here and have no setters, so an object never changes once
     * made.
     */
    public CognosObject(String name, String type, String path) {
        this.name = name;
        this.type = type;
        this.path = path;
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

    // The tree shows the name.
    @Override
    public String toString() {
        return name;
    }
}
