/*
 * Shows reports as a tree and exchanges the selected report through the selectReportArrow
 * operation. Outgoing names are the node's full name with its first path component dropped.
 * Incoming names are prefixed with rootName, the full name of the tree's root, before the node is
 * looked up. rootName is captured in setTree, and transfers in both directions depend on it.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.common.DefaultManagedUIElement;
import com.obvezo.cognosdata.ui.swing.CognosObject;
import com.obvezo.cognosdata.ui.swing.CognosPathTree;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.cognosdata.util.Utilities;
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

import org.w3c.dom.Element;

 /**
 * Shows reports with a tree view.
 */

@Copyright(value = {

        "\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Modeler Common\r\n\r\n©"

        + " Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use"

        + ", duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n"    })
public class ReportsContentTree extends DefaultManagedUIElement {
    private CognosPathTree tree;
    private JScrollPane panel;
    private JLabel label;
    // Set only when setTree gets a non-null element, so a null element keeps the previous value.
    String rootName;

    public ReportsContentTree(SwingResourceProvider swingResourceProvider) {
        super(swingResourceProvider);
        addOperation("selectReportArrow");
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
        label = createLabel("reportsContentTree");
        tree = createSemiPathTree();
        label.setLabelFor(tree);

        panel = new JScrollPane(tree);
        panel.setPreferredSize(new Dimension(300, 400));
    }

    public void setTree(Element element) {
        tree.setTree(element);
        if(element!=null){
            // The root's full name is kept so transferData can rebuild a node's full name from a
            // name sent without its first component.
            rootName = tree.getFullNameByTreeNode((DefaultMutableTreeNode) tree.getModel().getRoot());
        }
    }

    @Override
    public boolean canTransfer(List<Object> data) {

        // Accepts every list; transferData checks the operation itself.
        return true;
    }

    @Override
    public JComponent getComponent() {
        return tree;
    }

    @Override
    public List<Object> getTransferData(String operationId, boolean commit) {
        List<Object> data = new ArrayList<Object>();
        data.add(operationId);
        if (allowOperation(operationId)) {
            // Only the lead selection path is used, so at most one report is sent per transfer.
            TreePath path = tree.getSelectionModel().getSelectionPath();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            // A folder, package or any other non-report node adds nothing, leaving only the
            // operation id in the list.
            if (isReport(node)) {
                // Converting the full name to a path and back from index 1 drops its first
                // component. transferData prepends rootName to reverse this.
                String fullName = Utilities.pathToPathString(Utilities.pathStringToPath(tree.getFullNameByTreeNode(node)),1);
                data.add(fullName);
                if (commit) {
                    tree.removeSelectionPath(path);
                }
            }
        }
        return data;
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
        if (allowOperation(operation)) {
            tree.clearSelection();
            // rootName followed by the received name must rebuild the same full name that
            // getFullNameByTreeNode gives. A name that finds no node leaves the tree with nothing
            // selected.
            String fullName = rootName+data.get(1);
            DefaultMutableTreeNode node = tree.getTreeNodeByFullName(fullName);
            if (node != null) {
                TreePath path = new TreePath(node.getPath());
                tree.addSelectionPath(path);
            }
        }
    }

    @Override
    public List<JComponent> getFocusComponents() {
        // Copied into an ArrayList so the caller receives a list it may modify.
        return new ArrayList<JComponent>(Collections.singletonList(tree));
    }

    public boolean isReport(DefaultMutableTreeNode node) {
        CognosObject object = (CognosObject) node.getUserObject();
        if (object.getType().equals("report")) {
            return true;
        }
        return false;
    }
}
