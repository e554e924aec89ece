/*
 * A selected-item list that accepts filters dragged from the package content tree.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.common.DefaultSelectedItemList;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;

/**
 * The selected-filters dnd list control.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class SelectedFiltersList extends DefaultSelectedItemList {
    // Registers the exact operation id PackageContentTree uses for filters.
    public SelectedFiltersList() {
        addOperation("selectFiltersArrow");
        // The operation has to be added first, because its list of operations is read when drag
        // and drop is wired.
        UIUtilities.addItemMoverDragAdapterAndDropListener(this, getOperations());
    }
}
