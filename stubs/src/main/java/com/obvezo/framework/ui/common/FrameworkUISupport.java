// Stand-in for the host application's UI support (marker) (not the real host; see README).
package com.obvezo.framework.ui.common;

public interface FrameworkUISupport {
}
