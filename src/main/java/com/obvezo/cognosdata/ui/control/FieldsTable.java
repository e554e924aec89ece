/*
 * Shows, as a read-only name and storage table, the data model the server returns for the package
 * path, connection, parameters and selected fields and filters of the import peer. updateTable
 * reads these inputs on the caller's thread, asks the server on a new thread and hands the answer
 * to setControlValue on the event thread. A counter tags each update so a slow earlier answer
 * cannot overwrite a newer one. setControlValue rebuilds the rows from the list and passes the
 * value on to the base control.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.helpers.DataModelHelper;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.peer.CognosImportUserInterfacePeer;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.spi.AdvancedPropertyControl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the fields the import node gives (name, storage): the package data model of the selected
 * fields and filters.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class FieldsTable extends DefaultPropertyControl implements AdvancedPropertyControl {
    private DefaultTableModel model;
    private JTable table;
    private JScrollPane tableView;
    private List<Structure> fields;

    // Counts the updates, so only the answer to the latest one is shown.
    private int updateCount = 0;

    @Override
    protected void initUIComponents() {
        // The columns are the two labels; the model starts with zero rows and turns down every
        // edit, so the table only displays.
        model = new DefaultTableModel(new Object[] { getSwingResourcesProvider().getLabel("fieldsTable.name"),
                getSwingResourcesProvider().getLabel("fieldsTable.storage") }, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        table = new JTable(model);
        tableView = new JScrollPane(table);
        // The preferred size is given to the scroll pane, not the table, so the table scrolls
        // inside a 300 by 150 area.
        tableView.setPreferredSize(new Dimension(300, 150));
    }

    @Override
    protected void addUIComponents() {
        getMainPanel().addComponent(tableView, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER,
                UIUtilities.EMPTY_INSETS);
    }

    /**
     * Asks the server for the data model of the selected fields and filters. The lists are read
     * from the peer's controls, since they call this while their new value is being stored.
     */
    @SuppressWarnings("unchecked")
    public void updateTable() {
        // With no peer there is nothing to read the feature from, so the table is left as it is.
        if (getCognosUserInterfacePeer() == null) {
            return;
        }
        // The peer must be the import peer, because the selected fields and filters come from its
        // public list fields.
        final CognosImportUserInterfacePeer peer = (CognosImportUserInterfacePeer) getCognosUserInterfacePeer();
        FeatureImpl feature = peer.getFeature();
        final Structure credential = (Structure) feature.getProperty("cognosImporter.connection");
        final String packagePath = (String) feature.getProperty("cognosImporter.packagePath");
        final List<String> selectedFields = (List<String>) peer.selectedFieldsList.getControlValue();
        final List<String> selectedFilters = (List<String>) peer.selectedFiltersList.getControlValue();
        final List<Structure> parameters = (List<Structure>) feature.getProperty("cognosImporter.packageParameters");
        // The counter is raised before the early return, so clearing also voids any answer still
        // pending: update 1 starts a request, update 2 finds no fields and clears the table, and
        // when answer 1 arrives 1 is not 2 and it is dropped.
        final int update = ++updateCount;
        // Without a connection, a package path or at least one selected field there is nothing to
        // ask for; the table is emptied instead. An empty filter list still lets the request go.
        if (credential == null || packagePath == null || packagePath.length() == 0 || selectedFields.isEmpty()) {
            setControlValue(null);
            return;
        }
        // Each update gets its own thread, so answers can come back in any order; the counter
        // check below keeps only the latest.
        new Thread(new Runnable() {
            public void run() {
                final List<Structure> dataModel = peer.getCognosRequestHelper().getDataModelFromPackage(credential, packagePath,
                        selectedFields, selectedFilters, parameters);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (update == updateCount) {
                            setControlValue(dataModel);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public Object getControlValue() {
        return fields;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setControlValue(Object value) {
        // A null value leaves the table empty; any other value must be a list of Structure.
        fields = (List<Structure>) value;
        // All rows go first, so the new list replaces the old one instead of adding to it.
        model.setRowCount(0);
        if (fields != null) {
            for (Structure field : fields) {
                model.addRow(new Object[] { DataModelHelper.getName(field), DataModelHelper.getStorage(field) });
            }
        }
        // The base control is told after the rows are rebuilt, so the table already shows the
        // value it receives.
        super.setControlValue(value);
    }

    public JComponent getLabeledComponent() {
        return table;
    }
}
