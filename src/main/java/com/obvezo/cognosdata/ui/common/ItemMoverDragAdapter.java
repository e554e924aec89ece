/*
 * Drag adapter for an ItemMover source, in which the transfer data is the source mover itself and
 * the items are left for the receiver to request. For a JTree or JList, the drag image is built by
 * rendering each selected row with the component's own cell renderer and stacking the rows
 * vertically; other components use the superclass image. A drag is armed only by an unconsumed
 * press of button 1 or 2. The adapter also remembers one target mover and its operation id, so a
 * caller can reuse the id while the target stays the same and clear it afterwards.
 */
package com.obvezo.cognosdata.ui.common;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.ui.swing.common.drag_drop.ComponentDragAdapter;
import com.obvezo.ui.swing.common.drag_drop.DragPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

@Copyright
(
    "\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n"
)
public class ItemMoverDragAdapter extends ComponentDragAdapter {

    // Supplied at construction, returned by getSource and handed over as the transfer data.
    private ItemMover sourceItemMover;

    public ItemMoverDragAdapter(ItemMover source, DragPane dragPane) {
        super(dragPane, "Item Mover");
        this.sourceItemMover = source;
    }

    public ItemMover getSource() {
        return this.sourceItemMover;
    }

    // The mover itself is passed, not its items.
    protected void acquireTransferData() {
        this.mTransferData = this.sourceItemMover;
    }

    @Override
    protected BufferedImage getDragImage(Component component) {
        if (component instanceof JTree) {
            JTree tree = (JTree) component;
            // Null when nothing is selected. Then n stays 0 and no cell is painted.
            int[] rows = tree.getSelectionRows();
            int n = 0;
            if (rows == null) {
                rows = new int[1];
            } else {
                n = rows.length;
            }

            // Sorting stacks the cells in display order, whatever the order of selection.
            Arrays.sort(rows);

            int width = 0;
            int height = 0;

            Component[] cells = new Component[rows.length];
            Dimension[] sizes = new Dimension[rows.length];

            // The image is as wide as the widest cell and as tall as all cells together: cells of
            // 80x16 and 120x16 give 120x32.
            for (int i = 0; i < n; i++) {
                int row = rows[i];
                TreePath path = tree.getPathForRow(row);
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

                // Each cell is rendered as selected and without focus.
                cells[i] = tree.getCellRenderer().getTreeCellRendererComponent(
                        tree, node, true, tree.isExpanded(path), node
                                .isLeaf(), row, false);

                sizes[i] = cells[i].getPreferredSize();
                width = Math.max(width, sizes[i].width);
                height += sizes[i].height;
            }

            // BufferedImage needs positive dimensions, so with no selection the result is a blank
            // 2x2 image.
            width = Math.max(width, 2);
            height = Math.max(height, 2);

            BufferedImage dragImage = new BufferedImage(width, height,
                    BufferedImage.TYPE_INT_ARGB);
            Graphics g = dragImage.getGraphics();

            for (int i = 0; i < n; i++) {
                cells[i].setSize(sizes[i]);
                cells[i].paint(g);
                // Shifting the origin after each cell draws the next one directly below it.
                g.translate(0, sizes[i].height);
            }

            g.dispose();
            return dragImage;

        } else if (component instanceof JList) {
            JList list = (JList) component;
            // JList returns these indices in increasing order, so no sort is needed here.
            int[] rows = list.getSelectedIndices();
            int n = 0;
            if (rows == null) {
                rows = new int[1];
            } else {
                n = rows.length;
            }

            int width = 0;
            int height = 0;

            Component[] cells = new Component[rows.length];
            Dimension[] sizes = new Dimension[rows.length];

            for (int i = 0; i < n; i++) {
                int row = rows[i];

                ListCellRenderer renderer = list.getCellRenderer();

                // Each cell is rendered as selected and without focus, using the row's model
                // element.
                cells[i] = renderer.getListCellRendererComponent(
                    list, list.getModel().getElementAt(row), row, true, false);

                sizes[i] = cells[i].getPreferredSize();
                width = Math.max(width, sizes[i].width);
                height += sizes[i].height;
            }

            width = Math.max(width, 2);
            height = Math.max(height, 2);

            BufferedImage dragImage = new BufferedImage(width, height,
                    BufferedImage.TYPE_INT_ARGB);
            Graphics g = dragImage.getGraphics();

            for (int i = 0; i < n; i++) {
                cells[i].setSize(sizes[i]);
                cells[i].paint(g);
                g.translate(0, sizes[i].height);
            }

            g.dispose();
            return dragImage;

        } else {
            return super.getDragImage(component);
        }
    }

    // Clears the armed event on every press, so a press that is consumed or uses another button
    // leaves no drag armed.
    public void mousePressed(MouseEvent e) {
        mDndArmedEvent = null;

        if (!e.isConsumed()) {
            int buttons = e.getButton();

            if (buttons == MouseEvent.BUTTON1
                    || buttons == MouseEvent.BUTTON2) {
                mDndArmedEvent = e;
            }
        }
    }

    // The remembered target, paired with cachedOperationId; clearCache resets both to null.
    private ItemMover cachedTargetItemMover = null;

    private String cachedOperationId = null;

    // Compares by reference, so after clearCache a null target also counts as cached.
    public boolean isCached(ItemMover target) {
        return this.cachedTargetItemMover == target;
    }

    // Returns whatever cache last stored; call isCached first to check the target.
    public String getCachedOperationId(ItemMover Target) {
        return this.cachedOperationId;
    }

    public void clearCache() {
        this.cachedTargetItemMover = null;
        this.cachedOperationId = null;
    }

    public void cache(ItemMover target, String operationId) {
        this.cachedTargetItemMover = target;
        this.cachedOperationId = operationId;
    }
}
