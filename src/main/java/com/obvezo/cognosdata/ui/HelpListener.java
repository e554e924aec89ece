/*
 * A callback with a single method, run when the user presses a dialog's Help button.
 */
package com.obvezo.cognosdata.ui;

import com.obvezo.cognosdata.util.Copyright;

/**
 * Called by a dialog's Help button.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public interface HelpListener {

    void invokeHelp();
}
