// Stand-in for the host application's boolean property descriptor (not the real host; see README).
package com.obvezo.core.property.descriptor;

public class BooleanProperty extends PropertyDescriptor {

    public BooleanProperty(String name) {
        super(name);
    }
}
