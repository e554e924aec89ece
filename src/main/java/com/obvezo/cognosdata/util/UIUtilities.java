/*
 * Holds two independent Swing services. The first is a single modeless progress dialog with an
 * indeterminate bar, kept in a static field: begainProcessing always closes the previous dialog
 * before opening one, and endProcessing disposes it. The second wires an ItemMover for drag and
 * drop. The mover's component gets an ItemMoverDragAdapter as mouse listener, plus a DropTarget
 * whose listener finds the source mover in the transfer, picks an operation id and, on drop, moves
 * the source's transfer data into the target. The chosen operation is cached per target on the
 * source's adapter and cleared when a drag enters or a drop ends.
 */
package com.obvezo.cognosdata.util;

import com.obvezo.cognosdata.ui.common.ItemMoverDragAdapter;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.ui.swing.common.drag_drop.ComponentDragAdapter;
import com.obvezo.ui.swing.common.drag_drop.DragPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Swing helpers: the progress window shown while a request runs, and drag and drop between item
 * movers.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class UIUtilities {

    /**
     * A shared instance; Insets has public mutable fields, so callers must not change it.
     */
    public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

    /**
     * The bundle key for the text used when the caller's key is empty or yields no text.
     */
    private static final String PROGRESS_DEFAULT = "progressBar.default";

    /**
     * The one open progress dialog, or null.
     */
    private static JDialog processingDialog;

    public static JCheckBox createCheckBox(SwingResourceProvider provider, String key) {
        return new JCheckBox(provider.getLabel(key));
    }

    // Called on the event thread. Replaces any open progress window; without a display there is
    // none to show.
    public static void begainProcessing(Container parent, SwingResourceProvider provider, String key) {
        // Closing first keeps an earlier dialog from staying on screen with nothing left to
        // dispose of it.
        endProcessing();
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        // Falls back to the default text when the key is null or empty, or when the provider
        // returns null for it.
        String text = key == null || key.length() == 0 ? null : provider.getString(key);
        if (text == null) {
            text = provider.getString(PROGRESS_DEFAULT);
        }
        // The owner is the parent itself if it is a window, otherwise its window ancestor; a null
        // parent gives an unowned dialog.
        Window owner = parent instanceof Window ? (Window) parent : parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        // Modeless, so the call returns at once and the caller's work goes on while the dialog
        // shows.
        JDialog dialog = new JDialog(owner, text, JDialog.ModalityType.MODELESS);
        // The user cannot close it; only endProcessing removes it.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(text), BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        // Stored only after it is shown.
        processingDialog = dialog;
    }

    public static void endProcessing() {
        if (processingDialog != null) {
            processingDialog.dispose();
            processingDialog = null;
        }
    }

    /**
     * Makes the mover a drag source and a drop target for the given operation ids. A property
     * control builds its widgets only in initControl, after its constructor calls this; then the
     * widget is wired once it exists, when the control's panel first changes in the hierarchy.
     */
    public static void addItemMoverDragAdapterAndDropListener(final ItemMover mover, final List<String> operations) {
        // A mover whose widget already exists is wired at once.
        JComponent component = mover.getComponent();
        if (component != null) {
            attach(mover, component, operations);
        } else if (mover instanceof PropertyControl) {
            final JComponent panel = ((PropertyControl) mover).getUIComponent();
            panel.addHierarchyListener(new HierarchyListener() {
                public void hierarchyChanged(HierarchyEvent e) {
                    JComponent c = mover.getComponent();
                    if (c != null) {
                        // Removing the listener first makes the wiring happen only once, even
                        // though hierarchy events keep arriving.
                        panel.removeHierarchyListener(this);
                        attach(mover, c, operations);
                    }
                }
            });
        }
    }

    private static void attach(final ItemMover target, JComponent component, final List<String> operations) {
        // The adapter records the target as its source, and getAdapter later finds it by matching
        // on that.
        ItemMoverDragAdapter adapter = new ItemMoverDragAdapter(target, new DragPane());
        // Registered for both mouse and motion events, since a drag needs the press as well as the
        // movement.
        component.addMouseListener(adapter);
        component.addMouseMotionListener(adapter);
        // A drop target needs a display.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        // The final true makes the drop target active straight away.
        new DropTarget(component, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
            @Override
            public void dragEnter(DropTargetDragEvent e) {
                // A new entry computes the operation afresh: the source's selection may differ
                // from the last drag.
                clearCache(getSource(e.getTransferable(), target));
                dragOver(e);
            }

            @Override
            public void dragOver(DropTargetDragEvent e) {
                ItemMover source = getSource(e.getTransferable(), target);
                // A drag is accepted only over a different mover that offers a usable operation;
                // after the first call, the answer comes from the adapter's cache.
                if (source != null && getOperation(source, target, operations) != null) {
                    e.acceptDrag(e.getDropAction());
                } else {
                    e.rejectDrag();
                }
            }

            public void drop(DropTargetDropEvent e) {
                // A transfer in any other flavor carries no mover and is refused before it is
                // accepted.
                if (!e.isDataFlavorSupported(ComponentDragAdapter.TRANSFER_FLAVOR)) {
                    e.rejectDrop();
                    return;
                }
                // The drop has to be accepted before the transferable's data is read.
                e.acceptDrop(e.getDropAction());
                ItemMover source = getSource(e.getTransferable(), target);
                boolean done = false;
                // The source may have lost its selection since the drag began, so it is checked
                // again.
                if (source != null && source.hasSelection()) {
                    String operation = getOperation(source, target, operations);
                    if (operation != null) {
                        // Fetched here with true, while getOperation only probes with false.
                        List<Object> data = source.getTransferData(operation, true);
                        // Only a list of more than one element is passed on; otherwise the drop
                        // completes as failed.
                        if (data.size() > 1) {
                            target.transferData(data);
                            done = true;
                        }
                    }
                }
                // Cleared whether or not data moved, so the next drag starts fresh.
                clearCache(source);
                e.dropComplete(done);
            }
        }, true);
    }

    // The dragged mover, when it is one and not the target itself.
    private static ItemMover getSource(Transferable transferable, ItemMover target) {
        try {
            // Any failure to read the flavor, an unsupported one included, counts as no source.
            Object data = transferable == null ? null : transferable.getTransferData(ComponentDragAdapter.TRANSFER_FLAVOR);
            // A mover dropped on itself yields null and is therefore rejected.
            return data instanceof ItemMover && data != target ? (ItemMover) data : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds the adapter that attach registered on the source's component, matched by identity with
     * the source.
     */
    private static ItemMoverDragAdapter getAdapter(ItemMover source) {
        JComponent component = source == null ? null : source.getComponent();
        if (component != null) {
            for (MouseListener listener : component.getMouseListeners()) {
                if (listener instanceof ItemMoverDragAdapter && ((ItemMoverDragAdapter) listener).getSource() == source) {
                    return (ItemMoverDragAdapter) listener;
                }
            }
        }
        return null;
    }

    private static void clearCache(ItemMover source) {
        ItemMoverDragAdapter adapter = getAdapter(source);
        if (adapter != null) {
            adapter.clearCache();
        }
    }

    // The first of the target's operation ids the source has data for and the target accepts;
    // cached on the source's adapter for the rest of the drag.
    private static String getOperation(ItemMover source, ItemMover target, List<String> operations) {
        ItemMoverDragAdapter adapter = getAdapter(source);
        // A cached answer for this target is reused without asking the source for data again.
        if (adapter != null && adapter.isCached(target)) {
            return adapter.getCachedOperationId(target);
        }
        String found = null;
        if (source.hasSelection()) {
            // Operation ids are tried in list order, so the caller's list sets the preference.
            for (String operation : operations) {
                List<Object> data = source.getTransferData(operation, false);
                // The same rule as in drop: more than one element, and the target must agree to
                // take it.
                if (data.size() > 1 && target.canTransfer(data)) {
                    found = operation;
                    break;
                }
            }
        }
        // Cached even when nothing fits.
        if (adapter != null) {
            adapter.cache(target, found);
        }
        return found;
    }
}
