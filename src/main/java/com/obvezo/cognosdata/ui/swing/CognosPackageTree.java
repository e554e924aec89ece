package com.obvezo.cognosdata.ui.swing;

import com.obvezo.cognosdata.util.Copyright;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;

/**
 * The package content tree: the tool tip of a field node shows its storage.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class CognosPackageTree extends CognosPathTree {

    private Map<DefaultMutableTreeNode, String> storages = new HashMap<DefaultMutableTreeNode, String>();

    public CognosPackageTree() {
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    @Override
    public void setTree(Element element) {
        storages.clear();
        super.setTree(element);
    }

    @Override
    protected DefaultMutableTreeNode createNode(Element element) {
        DefaultMutableTreeNode node = super.createNode(element);
        if (element.hasAttribute("storage")) {
            storages.put(node, element.getAttribute("storage"));
        }
        return node;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        TreePath path = getPathForLocation(event.getX(), event.getY());
        return path == null ? null : storages.get(path.getLastPathComponent());
    }
}
