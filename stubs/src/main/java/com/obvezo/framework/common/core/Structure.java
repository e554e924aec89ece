// Stand-in for the host application's structured value (not the real host; see README).
package com.obvezo.framework.common.core;

public interface Structure {

    Object getAttributeValue(String name);
}
