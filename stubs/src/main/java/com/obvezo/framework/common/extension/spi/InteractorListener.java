// Stand-in for the host application's interactor listener SPI (not the real host; see README).
package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.extension.interaction.InteractorEvent;

public interface InteractorListener {

    void onInteractorEvent(InteractorEvent event);
}
