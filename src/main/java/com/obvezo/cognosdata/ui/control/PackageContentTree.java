/*
 * Shows a package's content in a multi-select tree and lets the user move its fields and filters
 * by full name through the two arrow operations. getTransferData turns the current selection into
 * a list whose first element is the operation id and whose remaining elements are full node names,
 * and it expands a selected query subject into its children. transferData does the reverse: it
 * resolves names back to nodes and reselects them. Nodes already present in the peer's selected
 * fields or filters list are left out of outgoing data, so isUnselectField and isUnselectedFilter
 * tie this tree to that peer's state.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.common.DefaultManagedUIElement;
import com.obvezo.cognosdata.ui.peer.CognosImportUserInterfacePeer;
import com.obvezo.cognosdata.ui.swing.CognosObject;
import com.obvezo.cognosdata.ui.swing.CognosPackageTree;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Element;

/**
 * Shows package content with a tree view.
 */

@Copyright(value = {

        "\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Modeler Common\r\n\r\n©"

        + " Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use"

        + ", duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n"    })

public class PackageContentTree extends DefaultManagedUIElement {

    private CognosPackageTree tree;
    private JScrollPane panel;
    private JLabel label;

    // Both operations are added before getOperations() is handed to the drag-and-drop helper, so
    // the helper sees the full set.
    public PackageContentTree(SwingResourceProvider swingResourceProvider) {
        super(swingResourceProvider);
        addOperation("selectFildsArrow");
        addOperation("selectFiltersArrow");
        UIUtilities.addItemMoverDragAdapterAndDropListener(this, getOperations());
    }

    @Override
    protected void addUICompoenets() {
        getMainPanel().addComponent(label, 0, 0, 1, 1, 1, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER,
                UIUtilities.EMPTY_INSETS);
        getMainPanel().addComponent(panel, 1, 0, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER,
                UIUtilities.EMPTY_INSETS);
    }

    @Override
    protected void initUIComponents() {
        label = createLabel("packageContentTree");
        tree = createPackageTree();
        label.setLabelFor(tree);
        TreeSelectionModel sel = tree.getSelectionModel();
        // Discontiguous selection lets the user pick several unrelated fields or filters for one
        // transfer.
        sel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        tree.setRootVisible(true);
        panel = new JScrollPane(tree);
        panel.setMinimumSize(new Dimension(200, 400));
    }

    public void setTree(Element packageContentElemnt) {
        tree.setTree(packageContentElemnt);
    }

    @Override
    public boolean canTransfer(List<Object> data) {
        // Element 0 is always the operation id. A list with nothing after it carries no names, so
        // it is refused even when the operation is allowed.
        String operation = (String) data.get(0);
        return allowOperation(operation) && data.size() > 1;
    }

    @Override
    public JComponent getComponent() {
        return tree;
    }

