// Stand-in for the host application's dialog button group (not the real host; see README).
package com.obvezo.ui.swing.common;

import javax.swing.ButtonGroup;

public class DialogButtonGroup extends ButtonGroup {
}
