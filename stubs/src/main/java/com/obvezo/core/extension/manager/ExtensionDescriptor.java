// Stand-in for the host application's extension descriptor (not the real host; see README).
package com.obvezo.core.extension.manager;

import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.core.Session;

public class ExtensionDescriptor {

    private final String extensionId;

    private final Object extensionPeer;

    private final String bundleName;

    public ExtensionDescriptor(String extensionId, Object extensionPeer, String bundleName) {
        this.extensionId = extensionId;
        this.extensionPeer = extensionPeer;
        this.bundleName = bundleName;
    }

    public String getExtensionID() {
        return extensionId;
    }

    public Object getExtensionPeer() {
        return extensionPeer;
    }

    public ResourceProvider newResourceProvider(Session session) {
        return ModuleDescriptor.bundleProvider(bundleName);
    }
}
