// Stand-in for the host application's UI callback request (not the real host; see README).
package com.obvezo.framework.ui.common;

public class UICallbackRequest {

    private final String actionName;

    private final Object parameter;

    public UICallbackRequest(String actionName, Object parameter) {
        this.actionName = actionName;
        this.parameter = parameter;
    }

    public String getActionName() {
        return actionName;
    }
}
