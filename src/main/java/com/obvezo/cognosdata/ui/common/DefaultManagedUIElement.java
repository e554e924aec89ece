/*
 * Base for the managed elements: the constructor hands the resource provider over first and then
 * calls the two abstract hooks, so a subclass builds its widgets and puts them on the main panel
 * in that order. The focus-component list is exposed for the host.
 */
package com.obvezo.cognosdata.ui.common;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.util.List;

import javax.swing.JComponent;

/**
 * Base of the managed elements (the content trees). The widgets are built in the constructor, so a
 * subclass constructor can wire drag and drop right after super.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public abstract class DefaultManagedUIElement extends CognosUIControl implements ItemMover {

    /**
     * This is a field initializer, so it runs before the constructor body and the panel already
     * exists when addUICompoenets places widgets on it.
     */
    private DefaultControlPanel mainPanel = new DefaultControlPanel("");

    public DefaultManagedUIElement(SwingResourceProvider swingResourceProvider) {
        initSwingResourceProvider(swingResourceProvider);
        // These hooks run before the subclass's own field initializers, so a subclass must not
        // rely on its own initialized fields in them.
        initUIComponents();
        addUICompoenets();
    }

    public DefaultControlPanel getMainPanel() {
        return mainPanel;
    }

    protected abstract void initUIComponents();

    protected abstract void addUICompoenets();

    public abstract List<JComponent> getFocusComponents();
}
