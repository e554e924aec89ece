/*
 * A modal dialog that wraps a given content component with OK, Cancel and Help buttons along the
 * bottom right. OK and Cancel record the choice and dispose the window; since the dialog is
 * application-modal, the caller's setVisible(true) returns only then, and returnOK tells which was
 * pressed. Help calls the listener set through setHelpListener and stays disabled until there is
 * one. OK can be disabled from outside, for example while no valid choice is made.
 */
package com.obvezo.cognosdata.ui.dialog;

import com.obvezo.cognosdata.ui.HelpListener;
import com.obvezo.cognosdata.ui.peer.CognosUserInterfacePeer;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A modal dialog around a content panel with OK, Cancel and Help buttons. Closing the window
 * counts as Cancel.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class OptionDialog extends JDialog {

    /**
     * Only the OK button sets this to true; Cancel and closing the window leave it false.
     */
    private boolean ok = false;

    private HelpListener helpListener;

    private JButton okButton;

    private JButton helpButton;

    public OptionDialog(Component parent, String title, JComponent content, SwingResourceProvider provider) {
        // The owner is the parent itself when it is a window, null when there is no parent, and
        // otherwise the window that contains the parent.
        super(parent instanceof Window ? (Window) parent : parent == null ? null : SwingUtilities.getWindowAncestor(parent),
              title, ModalityType.APPLICATION_MODAL);
        // Closing by the window's close box only disposes the dialog and does not touch ok, which
        // is why it reads as Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        okButton = new JButton(provider.getLabel(CognosUserInterfacePeer.OK_BUTTON));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(true);
            }
        });
        JButton cancelButton = new JButton(provider.getLabel(CognosUserInterfacePeer.CANCEL_BUTTON));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(false);
            }
        });
        helpButton = new JButton(provider.getLabel(CognosUserInterfacePeer.HELP_BUTTON));
        helpButton.setEnabled(false);
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (helpListener != null) {
                    helpListener.invokeHelp();
                }
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        buttons.add(helpButton);
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter presses OK, but only while OK is enabled.
        getRootPane().setDefaultButton(okButton);
        // The size is computed before centring, so the dialog is placed relative to the parent at
        // its final size.
        pack();
        setLocationRelativeTo(parent);
    }

    private void close(boolean ok) {
        // The result is stored before dispose, so it is already set when the modal setVisible call
        // returns.
        this.ok = ok;
        dispose();
    }

    // The Help button is enabled only while a listener is set.
    public void setHelpListener(HelpListener helpListener) {
        this.helpListener = helpListener;
        helpButton.setEnabled(helpListener != null);
    }

    /**
     * Read this after setVisible(true) returns; until then it is false.
     */
    public boolean returnOK() {
        return ok;
    }

    public void setOkEnable(boolean enable) {
        okButton.setEnabled(enable);
    }
}
