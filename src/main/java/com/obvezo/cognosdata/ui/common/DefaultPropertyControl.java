/*
 * Base for Swing property controls, in which initControl stores the property name, properties and
 * context, runs the subclass hooks initUIComponents then addUIComponents, loads the status icons
 * and starts in UNCHECKED. setControlValue keeps the last value it was given and notifies the
 * context only when a new value differs from it. The validation status picks foreground colours
 * (red for INVALID, look-and-feel defaults otherwise) and icons. setValidateStatus calls the
 * validateStatusChanged hook only on a real change. Subclasses lay out their widgets on the shared
 * main panel, which getUIComponent returns.
 */
package com.obvezo.cognosdata.ui.common;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;

@Copyright
(
    "\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n"
)
public abstract class DefaultPropertyControl extends CognosUIControl implements PropertyControl {

    //for status
    private static final Color INVALID_FRONTGROUNDCOLOR = Color.RED;

    // Width offered to subclasses for text components; this class itself does not read it.
    protected int defaultTextComponentWidth = 30;

    // Created with the control, so subclasses can add widgets to it in addUIComponents;
    // getUIComponent hands this same panel to the host.
    private DefaultControlPanel mainPanel = new DefaultControlPanel("");
    // Only isControlEnabled and setControlEnabled touch this flag; setEnabled leaves it alone.
    private boolean enabled = true;

    private String propertyName = null;
    private Properties properties = null;
    private ImageIcon warningIcon;
    private ImageIcon errorIcon;
    private ImageIcon checkingIcon;


    // Base value is null; subclasses override this to read their widgets.
    public Object getControlValue() {
        return null;
    }

    // Last value passed to setControlValue, compared with the next one to suppress repeat
    // notifications.
    Object oldValue;

    public Object getOldControlValue() {
        return oldValue;
    }

    private void setOldControlValue(Object value) {
        this.oldValue = value;
    }

    // Null-aware equality: null then null, or "a" then "a", returns without notifying; "a" then
    // "b" stores "b" and notifies. The context is set only in initControl, so this must not run
    // before it.
    public void setControlValue(Object newValue) {

        Object oldValue = this.getOldControlValue();

        if (oldValue == null && newValue == null || oldValue != null && newValue != null
            && newValue.equals(oldValue))
        {
            return;
        }

        // Stored before notifying, so listeners that call getOldControlValue already see the new
        // value.
        this.setOldControlValue(newValue);

        this.propertyControlContext.notifyControlValueChanged(this.propertyName);
    }

    public void dataModelUpdated(DataModel dataModel) {

    }

    // Null until initControl assigns it.
    PropertyControlContext propertyControlContext;

    public void initControl( String propertyName
                           , Properties properties
                           , PropertyControlContext propertyControlContext )
    {
        this.initSwingResourceProvider(
            propertyControlContext.getExtensionObjectUI().getSwingResourceProvider());

        // Assigned before the hooks run, so subclass initUIComponents and addUIComponents can use
        // them.
        this.propertyName           = propertyName;
        this.properties             = properties;
        this.propertyControlContext = propertyControlContext;

        // initUIComponents must come first because addUIComponents places the widgets it creates.
        this.initUIComponents();
        this.addUIComponents();

        this.warningIcon = createIcon("warning");
        this.errorIcon = createIcon("error");
        this.checkingIcon = createIcon("checking");

        // validateStatus starts as null, so this always counts as a change and
        // validateStatusChanged runs once, along with any subclass override of setValidateStatus.
        this.setValidateStatus(ValidateStatus.UNCHECKED);
    }

    public void disposeControl() {
    }

    public JComponent getUIComponent() {
        return getMainPanel();
    }

    public DefaultControlPanel getMainPanel() {
        return mainPanel;
    }

    public boolean isControlEnabled() {
        return enabled;
    }

    public void setControlEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected abstract void initUIComponents();

    protected abstract void addUIComponents();

    public void setEnabled(boolean enabled) {
    }

    public enum ValidateStatus { UNCHECKED, CHECKING, VALID, INVALID };

    // Null until initControl sets UNCHECKED.
    private ValidateStatus validateStatus;

    public ValidateStatus getValidateStatus() {
        return this.validateStatus;
    }

    // Any status but INVALID gets the look-and-feel text field colour; INVALID gets red.
    protected Color getTextFieldForeGroudColor(ValidateStatus status) {
        if (status != ValidateStatus.INVALID) {
            return UIManager.getColor("TextField.foreground");
        } else {
            return getDefaultForegroundColor(status);
        }
    }

    protected Color getListForeGroudColor(ValidateStatus status) {
        if (status != ValidateStatus.INVALID) {
            return UIManager.getColor("List.foreground");
        } else {
            return getDefaultForegroundColor(status);
        }
    }

    protected Color getTextFieldForegroudColor(ValidateStatus status) {
        if (status != ValidateStatus.INVALID) {
            return UIManager.getColor("TextField.foreground");
        } else {
            return getDefaultForegroundColor(status);
        }
    }

    protected Color getListForegroudColor(ValidateStatus status) {
        if (status != ValidateStatus.INVALID) {
            return UIManager.getColor("List.foreground");
        } else {
            return getDefaultForegroundColor(status);
        }
    }

    protected Color getLabelForegroundColor(ValidateStatus status) {
        if (status != ValidateStatus.INVALID) {
            return UIManager.getColor("Label.foreground");
        } else {
            return getDefaultForegroundColor(status);
        }
    }

    // Every status ends up as red here; the callers pass only INVALID.
    private Color getDefaultForegroundColor(ValidateStatus status) {
        switch (status) {
        case INVALID:
        default:
            return INVALID_FRONTGROUNDCOLOR;
        }
    }

    // VALID maps to no icon; all icons are null until initControl loads them.
    protected ImageIcon getImageIcon(ValidateStatus status) {
        ImageIcon icon = null;
        switch (status) {

        case INVALID: icon = errorIcon; break;
        case UNCHECKED: icon = warningIcon;  break;
        case CHECKING: icon = checkingIcon; break;
        case VALID: icon = null; break;

        }

        return icon;
    }

    // Repeating the current status returns at once, so validateStatusChanged fires only on
    // transitions.
    public void setValidateStatus(ValidateStatus status) {
        if (this.validateStatus == status) {
            return;
        }

        this.validateStatus = status;
        this.validateStatusChanged();
    }

    // Empty hook that subclasses override to react to status changes.
    protected void validateStatusChanged() {
    }
}
