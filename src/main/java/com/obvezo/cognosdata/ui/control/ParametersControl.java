/*
 * Abstract control that edits a list of parameter structures through a button that opens a dialog
 * holding a parameter table. On each click a new thread fetches the specification from
 * getParameterSpecificationFromServer, which subclasses supply, and hands the result back to the
 * event thread before any Swing component is touched. The table inside ParametersPanel holds the
 * working values: getControlValue reads them from it and setControlValue writes them into it.
 * prepareAperence keeps the button's enabled state and the validation icon in step with the
 * enabled flag, the specification and the current values, and it runs after each of these changes.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.cache.ParamterSpecifiaction;
import com.obvezo.cognosdata.helpers.ParameterHelper;
import com.obvezo.cognosdata.ui.HelpListener;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.dialog.OptionDialog;
import com.obvezo.cognosdata.ui.swing.CognosParametersTable;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Parameters ui control.
 */
@Copyright(value = {
        "\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Modeler Common\r\n\r\n© Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n"
})
public abstract class ParametersControl extends DefaultPropertyControl implements HelpListener {
    // Resource key for the text of the auto-remove check box.
    private final String AUTO_REMOVE = "parameters.auto_remove";
    private AbstractButton button;
    private ParametersPanel paramtersPanel;

    // Kept here rather than passed to the base class, because prepareAperence decides the button's
    // real state from it.
    private boolean enabled;

