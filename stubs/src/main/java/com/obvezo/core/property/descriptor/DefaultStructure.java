// Stand-in for the host application's structure value (not the real host; see README).
package com.obvezo.core.property.descriptor;

import com.obvezo.framework.common.core.Structure;

import java.util.Arrays;

/** Values by attribute index of the definition; no type checks. */
public class DefaultStructure implements Structure {

    private final DefaultStructureDefinition definition;

    private final Object[] values;

    public DefaultStructure(DefaultStructureDefinition definition, Object[] values) {
        this.definition = definition;
        this.values = values.clone();
    }

    public Object getAttributeValue(String name) {
        int index = definition.attributeNames.indexOf(name);
        return index >= 0 && index < values.length ? values[index] : null;
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
