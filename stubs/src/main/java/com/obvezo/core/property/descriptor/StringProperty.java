// Stand-in for the host application's string property descriptor (not the real host; see README).
package com.obvezo.core.property.descriptor;

public class StringProperty extends PropertyDescriptor {

    public StringProperty(String name) {
        super(name);
    }
}
