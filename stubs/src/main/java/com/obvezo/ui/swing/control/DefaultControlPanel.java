// Stand-in for the host application's grid-bag control panel (not the real host; see README).
package com.obvezo.ui.swing.control;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class DefaultControlPanel extends JPanel {

    public DefaultControlPanel(String name) {
        super(new GridBagLayout());
        setName(name);
    }

    public void addComponent(Component c, int row, int column, int width, int height, double weightx, double weighty,
            int fill, int anchor, Insets insets) {
        add(c, new GridBagConstraints(column, row, width, height, weightx, weighty, anchor, fill, insets, 0, 0));
    }
}
