/*
 * Property control whose value is the List<String> of entries in a multi-select JList, which also
 * acts as an ItemMover for moving entries between lists. Transfer data is a list whose element 0
 * is an operation id and whose remaining elements are the items. A committed getTransferData
 * removes the selected entries, and transferData appends the incoming ones and selects them. Both
 * re-apply the current contents through setControlValue, which rebuilds the model, notifies the
 * context on change and refreshes the "cognosImporter.newfields" FieldsTable.
 */
package com.obvezo.cognosdata.ui.common;

import com.obvezo.cognosdata.ui.control.FieldsTable;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.framework.ui.swing.spi.AdvancedPropertyControl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Defines the default behavior for a list in which items can be selected and moved.
 */
@Copyright
(
    "\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n"
)
public abstract class DefaultSelectedItemList extends DefaultPropertyControl implements ItemMover,  AdvancedPropertyControl {
    public static String FIELD_ITEMS = "fields";
    public static String FILTER_ITEMS = "filters";

    // Backing model for the list, created in initUIComponents.
    private DefaultListModel listModel;
    protected JList list;
    private JScrollPane listView;

    @Override
    protected void addUIComponents() {
        // Keeps the scroll pane at least 200 by 200 pixels, with full weight and fill on both axes
        // in the main panel.
        this.listView.setMinimumSize(new Dimension(200, 200));
        this.getMainPanel().addComponent(listView, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, UIUtilities.EMPTY_INSETS);
    }

    @Override
    public Object getControlValue() {
        // Returns a fresh snapshot of the model, so every element must be a String.
        List<String> value = new ArrayList<String>();
        int n = this.listModel.getSize();

        for (int i = 0; i < n; i++) {
            value.add((String) this.listModel.getElementAt(i));
        }

        return value;
    }

    @Override
    public void setControlValue(Object value) {
        // Cleared first, so a null value leaves the list empty.
        this.listModel.clear();
        
        List<String> listValue = (List<String>) value;
        if (value != null) {
	        for (String object : listValue) {
	            this.listModel.addElement(object);
	        }
       }

        this.list.updateUI();

        // The superclass compares against the previous value and notifies the context only if it
        // changed.
        super.setControlValue(value);

        // Runs on every set. The peer must supply a FieldsTable under this name, or the cast or
        // call fails.
        FieldsTable ft = (FieldsTable) getCognosUserInterfacePeer().getCognosPropertyControl("cognosImporter.newfields");
        ft.updateTable();
       
    }
    
    @Override
    protected void initUIComponents() {
        this.listModel = new DefaultListModel();
        this.list = new JList(this.listModel);
        this.list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.listView = new JScrollPane(this.list);
    }

    // Element 0 must be the operation id. ["move", "a"] passes if "move" is allowed, while
    // ["move"] alone is rejected because it carries no items.
    public boolean canTransfer(List<Object> data) {
        String opertation = (String) data.get(0);
        return allowOperation(opertation) && data.size() > 1;
    }

    public JComponent getComponent() {
        return this.list;
    }

    // If the operation is not allowed, only [operationId] comes back. With commit, the selected
    // items also leave this list.
    public List<Object> getTransferData(String operationId, boolean commit) {
        List<Object> data = new ArrayList<Object>();

        data.add(operationId);
        if (allowOperation(operationId)) {
            Object[] selected = this.list.getSelectedValues();
            for (Object object : selected) {
                data.add(object);

                if (commit) {
                    this.listModel.removeElement(object);
                }
            }

            if (commit) {

                this.list.clearSelection();

                // Re-applying the remaining entries notifies the context and refreshes the fields
                // table.
                this.setControlValue(this.getControlValue());

            }
        }

        return data;
    }

    public boolean hasSelection() {
        if (this.list.getSelectedValues() == null) {
            return false;
        }

        return this.list.getSelectedValues().length > 0;
    }

    public boolean isCopy() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public void transferData(List<Object> data) {

        // Items from index 1 on are appended after the current entries. With 3 entries and data
        // [op, x, y], x lands at 3 and y at 4, and then rows 3 to 4 are selected.
        int n = data.size();
        int begain = this.listModel.size();
        for (int i = 1; i < n; i++) {
            Object o = data.get(i);
            this.listModel.insertElementAt(o, begain + i - 1);
        }

        int end = this.listModel.size() - 1;

        // Notifies and refreshes before the new rows are selected, because setControlValue
        // rebuilds the model.
        this.setControlValue(this.getControlValue());
        this.list.clearSelection();
        this.list.addSelectionInterval(begain, end);

    }

    @Override
    public void setValidateStatus(ValidateStatus status) {
        // The colour is applied before the superclass check, so it is refreshed even when the
        // status is unchanged.
        this.list.setForeground(this.getListForeGroudColor(status));
        super.setValidateStatus(status);
    }
    
    public JComponent getLabeledComponent() {
        return this.list;
    }

}
