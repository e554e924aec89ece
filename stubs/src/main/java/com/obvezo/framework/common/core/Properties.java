// Stand-in for the host application's read-only property bag (not the real host; see README).
package com.obvezo.framework.common.core;

public interface Properties {

    Object getProperty(String name);
}
