// Stand-in for the host application's resource provider (not the real host; see README).
package com.obvezo.framework.common.core;

public interface ResourceProvider {

    /** Returns null when the key is absent. */
    String getString(String key);
}
