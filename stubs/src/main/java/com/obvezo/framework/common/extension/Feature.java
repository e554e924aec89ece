// Stand-in for the host application's feature interface (not the real host; see README).
package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.core.Session;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.spi.InteractorListener;

public interface Feature extends ExtensionObject {

    Object getProperty(String name);

    void setProperty(String name, Object value);

    Session getSession();

    Interactor newInteractor(String interactorId, InteractorListener listener);
}
