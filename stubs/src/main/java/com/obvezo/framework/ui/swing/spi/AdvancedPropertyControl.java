// Stand-in for the host application's advanced property control SPI (not the real host; see README).
package com.obvezo.framework.ui.swing.spi;

import javax.swing.JComponent;

public interface AdvancedPropertyControl extends PropertyControl {

    JComponent getLabeledComponent();
}
