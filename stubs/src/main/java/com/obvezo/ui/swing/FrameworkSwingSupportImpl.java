// Stand-in for the host application's Swing UI support (not the real host; see README).
package com.obvezo.ui.swing;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.FrameworkSwingSupport;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** There is no help system here: a help request shows (or, headless, prints) what was asked. */
public class FrameworkSwingSupportImpl implements FrameworkSwingSupport {

    public FrameworkSwingSupportImpl() {
    }

    public void doHelp(String extensionId, String topic) {
        show(null, "Help topic " + topic + " of " + extensionId);
    }

    public boolean helpRequested(ExtensionObjectSwingUI ui) {
        Object node = ui.getExtensionObject();
        String name = node instanceof FeatureImpl ? ((FeatureImpl) node).getExtensionID() : String.valueOf(node);
        int tab = ui.getJTabbedPane().getSelectedIndex();
        show(ui.getJTabbedPane(), "Help for " + name + (tab < 0 ? "" : ", tab " + ui.getJTabbedPane().getTitleAt(tab)));
        return true;
    }

    private void show(Component parent, String text) {
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(text);
            return;
        }
        JDialog dialog = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE).createDialog(parent, "Help");
        dialog.setModal(false);
        dialog.setVisible(true);
    }
}
