// Stand-in for the host application's property control context (not the real host; see README).
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.extension.Feature;

public class PropertyControlContext {

    private final ExtensionObjectSwingUI ui;

    public PropertyControlContext(ExtensionObjectSwingUI ui) {
        this.ui = ui;
    }

    public ExtensionObjectSwingUI getExtensionObjectUI() {
        return ui;
    }

    /** Copies the control's value into the feature property of that name, then lets the UI peer validate it. */
    public void notifyControlValueChanged(String name) {
        ((Feature) ui.getExtensionObject()).setProperty(name, ui.getPropertyControl(name).getControlValue());
        if (ui.getExtensionObjectSwingUIPeer() != null) {
            ui.getExtensionObjectSwingUIPeer().validateControlValue(name);
        }
    }
}
