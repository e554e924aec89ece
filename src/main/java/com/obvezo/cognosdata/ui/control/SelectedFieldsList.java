/*
 * List of selected fields that registers the selectFildsArrow operation, the same id
 * PackageContentTree offers, and connects it to drag and drop. All list behaviour comes from
 * DefaultSelectedItemList.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.common.DefaultSelectedItemList;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;

/**
 * The selected-fields dnd list control.
 */
@Copyright(value = {
        "\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Modeler Common\r\n\r\n© Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n"
})
public class SelectedFieldsList extends DefaultSelectedItemList {
    public SelectedFieldsList() {
        // Registered before getOperations() is passed to the helper, so the drop listener covers
        // this operation.
        addOperation("selectFildsArrow");
        UIUtilities.addItemMoverDragAdapterAndDropListener(this, getOperations());
    }
}
