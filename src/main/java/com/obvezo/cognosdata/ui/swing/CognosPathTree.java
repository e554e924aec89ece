/*
 * Displays an XML reply as a tree. Each node's user object is a CognosObject made from an
 * element's name attribute, tag name and path attribute. setTree rebuilds the whole model
 * recursively from one element. getFullNameByTreeNode and getTreeNodeByFullName convert in both
 * directions between a node and the slash-joined names from the root, using the path string
 * helpers in Utilities. Lookups compare names only, so among siblings with the same name the first
 * one wins.
 */
package com.obvezo.cognosdata.ui.swing;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A tree of CognosObjects built from a reply element. A node's full name is the path string of the
 * names from the root to it.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class CognosPathTree extends JTree {

    public CognosPathTree() {
        // Starts with a null root, so the tree shows nothing until setTree is called.
        super(new DefaultTreeModel(null));
        setRootVisible(true);
    }

    // A null element empties the tree.
    public void setTree(Element element) {
        // A new model each time, so the expansion and selection of the old tree are not kept.
        setModel(new DefaultTreeModel(element == null ? null : createNode(element)));
    }

    // Child elements without a name attribute are not nodes.
    protected DefaultMutableTreeNode createNode(Element element) {
        // The element passed in always becomes a node, even without a name attribute; DOM
        // getAttribute then yields an empty string.
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new CognosObject(element.getAttribute("name"),
                element.getTagName(), element.getAttribute("path")));
        // Only direct children are walked here, and deeper levels come from the recursion. The
        // Element test skips text and comment nodes.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && ((Element) child).hasAttribute("name")) {
                node.add(createNode((Element) child));
            }
        }
        return node;
    }

    public String getFullNameByTreeNode(DefaultMutableTreeNode node) {
        List<String> names = new ArrayList<String>();
        // getPath runs from the root down to this node, so the root's name comes first: a root
        // named Content with a child Sales gives /Content/Sales.
        for (TreeNode n : node.getPath()) {
            names.add(((CognosObject) ((DefaultMutableTreeNode) n).getUserObject()).getName());
        }
        // Index 0 keeps the root's name, which getTreeNodeByFullName expects as the first name.
        return Utilities.pathToPathString(names, 0);
    }

    // Walks the names from the root; the first one must be the root's. Null when absent.
    public DefaultMutableTreeNode getTreeNodeByFullName(String fullName) {
        List<String> names = Utilities.pathStringToPath(fullName);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) getModel().getRoot();
        // Null for an empty tree, a null or empty path, or a path whose first name is not the
        // root's.
        if (node == null || names.isEmpty() || !names.get(0).equals(nameOf(node))) {
            return null;
        }
        // Each step searches the current node's children for the next name. Once a name is
        // missing, node becomes null, the loop stops and null is returned.
        for (int i = 1; i < names.size() && node != null; i++) {
            DefaultMutableTreeNode parent = node;
            node = null;
            for (int j = 0; j < parent.getChildCount(); j++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(j);
                if (names.get(i).equals(nameOf(child))) {
                    node = child;
                    break;
                }
            }
        }
        return node;
    }

    private static String nameOf(DefaultMutableTreeNode node) {
        return ((CognosObject) node.getUserObject()).getName();
    }

    // Null when nothing is selected.
    public CognosObject getSelectedCognosObject() {
        TreePath path = getSelectionPath();
        return path == null ? null : (CognosObject) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }
}
