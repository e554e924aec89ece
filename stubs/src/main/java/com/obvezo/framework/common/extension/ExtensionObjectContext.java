// Stand-in for the host application's extension object context (marker) (not the real host; see README).
package com.obvezo.framework.common.extension;

public interface ExtensionObjectContext {
}
