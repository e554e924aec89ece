// Stand-in for the host application's session (not the real host; see README).
package com.obvezo.framework.common.core;

import com.obvezo.framework.common.application.Application;

public class Session {

    private final Application application;

    public Session(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
