// Stand-in for the host application's server module descriptor (not the real host; see README).
package com.obvezo.core.extension.manager;

import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.core.Session;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ModuleDescriptor {

    final String moduleId;

    private final String bundleName;

    public ModuleDescriptor(String moduleId, String bundleName) {
        this.moduleId = moduleId;
        this.bundleName = bundleName;
    }

    public ResourceProvider newResourceProvider(Session session) {
        return bundleProvider(bundleName);
    }

    /** A provider reading the bundle of that base name; a missing bundle or key gives null. */
    static ResourceProvider bundleProvider(final String bundleName) {
        return new ResourceProvider() {
            public String getString(String key) {
                try {
                    return ResourceBundle.getBundle(bundleName).getString(key);
                } catch (MissingResourceException e) {
                    return null;
                }
            }
        };
    }
}
