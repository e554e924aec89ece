// Stand-in for the host application's UI session (not the real host; see README).
package com.obvezo.framework.ui.common;

public class UISession {

    private final FrameworkUISupport frameworkUISupport;

    public UISession(FrameworkUISupport frameworkUISupport) {
        this.frameworkUISupport = frameworkUISupport;
    }

    public FrameworkUISupport getFrameworkUISupport() {
        return frameworkUISupport;
    }
}
