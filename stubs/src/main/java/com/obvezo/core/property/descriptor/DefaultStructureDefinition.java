// Stand-in for the host application's structure definition (not the real host; see README).
package com.obvezo.core.property.descriptor;

import java.util.ArrayList;
import java.util.List;

public class DefaultStructureDefinition {

    private final String name;

    /** Attribute names in the order they were added; read by DefaultStructure. */
    final List<String> attributeNames = new ArrayList<String>();

    public DefaultStructureDefinition(String name) {
        this.name = name;
    }

    public void addAttribute(PropertyDescriptor attribute) {
        attributeNames.add(attribute.getName());
    }
}
