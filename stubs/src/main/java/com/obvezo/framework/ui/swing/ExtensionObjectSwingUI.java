// Stand-in for the host application's node dialog UI (not the real host; see README).
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class ExtensionObjectSwingUI {

    private final ExtensionObject extensionObject;

    private final SwingResourceProvider swingResourceProvider;

    private ExtensionObjectSwingUIPeer peer;

    private final Map<String, PropertyControl> controls = new LinkedHashMap<String, PropertyControl>();

    private final Map<String, Object> managedPanels = new HashMap<String, Object>();

    private final Map<String, Object> managedUIElements = new HashMap<String, Object>();

    private final JTabbedPane tabbedPane;

    public ExtensionObjectSwingUI(ExtensionObject extensionObject, SwingResourceProvider swingResourceProvider) {
        this.extensionObject = extensionObject;
        this.swingResourceProvider = swingResourceProvider;
        this.tabbedPane = new JTabbedPane();
    }

    public ExtensionObject getExtensionObject() {
        return extensionObject;
    }

    public SwingResourceProvider getSwingResourceProvider() {
        return swingResourceProvider;
    }

    public void setExtensionObjectSwingUIPeer(ExtensionObjectSwingUIPeer peer) {
        this.peer = peer;
    }

    public ExtensionObjectSwingUIPeer getExtensionObjectSwingUIPeer() {
        return peer;
    }

    public void addPropertyControl(String name, PropertyControl control) {
        controls.put(name, control);
    }

    public PropertyControl getPropertyControl(String name) {
        return controls.get(name);
    }

    /** Property names in the order their controls were added. */
    public List<String> getPropertyNames() {
        return new ArrayList<String>(controls.keySet());
    }

    public void addManagedPanel(String id, Object panel) {
        managedPanels.put(id, panel);
    }

    public Object getManagedPanel(String id) {
        return managedPanels.get(id);
    }

    public void addManagedUIElement(String id, Object element) {
        managedUIElements.put(id, element);
    }

    public Object getManagedUIElement(String id) {
        return managedUIElements.get(id);
    }

    public JTabbedPane getJTabbedPane() {
        return tabbedPane;
    }

    public UICallbackRequest newUICallbackRequest(String action, Object parameter) {
        return new UICallbackRequest(action, parameter);
    }

    /** The application's part: shows what was asked and reports it handled. */
    public Object invokeUICallback(UICallbackRequest request) {
        String text = "Application callback requested: " + request.getActionName();
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(text);
        } else {
            JDialog dialog = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE).createDialog(tabbedPane, "Callback");
            dialog.setModal(false);
            dialog.setVisible(true);
        }
        return "handled";
    }
}
