/*
 * Shows a parameter specification as a two-column table of parameter name and editable value. The
 * values live in their own insertion-ordered map keyed by name, apart from the rows. The table
 * model takes the row count and names from the specification and looks each value up by name, so
 * replacing the specification keeps the values whose names still match. Every public mutator ends
 * in changed, which cancels a running edit and refreshes all rows. getParameters drops empty
 * values, while setDefaultParameters and clearInvalidParameters rebuild or filter the map against
 * the specification.
 */
package com.obvezo.cognosdata.ui.swing;

import com.obvezo.cognosdata.cache.ParamterSpecifiaction;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Edits parameter values against a specification: one row a parameter (name, value). The values
 * are kept apart from the specification, so values of unknown parameters survive until cleared.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class CognosParametersTable extends JTable {

    /**
     * The foreground for a row whose value the specification rejects.
     */
    private static final Color INVALID_COLOR = Color.RED;

    /**
     * Null until set, which gives the model zero rows.
     */
    private ParamterSpecifiaction spec;

    /**
     * Values by parameter name, independent of the rows: entries for names the specification lacks
     * stay here unseen until setParameters, setDefaultParameters or clearInvalidParameters removes
     * them. LinkedHashMap keeps insertion order, which getParameters carries over.
     */
    private Map<String, String> values = new LinkedHashMap<String, String>();

    /**
     * Kept as a field so changed can fire refreshes on it and prepareRenderer can read the value
     * column directly.
     */
    private AbstractTableModel model;

    public CognosParametersTable(final SwingResourceProvider provider) {
        model = new AbstractTableModel() {
            public int getRowCount() {
                // No specification means no rows, so getValueAt and setValueAt are only reached
                // while spec is set.
                return spec == null ? 0 : spec.getParameterCount();
            }

            public int getColumnCount() {
                return 2;
            }

            @Override
            public String getColumnName(int column) {
                // Header texts are looked up in the provider's bundle; every column but the first
                // gets the value label.
                return provider.getLabel(column == 0 ? "parameters.name" : "parameters.value");
            }

            public Object getValueAt(int row, int column) {
                // Row i is the specification's i-th parameter; a value that was never stored shows
                // as an empty string, so a missing value and an empty one look alike.
                String name = spec.getName(row);
                return column == 0 ? name : Utilities.getNonNullString(values.get(name));
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // Only values are editable; names come from the specification.
                return column == 1;
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                // Stored by name, not by row, so the value follows the parameter if the
                // specification changes. A null edit is kept as an empty string, which
                // getParameters later leaves out.
                values.put(spec.getName(row), value == null ? "" : value.toString());
                fireTableCellUpdated(row, column);
            }
        };
        setModel(model);
    }

    // The allowed values, when the parameter lists any, are picked from a combo box; an empty
    // entry comes first unless a value is required.
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // Only the value column of a row that lists allowed values gets the combo box; every other
        // cell falls back to the default editor.
        List<String> allowed = column == 1 && spec != null ? spec.getAllowedValues(row) : null;
        if (allowed == null || allowed.isEmpty()) {
            return super.getCellEditor(row, column);
        }
        // A fresh box on each call, so its items always match the row being edited.
        JComboBox box = new JComboBox();
        if (!spec.isRequired(row)) {
            box.addItem("");
        }
        for (String value : allowed) {
            box.addItem(value);
        }
        return new DefaultCellEditor(box);
    }

    // A row whose value is invalid (a missing required one included) is shown in red.
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // Validity is tested on the column 1 value for every column, so the whole row turns red.
        Component c = super.prepareRenderer(renderer, row, column);
        if (!spec.isValidValue(row, (String) model.getValueAt(row, 1))) {
            c.setForeground(INVALID_COLOR);
        } else {
            // The colour has to be set back explicitly, because the renderer component is reused
            // for other cells and would otherwise keep the red.
            c.setForeground(isCellSelected(row, column) ? getSelectionForeground() : getForeground());
        }
        return c;
    }

    private void changed() {
        // A running editor would later write its stale value into a row that may now belong to
        // another parameter; cancelling discards it.
        if (isEditing()) {
            getCellEditor().cancelCellEditing();
        }
        // A whole-table refresh, since the row count can change along with the specification.
        model.fireTableDataChanged();
    }

    // Null leaves no rows.
    public void setParameterSpecification(ParamterSpecifiaction spec) {
        this.spec = spec;
        changed();
    }

    public ParamterSpecifiaction getParamterSpecifiaction() {
        return spec;
    }

    // Null clears all values.
    public void setParameters(Map<String, String> parameters) {
        values.clear();
        if (parameters != null) {
            values.putAll(parameters);
        }
        changed();
    }

    // A copy of the non-empty values; null when there are none.
    public Map<String, String> getParameters() {
        // Empty strings count as no value: with Line set to Tents and Rate set to empty, only Line
        // is returned.
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0) {
                parameters.put(entry.getKey(), entry.getValue());
            }
        }
        // A map with nothing left in it comes back as null, not as an empty map.
        return parameters.isEmpty() ? null : parameters;
    }

    public void setDefaultParameters() {
        // Earlier values are discarded, including those of unknown parameters; only parameters
        // with a non-empty default get an entry, so the rest show empty.
        values.clear();
        // The null test sits in the loop condition, so a null specification simply leaves the map
        // empty.
        for (int i = 0; spec != null && i < spec.getParameterCount(); i++) {
            String value = spec.getDefaultValue(i);
            if (value != null && value.length() > 0) {
                values.put(spec.getName(i), value);
            }
        }
        changed();
    }

    // Drops the values of parameters the specification does not know and the invalid ones.
    public void clearInvalidParameters() {
        // Iterator.remove lets entries be dropped while the map is being walked.
        for (Iterator<Map.Entry<String, String>> it = values.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            // Without a specification every name counts as unknown and all values go. For Year=x,
            // Line=Tents, Colour=red and an empty Rate, Year fails its integer rule and Colour is
            // unknown; Line and the empty, optional Rate stay.
            int index = spec == null ? -1 : spec.indexOf(entry.getKey());
            if (index < 0 || !spec.isValidValue(index, entry.getValue())) {
                it.remove();
            }
        }
        changed();
    }
}
