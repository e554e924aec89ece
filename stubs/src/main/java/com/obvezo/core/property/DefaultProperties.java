// Stand-in for the host application's property bag (not the real host; see README).
package com.obvezo.core.property;

import com.obvezo.framework.common.core.Properties;

import java.util.HashMap;
import java.util.Map;

public class DefaultProperties implements Properties {

    private final Map<String, Object> properties = new HashMap<String, Object>();

    public DefaultProperties() {
    }

    public void addProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }
}
