// Stand-in for the host application's UI context (not the real host; see README).
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.ui.common.UISession;

public class ExtensionObjectSwingUIContext {

    private final UISession uiSession;

    public ExtensionObjectSwingUIContext(UISession uiSession) {
        this.uiSession = uiSession;
    }

    public UISession getUISession() {
        return uiSession;
    }
}
