/*
 * Lets the user pick one data source name from a combo box whose list is fetched on demand. A
 * custom combo model reads dataSources and selectedDataSource directly, with a placeholder row 0
 * that stands for no selection. The refresh button fetches the list on a background thread and
 * applies it on the event thread, and both widgets are enabled only while a non-null list is set.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.peer.CognosExportUserInterfacePeer;
import com.obvezo.cognosdata.util.UIUtilities;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataListener;

public class DataSourceEditControl extends DefaultPropertyControl {

	private AbstractButton refreshButton;// 刷新按钮
	private JComboBox comboBox;// 数据源下拉框

	private List<String> dataSources;// 获取到的所有datasources
	private String selectedDataSource = null;

	public void setControlValue(Object newValue) {
		selectedDataSource = (String) newValue;
		// The model keeps no listeners, so updateUI is what makes the combo re-read the selection.
		comboBox.updateUI();
	}

	public Object getControlValue() {
		return selectedDataSource;
	}

	protected void addUIComponents() {
		getMainPanel().addComponent(comboBox, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, UIUtilities.EMPTY_INSETS);
		getMainPanel().addComponent(refreshButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, UIUtilities.EMPTY_INSETS);
	}

	protected void initUIComponents() {
		final String NO_SELECTION = getSwingResourcesProvider().getLabel("no_selection");
		comboBox = new JComboBox(new ComboBoxModel() {
			public void removeListDataListener(ListDataListener l) {
			}

			public int getSize() {
				if (dataSources == null) {
					return 0;
				}
				// Example: three sources give four rows, where row 0 is the placeholder and rows 1
				// to 3 map to list indices 0 to 2. A null list gives no rows.
				return dataSources.size() + 1;
			}

			public Object getElementAt(int index) {
				if (index == 0) {
					return NO_SELECTION;
				}
				return dataSources.get(index - 1);
			}

			public void addListDataListener(ListDataListener l) {
			}

			// Picking row 0 means no data source, so getControlValue then returns null.
			public void setSelectedItem(Object anItem) {
				// The comparison is by identity against the same NO_SELECTION instance that
				// getElementAt returns.
				selectedDataSource = anItem == NO_SELECTION ? null : (String) anItem;
			}

			public Object getSelectedItem() {
				if (selectedDataSource == null) {
					return NO_SELECTION;
				}
				return selectedDataSource;
			}

		});

		refreshButton = createButton("datasource.refresh");
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Thread(new Runnable() {
					public void run() {
						// The fetch runs off the event thread, and its result is handed back
						// through invokeLater so that Swing state changes only on the event
						// thread.
						final List<String> dataSources = ((CognosExportUserInterfacePeer) getCognosUserInterfacePeer()).getDataSources();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								setDataSources(dataSources);
								if (selectedDataSource != null) {
									// A previous selection missing from the new list is cleared,
									// while a null list leaves it in place.
									if (dataSources != null && !dataSources.contains(selectedDataSource)) {
										setControlValue(null);
									}
								}
							}
						});
					}
				}).start();
			}
		});
		// Starting with no list disables both widgets until setDataSources receives a non-null
		// list.
		this.setDataSources(null);
	}

	public void setDataSources(List<String> dataSources) {
		this.dataSources = dataSources;
		comboBox.updateUI();
		if (dataSources == null) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
	}

	/**
	 * Only the refresh button and the combo are toggled.
	 */
	public void setEnabled(boolean enabled) {
		refreshButton.setEnabled(enabled);
		comboBox.setEnabled(enabled);
	}
}
