// Stand-in for the host application's UI peer SPI (not the real host; see README).
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;

public interface ExtensionObjectSwingUIPeer {

    void initSwingUI(ExtensionObjectSwingUI ui, Properties properties, ExtensionObjectSwingUIContext context);

    void validateControlValue(String propertyName);

    void handleAction(String actionName, String parameter, Properties properties);
}
