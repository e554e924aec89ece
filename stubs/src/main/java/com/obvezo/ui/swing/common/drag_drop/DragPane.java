// Stand-in for the host application's drag pane (not the real host; see README).
package com.obvezo.ui.swing.common.drag_drop;

/**
 * The host would paint the drag image on this pane; the stand-in leaves that to the platform's
 * drag image (see ComponentDragAdapter), so it is an empty placeholder.
 */
public class DragPane {

    public DragPane() {
    }
}
