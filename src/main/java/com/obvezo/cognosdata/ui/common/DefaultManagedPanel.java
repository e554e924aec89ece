package com.obvezo.cognosdata.ui.common;

import com.obvezo.cognosdata.util.Copyright;

import javax.swing.JPanel;

/**
 * A panel the host manages for the plug-in.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class DefaultManagedPanel extends JPanel {
}