    @Override
    public List<Object> getTransferData(String operationId, boolean commit) {
        List<Object> data = new ArrayList<Object>();
        data.add(operationId);
        // An operation this element does not offer yields a list holding only its id.
        if (allowOperation(operationId)) {
            // getSelectionPaths returns null, not an empty array, when nothing is selected.
            TreePath[] paths = tree.getSelectionModel().getSelectionPaths();
            if (paths != null) {
                for (TreePath path : paths) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                    addOperationData(data, operationId, commit, node);
                }
            }
        }
        return data;
    }

    // Adds a node's full name when it is a field under the fields operation, or a filter under the
    // filters operation, and its name is not yet in the matching selected list. A query subject is
    // never sent itself; instead each of its children is checked under the same rules. Example: a
    // query subject with fields A and B, where A is already selected, adds only B. Any other node,
    // including an already selected field, adds nothing.
    private void addOperationData(List<Object> data, String operationId, boolean commit, DefaultMutableTreeNode node) {
        if (isUnselectField(node) && operationId.equals("selectFildsArrow")) {
            data.add(tree.getFullNameByTreeNode(node));
            // On commit the sent node is deselected, so the tree stops showing it as picked.
            if (commit) {
                tree.removeSelectionPath(new TreePath(node.getPath()));
            }
        } else if (isUnselectedFilter(node) && operationId.equals("selectFiltersArrow")) {
            data.add(tree.getFullNameByTreeNode(node));
            if (commit) {
                tree.removeSelectionPath(new TreePath(node.getPath()));
            }
        } else if (((CognosObject) node.getUserObject()).getType().equals("querySubject")) {
            for (int i = 0; i < node.getChildCount(); i++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                addOperationData(data, operationId, commit, child);
            }
        }
    }

    @Override
    public boolean hasSelection() {
        return tree.getSelectionCount() > 0;
    }

    @Override
    public boolean isCopy() {
        return false;
    }

    @Override
    public void transferData(List<Object> data) {
        String operation = (String) data.get(0);
        int n = data.size();
        // Incoming names replace the whole current selection. A name that resolves to no node, or
        // to a node of the wrong kind, is skipped silently.
        if (operation.equals("selectFildsArrow")) {
            tree.clearSelection();
            for (int i = 1; i < n; i++) {
                String fullName = (String) data.get(i);
                DefaultMutableTreeNode node = tree.getTreeNodeByFullName(fullName);
                if (node != null && isField(node)) {
                    TreePath path = new TreePath(node.getPath());
                    // makeVisible expands the node's ancestors so the newly selected node can be
                    // seen.
                    tree.makeVisible(path);
                    tree.addSelectionPath(path);
                }
            }
        } else if (operation.equals("selectFiltersArrow")) {
            tree.clearSelection();
            for (int i = 1; i < n; i++) {
                String fullName = (String) data.get(i);
                DefaultMutableTreeNode node = tree.getTreeNodeByFullName(fullName);
                if (node != null && isFilter(node)) {
                    TreePath path = new TreePath(node.getPath());
                    tree.makeVisible(path);
                    tree.addSelectionPath(path);
                }
            }
        } else {
            // Only the two registered operations are expected here. Any other id trips this
            // assertion when assertions are enabled and otherwise does nothing.
            assert (false);
        }
    }

    @Override
    public List<JComponent> getFocusComponents() {
        // The singleton list is copied into an ArrayList so the caller receives a list it may
        // modify.
        return new ArrayList<JComponent>(Collections.singletonList(tree));
    }

    // True only for a field whose full name is absent from the peer's selectedFieldsList value.
    // The peer must be a CognosImportUserInterfacePeer and that value a list of full-name strings.
    public boolean isUnselectField(DefaultMutableTreeNode node) {
        if (isField(node)) {
            @SuppressWarnings("unchecked")
            List<String> fieldsSelected = (List<String>) ((CognosImportUserInterfacePeer) getCognosUserInterfacePeer()).selectedFieldsList
                    .getControlValue();
            if (!fieldsSelected.contains(tree.getFullNameByTreeNode(node))) {
                return true;
            }
        }
        return false;
    }

    // Filters and query subjects are not fields, so the fields operation never sends them
    // directly.
    public boolean isField(DefaultMutableTreeNode node) {
        CognosObject object = (CognosObject) node.getUserObject();
        String type = object.getType();
        return type.equals("queryItem") || type.equals("calculation") || type.equals("measure") || type.equals("hierarchy")
                || type.equals("level");
    }

    // Applies the same rule as isUnselectField, checked against the peer's selectedFiltersList.
    public boolean isUnselectedFilter(DefaultMutableTreeNode node) {
        if (isFilter(node)) {
            @SuppressWarnings("unchecked")
            List<String> filtersSelected = (List<String>) ((CognosImportUserInterfacePeer) getCognosUserInterfacePeer()).selectedFiltersList
                    .getControlValue();
            if (!filtersSelected.contains(tree.getFullNameByTreeNode(node))) {
                return true;
            }
        }
        return false;
    }

    public boolean isFilter(DefaultMutableTreeNode node) {
        CognosObject object = (CognosObject) node.getUserObject();
        if (object.getType().equals("filter")) {
            return true;
        }
        return false;
    }
}
