// Stand-in for the host application's component drag adapter (not the real host; see README).
package com.obvezo.ui.swing.common.drag_drop;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;

/**
 * Starts a standard AWT drag of mTransferData when an armed mouse press is dragged. Only the drag
 * side: the receiving component installs its own DropTarget reading TRANSFER_FLAVOR.
 */
public class ComponentDragAdapter extends MouseAdapter {

    public static final DataFlavor TRANSFER_FLAVOR;

    static {
        DataFlavor flavor = null;
        try {
            flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.Object", "Item",
                    ComponentDragAdapter.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        TRANSFER_FLAVOR = flavor;
    }

    protected Object mTransferData;

    protected MouseEvent mDndArmedEvent;

    /** The stand-in paints no drag pane, so the pane and the name are not kept. */
    public ComponentDragAdapter(DragPane pane, String name) {
    }

    /** Sets mTransferData; the base has nothing to drag. */
    protected void acquireTransferData() {
    }

    /** A snapshot of the component at its size (at least 2x2). */
    protected BufferedImage getDragImage(Component component) {
        BufferedImage image = new BufferedImage(Math.max(component.getWidth(), 2), Math.max(component.getHeight(), 2),
                BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        component.paint(g);
        g.dispose();
        return image;
    }

    public void mousePressed(MouseEvent e) {
        mDndArmedEvent = e;
    }

    public void mouseReleased(MouseEvent e) {
        mDndArmedEvent = null;
    }

    public void mouseDragged(MouseEvent e) {
        if (mDndArmedEvent == null) {
            return;
        }
        acquireTransferData();
        if (mTransferData == null) {
            return;
        }
        MouseEvent armed = mDndArmedEvent;
        mDndArmedEvent = null;
        Component component = armed.getComponent();
        final Object data = mTransferData;
        Transferable transferable = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { TRANSFER_FLAVOR };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return TRANSFER_FLAVOR.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return data;
            }
        };
        DragGestureEvent dge = new DragGestureEvent(new Recognizer(component, armed), DnDConstants.ACTION_MOVE,
                armed.getPoint(), Collections.singletonList(armed));
        Image image = DragSource.isDragImageSupported() ? getDragImage(component) : null;
        try {
            dge.startDrag(DragSource.DefaultMoveDrop, image, new Point(0, 0), transferable, null);
        } catch (InvalidDnDOperationException ex) {
            // another drag is still in progress
        }
    }

    /** Recognizes nothing by itself: it only carries the armed press as the drag's trigger event. */
    private static class Recognizer extends DragGestureRecognizer {

        Recognizer(Component component, MouseEvent trigger) {
            super(DragSource.getDefaultDragSource(), component, DnDConstants.ACTION_COPY_OR_MOVE);
            appendEvent(trigger);
        }

        protected void registerListeners() {
        }

        protected void unregisterListeners() {
        }
    }
}
