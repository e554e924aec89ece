// Stand-in for the host application's Swing UI support interface (not the real host; see README).
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.ui.common.FrameworkUISupport;

public interface FrameworkSwingSupport extends FrameworkUISupport {

    boolean helpRequested(ExtensionObjectSwingUI ui);
}
