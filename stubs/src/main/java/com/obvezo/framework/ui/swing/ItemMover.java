// Stand-in for the host application's item mover interface (not the real host; see README).
package com.obvezo.framework.ui.swing;

import java.util.List;

import javax.swing.JComponent;

public interface ItemMover {

    boolean canTransfer(List<Object> data);

    JComponent getComponent();

    List<Object> getTransferData(String operationId, boolean commit);

    boolean hasSelection();

    boolean isCopy();

    void transferData(List<Object> data);
}
