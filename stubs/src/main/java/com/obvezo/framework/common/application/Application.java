// Stand-in for the host application's application object (not the real host; see README).
package com.obvezo.framework.common.application;

public class Application {

    private final String internalName;

    private final Object frameworkApplicationSupport;

    public Application(String internalName, Object frameworkApplicationSupport) {
        this.internalName = internalName;
        this.frameworkApplicationSupport = frameworkApplicationSupport;
    }

    public String getInternalName() {
        return internalName;
    }

    public Object getFrameworkApplicationSupport() {
        return frameworkApplicationSupport;
    }
}
