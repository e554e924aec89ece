// Stand-in for the host application's feature descriptor (not the real host; see README).
package com.obvezo.core.extension.feature;

import com.obvezo.core.extension.manager.ExtensionDescriptor;

public class FeatureDescriptor {

    private final ExtensionDescriptor extension;

    public FeatureDescriptor(ExtensionDescriptor extension) {
        this.extension = extension;
    }

    public ExtensionDescriptor getExtension() {
        return extension;
    }
}
