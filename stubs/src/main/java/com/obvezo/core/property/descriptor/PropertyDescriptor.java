// Stand-in for the host application's property descriptor (not the real host; see README).
package com.obvezo.core.property.descriptor;

public class PropertyDescriptor {

    private final String name;

    public PropertyDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
