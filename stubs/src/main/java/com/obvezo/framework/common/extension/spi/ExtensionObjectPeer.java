// Stand-in for the host application's extension object peer SPI (not the real host; see README).
package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.Feature;

public interface ExtensionObjectPeer {

    void initExtensionObject(ExtensionObject object, Properties properties, ExtensionObjectContext context);

    void disposeExtensionObject();

    void onExtensionObjectEvent(ExtensionObjectEvent event);

    Feature getFeature();
}
