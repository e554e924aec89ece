// Stand-in for the host application's property control SPI (not the real host; see README).
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;

import javax.swing.JComponent;

public interface PropertyControl {

    void initControl(String propertyName, Properties properties, PropertyControlContext context);

    void disposeControl();

    Object getControlValue();

    void setControlValue(Object value);

    JComponent getUIComponent();

    boolean isControlEnabled();

    void setControlEnabled(boolean enabled);

    void dataModelUpdated(DataModel dataModel);
}
