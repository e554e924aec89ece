package com.obvezo.cognosdata.ui.swing;

import com.obvezo.cognosdata.util.Copyright;

/**
 * The package content tree.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class CognosPackageTree extends CognosPathTree {
}
