/*
 * Text box holding one report name, which takes part in the selectReportArrow transfer. Outgoing
 * data is the operation id followed by the current text, and incoming data sets the text from
 * element 1. setValidateStatus colours the text to show the validation result.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.framework.ui.swing.ItemMover;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * An edit box holding the selected report name.
 */
@Copyright(value = {
        "\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Modeler Common\r\n\r\n© Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n"
})
public class ReportNameEditBox extends DefaultPropertyControl implements ItemMover {
    private JTextComponent textbox;

    public ReportNameEditBox() {
        // The operation is added before the list is handed to the drag-and-drop helper.
        addOperation("selectReportArrow");
        UIUtilities.addItemMoverDragAdapterAndDropListener(this, getOperations());
    }

    @Override
    protected void addUIComponents() {
        getMainPanel().addComponent(textbox, 0, 0, 1, 1, 1, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER,
                UIUtilities.EMPTY_INSETS);
    }

    @Override
    public void setControlValue(Object value) {
        String reportName = (String) value;
        textbox.setText(reportName);
        // The text is set before the base class is called, so a getControlValue call made during
        // that call already returns the new name.
        super.setControlValue(value);
    }

    @Override
    public Object getControlValue() {
        // Read straight from the text box rather than from a stored field.
        return textbox.getText();
    }

    @Override
    protected void initUIComponents() {
        textbox = createTextField("reportImporter_selectedReport");
    }

    // transferData reads element 1, so only data holding an id and a name is accepted; a folder or
    // package from the tree sends the id alone.
    @Override
    public boolean canTransfer(List<Object> data) {
        return data.size() > 1;
    }

    @Override
    public JComponent getComponent() {
        return textbox;
    }

    @Override
    public List<Object> getTransferData(String operationId, boolean commit) {
        List<Object> data = new ArrayList<Object>();
        data.add(operationId);
        if (allowOperation(operationId)) {
            // The text is sent even when it is empty.
            String reportName = textbox.getText();
            data.add(reportName);
            if (commit) {
                // On commit the box is emptied through setControlValue, so the base class also
                // sees the change.
                setControlValue("");
            }
        }
        return data;
    }

    @Override
    public boolean hasSelection() {
        // Always true, so the box can act as a drag source even when its text is empty.
        return true;
    }

    @Override
    public boolean isCopy() {
        return false;
    }

    @Override
    public void transferData(List<Object> data) {
        // Element 1 is the report name. Element 0, the operation id, is not checked here.
        String reportName = (String) data.get(1);
        setControlValue(reportName);
    }
    
    @Override
    public void setValidateStatus(ValidateStatus status) {
        textbox.setForeground(getTextFieldForeGroudColor(status));
        super.setValidateStatus(status);
    }    
}
