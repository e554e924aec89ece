// Stand-in for the host application's Swing resource provider (not the real host; see README).
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.core.ResourceProvider;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SwingResourceProvider implements ResourceProvider {

    private final String bundleName;

    public SwingResourceProvider(String bundleName) {
        this.bundleName = bundleName;
    }

    /** Returns null when the bundle or the key is missing. */
    public String getString(String key) {
        try {
            return ResourceBundle.getBundle(bundleName).getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /** The text with its mnemonic marks ('&') removed; the key itself when absent. */
    public String getLabel(String key) {
        String text = getString(key);
        return text == null ? key : text.replace("&", "");
    }
}
