/*
 * Abstract base holding what the plug-in's Swing controls share: a SwingResourceProvider for
 * labels and titles, the dialog's CognosUserInterfacePeer, and a list of allowed operation ids.
 * Factory methods build labelled widgets, icons, option dialogs and trees. The text-field,
 * password-field and combo-box factories ignore their key and never touch the provider.
 */
package com.obvezo.cognosdata.ui.common;

import com.obvezo.cognosdata.ui.dialog.OptionDialog;
import com.obvezo.cognosdata.ui.peer.CognosUserInterfacePeer;
import com.obvezo.cognosdata.ui.swing.CognosPackageTree;
import com.obvezo.cognosdata.ui.swing.CognosPathTree;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Base of the plug-in's controls: widgets labelled from the resource bundle by key, the operation
 * ids an item mover serves, and the way back to the dialog's UI peer.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public abstract class CognosUIControl {

    /**
     * A classpath folder; createIcon appends the name and ".png" to it.
     */
    private static final String IMAGES = "/com/obvezo/cognosdata/resources/images/";

    private SwingResourceProvider swingResourceProvider;

    private CognosUserInterfacePeer cognosUserInterfacePeer;

    // Initialised here because subclass constructors add operations before any init call.
    private List<String> operations = new ArrayList<String>();

    public void initSwingResourceProvider(SwingResourceProvider swingResourceProvider) {
        this.swingResourceProvider = swingResourceProvider;
    }

    public SwingResourceProvider getSwingResourcesProvider() {
        return swingResourceProvider;
    }

    public void setCognosUserInterfacePeer(CognosUserInterfacePeer cognosUserInterfacePeer) {
        this.cognosUserInterfacePeer = cognosUserInterfacePeer;
    }

    public CognosUserInterfacePeer getCognosUserInterfacePeer() {
        return cognosUserInterfacePeer;
    }

    // Null when the image is not among the plug-in's resources.
    public ImageIcon createIcon(String name) {
        // Resolved as an absolute classpath path, so the name folder gives the file folder.png in
        // the images folder.
        URL url = CognosUIControl.class.getResource(IMAGES + name + ".png");
        return url == null ? null : new ImageIcon(url);
    }

    public JLabel createLabel(String key) {
        // Throws NullPointerException if initSwingResourceProvider has not been called first; the
        // same holds for the button, radio button and option dialog factories.
        return new JLabel(swingResourceProvider.getLabel(key));
    }

    public JButton createButton(String key) {
        return new JButton(swingResourceProvider.getLabel(key));
    }

    public JRadioButton createRadioButton(String key) {
        return new JRadioButton(swingResourceProvider.getLabel(key));
    }

    public JTextField createTextField(String key) {
        return new JTextField();
    }

    public JPasswordField createPasswordField(String key) {
        return new JPasswordField();
    }

    public JComboBox createComBox(String key) {
        return new JComboBox();
    }

    public OptionDialog createOptionDialog(Component parent, JComponent content, String titleKey) {
        String title = swingResourceProvider.getString(titleKey);
        // Falls back to the key itself as the title when the resources have no text for it.
        return new OptionDialog(parent, title == null ? titleKey : title, content, swingResourceProvider);
    }

    public CognosPackageTree createPackageTree() {
        return new CognosPackageTree();
    }

    public CognosPathTree createSemiPathTree() {
        return new CognosPathTree();
    }

    public void addOperation(String operationId) {
        // Duplicates are kept, but allowOperation only tests membership, so adding an id twice
        // changes nothing.
        operations.add(operationId);
    }

    public List<String> getOperations() {
        // Returns the live list, so a caller's changes to it also change what allowOperation
        // answers.
        return operations;
    }

    public boolean allowOperation(String operationId) {
        return operations.contains(operationId);
    }
}
