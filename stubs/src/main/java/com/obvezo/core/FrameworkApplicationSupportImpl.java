// Stand-in for the host application's application support (not the real host; see README).
package com.obvezo.core;

import com.obvezo.core.extension.manager.ExtensionManager;

public class FrameworkApplicationSupportImpl {

    private final ExtensionManager extensionManager;

    public FrameworkApplicationSupportImpl(ExtensionManager extensionManager) {
        this.extensionManager = extensionManager;
    }

    public ExtensionManager getExtensionManager() {
        return extensionManager;
    }
}