    protected abstract ParamterSpecifiaction getParameterSpecificationFromServer();

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also resets the status to UNCHECKED through prepareAperence.
        this.enabled = enabled;
        prepareAperence();
    }

    @Override
    protected void initUIComponents() {
        button = createButton("parameters");
        paramtersPanel = new ParametersPanel();

        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // The fetch runs off the event thread so a slow server call does not freeze the
                // UI. Each click starts a fresh thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final ParamterSpecifiaction spec = getParameterSpecificationFromServer();
                        // The rest changes Swing components, so it runs on the event thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // The specification is stored even when null. A null specification
                                // leaves the button enabled with an UNCHECKED status, so the user
                                // can click again.
                                setParamterSpecifiaction(spec);

                                // The dialog opens only if storing the specification left the
                                // button enabled. A specification that accepts the current values
                                // and has zero parameters disables the button, so nothing is
                                // shown.
                                if (button.isEnabled() && spec != null) {
                                    OptionDialog dialog = createOptionDialog(getMainPanel().getTopLevelAncestor(), paramtersPanel,
                                            "parameters.dialog");
                                    dialog.setHelpListener(ParametersControl.this);
                                    dialog.setVisible(true);
                                    // returnOK is read right after setVisible returns.
                                    if (dialog.returnOK()) {
                                        // Queued rather than run at once, so it happens after the
                                        // current event has finished.
                                        SwingUtilities.invokeLater(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Invalid entries are cleared before the values are
                                                // read, so with the box checked the stored value
                                                // holds only parameters the table kept as valid.
                                                if (paramtersPanel.isAutoRemoveInvalid()) {
                                                    clearInvalidParameters();
                                                }
                                                setControlValue(getParameters());
                                            }
                                        });
                                    } else {
                                        SwingUtilities.invokeLater(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Cancel writes the old control value back into the
                                                // table, discarding any edits made in the dialog.
                                                setControlValue(getOldControlValue());
                                            }
                                        });

                                    }
                                }
                            }
                        });
                    }
                });
                thread.start();

            }
        });
    }

    // Empty here; a subclass may override it.
    protected void editParameter(List<String> names) {

    }

    @Override
    protected void addUIComponents() {
        getMainPanel().addComponent(button, 0, 0, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
                UIUtilities.EMPTY_INSETS);
    }

    @Override
    public Object getControlValue() {
        // Rebuilt from the table on each call, so it reflects edits made in the panel.
        return getParameters();
    }

    @Override
    public void setControlValue(Object value) {
        @SuppressWarnings("unchecked")
        List<Structure> parameters = (List<Structure>) value;
        // The table is always updated, but the base class only receives values that
        // ParameterHelper finds different from the old value.
        paramtersPanel.setParameters(parameters);
        @SuppressWarnings("unchecked")
        List<Structure> oldParameters = (List<Structure>) getOldControlValue();
        if (!ParameterHelper.isIdenticalParameters(parameters,oldParameters)) {
        	super.setControlValue(value);
        }
        // Recomputed after every set so the icon and the button match the new values.
        prepareAperence();
    }

    @Override
    public void setValidateStatus(ValidateStatus status) {
        // The validation status is shown as the button's icon.
        button.setIcon(getImageIcon(status));
        super.setValidateStatus(status);
    }

    public void setParamterSpecifiaction(ParamterSpecifiaction spec) {
        paramtersPanel.setParamterSpecification(spec);
        prepareAperence();
    }

    public ParamterSpecifiaction getParamterSpecifiaction() {
        return paramtersPanel.getParamterSpecifiaction();
    }

    public List<Structure> getParameters() {
        return paramtersPanel.getParameters();
    }

    public void clearInvalidParameters() {
        paramtersPanel.clearInvalidParameters();
    }

    // Disabled gives a disabled button and UNCHECKED. Enabled with no specification gives an
    // enabled button and UNCHECKED. Values the specification accepts give VALID, with the button
    // disabled only when there are zero parameters. Rejected values give INVALID and an enabled
    // button so the user can correct them.
    private void prepareAperence() {
    	if (enabled) {
    		ParamterSpecifiaction spec = getParamterSpecifiaction();
    		if (spec == null) {
                button.setEnabled(true);
    			setValidateStatus(ValidateStatus.UNCHECKED);
    		} else {
    			if (spec.isValidParameters((List<Structure>) getControlValue())) {
    				 setValidateStatus(ValidateStatus.VALID);
    				if (spec.getParameterCount() == 0) {
    					button.setEnabled(false);
    				} else {
    					button.setEnabled(true);
    				}
    			} else {
    				setValidateStatus(ValidateStatus.INVALID);
    				button.setEnabled(true);
    			}
    		}
    	} else {
            button.setEnabled(false);
            setValidateStatus(ValidateStatus.UNCHECKED);
    	}
    }

    // Non-static inner panel shown inside the dialog. It uses the outer control's resource
    // provider and button factory, and converts between the structure list and the map form the
    // table works with.
    class ParametersPanel extends DefaultControlPanel {
        private CognosParametersTable paramterTable;
        private AbstractButton resetButton;
        private JScrollPane tableView;
        private JCheckBox autoRemove;

        public ParametersPanel() {
            super("");
            initComponents();
            addComponents();
        }

        private void initComponents() {
            paramterTable = new CognosParametersTable(getSwingResourcesProvider());
            // The table starts with no specification until setParamterSpecification is called.
            paramterTable.setParameterSpecification(null);

            // JTable reads this client property to end a cell edit when focus leaves the table, so
            // a value still being typed is not lost when the dialog's buttons are pressed.
            paramterTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

            resetButton = createButton("parameters.reset");
            resetButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    paramterTable.setDefaultParameters();
                    // updateUI redraws the table after its values are reset to their defaults.
                    paramterTable.updateUI();
                }
            });
            tableView = new JScrollPane(paramterTable);

            autoRemove = UIUtilities.createCheckBox(getSwingResourcesProvider(), AUTO_REMOVE);
            // Auto-remove starts checked, so invalid entries are dropped on OK unless the user
            // unchecks it.
            autoRemove.setSelected(true);

        }

        private void addComponents() {
            addComponent(tableView, 0, 0, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, new Insets(
                    10, 10, 10, 10));
            addComponent(autoRemove, 1, 0, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, new Insets(10, 10, 10,
                    10));
            // The reset button sits right-aligned below the check box, 30 pixels in from the right
            // edge.
            addComponent(resetButton, 2, 0, 1, 1, 1, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, new Insets(0, 0, 0, 30));
            setPreferredSize(new Dimension(400, 300));
        }

        public void setParamterSpecification(ParamterSpecifiaction paramterSpecifiaction) {
            paramterTable.setParameterSpecification(paramterSpecifiaction);

        }

        public ParamterSpecifiaction getParamterSpecifiaction() {
            return paramterTable.getParamterSpecifiaction();
        }

        public void setParameters(List<Structure> parameters) {
            // A null list is passed through unchanged; any other list is converted to the table's
            // map form by ParameterHelper.
            if (parameters == null) {
                paramterTable.setParameters(null);
            } else {
                paramterTable.setParameters(ParameterHelper.convertToMap(parameters));
            }
        }

        public List<Structure> getParameters() {
            return ParameterHelper.createParameters(paramterTable.getParameters());
        }

        public void clearInvalidParameters() {
            paramterTable.clearInvalidParameters();
        }

        public boolean isAutoRemoveInvalid() {
            return autoRemove.isSelected();
        }
    }

    public void invokeHelp() {
        getCognosUserInterfacePeer().doHelp("[nativeHelp]cognos_source_parameters");

    }
}
