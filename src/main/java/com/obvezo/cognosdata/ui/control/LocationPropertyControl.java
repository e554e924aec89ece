/*
 * A path control made of an editable text box and a browse button. Typed text is committed on
 * Enter or when focus leaves the box; the button fetches the server's folders and packages on a
 * worker thread and then opens a modal tree dialog on the event thread. The dialog's OK button is
 * enabled only while the selected object passes the subclass's isCognosObjectWanted test, and OK
 * writes that object's path back through setControlValue. The text box is the only store of the
 * value: getControlValue reads it back, turning an empty box into null.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.HelpListener;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.dialog.OptionDialog;
import com.obvezo.cognosdata.ui.peer.CognosUserInterfacePeer;
import com.obvezo.cognosdata.ui.swing.CognosObject;
import com.obvezo.cognosdata.ui.swing.CognosPathTree;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.spi.AdvancedPropertyControl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;

/**
 * A path box with a browse button; the browse dialog shows the server's folders and packages and
 * takes only the objects the subclass wants.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public abstract class LocationPropertyControl extends DefaultPropertyControl implements HelpListener, AdvancedPropertyControl {
    private JTextField textField;
    private AbstractButton browseButton;

    /**
     * Decides which tree objects may be chosen; it is checked on every selection change and once
     * when the dialog opens.
     */
    protected abstract boolean isCognosObjectWanted(CognosObject object);

    @Override
    protected void initUIComponents() {
        textField = createTextField(CognosUserInterfacePeer.LOCATION_TEXT);
        textField.setEditable(true);
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both Enter and loss of focus commit, so a typed path reaches the base control
                // even if the user never presses Enter.
                setControlValue(textField.getText());
            }
        });
        textField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                setControlValue(textField.getText());
            }
        });
        browseButton = createButton(CognosUserInterfacePeer.LOCATION_EDIT);
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browse();
            }
        });
    }

    @Override
    protected void addUIComponents() {
        // The text box takes all spare width (weight 1.0) while the button keeps its own size
        // (weight 0.0).
        getMainPanel().addComponent(textField, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START,
                UIUtilities.EMPTY_INSETS);
        getMainPanel().addComponent(browseButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START,
                UIUtilities.EMPTY_INSETS);
    }

    // The folders and packages are fetched off the event thread; a failed request is reported by
    // the peer and opens no dialog.
    private void browse() {
        // The peer and the credential are read on the event thread before the worker starts; the
        // worker uses only these captured values.
        final CognosUserInterfacePeer peer = getCognosUserInterfacePeer();
        final Structure credential = (Structure) peer.getFeature().getProperty("cognosImporter.connection");
        new Thread(new Runnable() {
            public void run() {
                final Element element = peer.getCognosRequestHelper().getFoldersAndPackages(credential);
                // A null reply means the request failed; nothing is shown, and the peer reports
                // the failure.
                if (element != null) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            showDialog(element);
                        }
                    });
                }
            }
        }).start();
    }

    private void showDialog(Element element) {
        // The tree's nodes come from the reply element; the dialog's parent is the window holding
        // this control.
        final CognosPathTree tree = createSemiPathTree();
        tree.setTree(element);
        JScrollPane view = new JScrollPane(tree);
        view.setPreferredSize(new Dimension(300, 400));
        final OptionDialog dialog = createOptionDialog(getMainPanel().getTopLevelAncestor(), view, CognosUserInterfacePeer.LOCATION_DIALOG);
        // The listener keeps the OK button in step with each new selection.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                dialog.setOkEnable(isCognosObjectWanted(tree.getSelectedCognosObject()));
            }
        });
        String path = (String) getControlValue();
        // The current path, if any, is preselected and scrolled into view, so browsing starts
        // where the box points; a path not found in the tree leaves nothing selected.
        DefaultMutableTreeNode node = path == null ? null : tree.getTreeNodeByFullName(path);
        if (node != null) {
            TreePath treePath = new TreePath(node.getPath());
            tree.setSelectionPath(treePath);
            tree.scrollPathToVisible(treePath);
        }
        // Needed because the listener fires only on later changes; this sets the OK state for the
        // starting selection, or for no selection.
        dialog.setOkEnable(isCognosObjectWanted(tree.getSelectedCognosObject()));
        dialog.setHelpListener(this);
        // The dialog is application-modal, so this call blocks until it is closed, and returnOK
        // can be read right after.
        dialog.setVisible(true);
        if (dialog.returnOK()) {
            // OK can only be pressed while a wanted object is selected, so there is a selected
            // object here.
            setControlValue(tree.getSelectedCognosObject().getPath());
        }
    }

    // The path, or null when the box is empty.
    @Override
    public Object getControlValue() {
        // An empty box counts as no value, so "" and null are treated alike.
        String path = textField.getText();
        return path == null || path.length() == 0 ? null : path;
    }

    @Override
    public void setControlValue(Object value) {
        // A null value clears the box.
        textField.setText((String) value);
        // The base control gets the value read back from the box, so setting "" hands it null, the
        // same as an empty box.
        super.setControlValue(getControlValue());
    }

    @Override
    public void setValidateStatus(ValidateStatus status) {
        // The text colour shows the validation status, and the base control then stores the
        // status.
        textField.setForeground(getTextFieldForeGroudColor(status));
        super.setValidateStatus(status);
    }

    public JComponent getLabeledComponent() {
        return textField;
    }
}
