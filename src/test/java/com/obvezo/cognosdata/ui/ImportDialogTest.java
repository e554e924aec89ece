/*
 * Drives the import node's dialog through its jobs on the sample store. These are trying a
 * connection under a progress window, browsing to a package, and dragging query items between the
 * package tree and the field and filter lists. They also cover fetching and resetting parameters,
 * clearing choices when the package or report directory changes, listing reports, and the refresh,
 * preview and help actions. Each test calls open("import") and sets the connection first, because
 * the trees and parameter dialogs are filled from the connected server. Swing state is read or
 * changed through onEdt, and conditions that come true later are passed to waitFor with a text
 * naming what is awaited. The static helpers here (find, waitForWindow, closeOnEdt, waitForTree,
 * bounds, select) are also used by ExportDialogTest.
 */
package com.obvezo.cognosdata.ui;

import static org.junit.Assert.*;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.helpers.DataModelHelper;
import com.obvezo.cognosdata.helpers.ParameterHelper;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl.ValidateStatus;
import com.obvezo.cognosdata.ui.dialog.OptionDialog;
import com.obvezo.cognosdata.ui.swing.CognosParametersTable;
import com.obvezo.cognosdata.ui.swing.CognosPathTree;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.ItemMover;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The import node's jobs, done in its dialog on the sample store.
 */
public class ImportDialogTest extends DialogTesting {

  static final String CONNECTION = "cognosImporter.connection", PACKAGE_PATH = "cognosImporter.packagePath",
      FIELDS = "cognosImporter.fields", FILTERS = "cognosImporter.filters", PACKAGE_PARAMETERS = "cognosImporter.packageParameters",
      NEW_FIELDS = "cognosImporter.newfields", REPORT_DIRECTORY = "cognosImporter.reportDirectory",
      REPORT_NAME = "cognosImporter.reportName", REPORT_PARAMETERS = "cognosImporter.reportParameters";

  static final String GO_SALES = "/Public Folders/Sales/GO Sales";

  @Test
  public void aChangedConnectionIsTriedUnderAProgressWindowAndARefusalShowsTheServersMessage() throws Exception {
    // Written by the AWT listener and read by the waiting condition, so it is a thread-safe list.
    final List<String> opened = new CopyOnWriteArrayList<String>();
    AWTEventListener listener = new AWTEventListener() {
      public void eventDispatched(AWTEvent event) {
        // Records every dialog title as it opens, so the test can prove the progress window
        // appeared even if it has closed before the check runs.
        if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof Dialog)
          opened.add(((Dialog) event.getSource()).getTitle());
      }
    };
    // The default toolkit is shared by the whole JVM, so the listener is removed in the finally
    // block to stop it recording during later tests.
    Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
    try {
      open("import");
      set(CONNECTION, GOOD);
      waitForStatus(CONNECTION, ValidateStatus.VALID);
      // The connection property must hold a credential that CredentialHelper judges identical to
      // GOOD.
      assertTrue(CredentialHelper.isIdenticalCredentials(GOOD, (Structure) feature().getProperty(CONNECTION)));
      waitFor("the progress window closed", new Callable<Boolean>() {
        public Boolean call() {
          // Requires both that the progress window was opened at some point and that none is
          // visible now.
          return opened.contains("Connecting to the server...") && !progressShowing();
        }
      });
    } finally {
      Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
    }
    set(CONNECTION, credential("wrong"));
    // The error window is disposed on the event thread, and the connection control must then turn
    // INVALID.
    closeOnEdt(waitForWindow("The server refused the login of user analyst."));
    waitForStatus(CONNECTION, ValidateStatus.INVALID);
  }

  /**
   * Scans every window in the JVM, so any visible dialog with this title counts, not only one
   * owned by this node's dialog.
   */
  static boolean progressShowing() {
    for (Window window : Window.getWindows()) {
      if (window.isVisible() && window instanceof Dialog && "Connecting to the server...".equals(((Dialog) window).getTitle()))
        return true;
    }
    return false;
  }

  @Test
  public void theBrowseDialogTakesAPackageButNoFolder() throws Exception {
    open("import");
    set(CONNECTION, GOOD);
    click(control(PACKAGE_PATH).getUIComponent(), "Browse...");
    final OptionDialog dialog = (OptionDialog) waitForWindow("Select Location", OptionDialog.class);
    final CognosPathTree tree = find(dialog, CognosPathTree.class);
    // A folder must leave OK disabled and a package must enable it.
    assertFalse(select(tree, "/Public Folders/Sales", dialog));
    assertTrue(select(tree, GO_SALES, dialog));
    click(dialog, "OK");
    waitFor("the package path", new Callable<Boolean>() {
      public Boolean call() {
        return GO_SALES.equals(feature().getProperty(PACKAGE_PATH));
      }
    });
  }

  /** Selects the node and tells whether the dialog's OK is enabled then. */
  static boolean select(final CognosPathTree tree, final String fullName, final Container dialog) throws Exception {
    return onEdt(new Callable<Boolean>() {
      public Boolean call() {
        // The selection is changed and OK is read in the same event-thread call.
        tree.setSelectionPath(new TreePath(tree.getTreeNodeByFullName(fullName).getPath()));
        return button(dialog, "OK").isEnabled();
      }
    });
  }

  @Test
  public void fieldsAndFiltersMoveByDraggingBothWaysAndTheOutputFieldsFollow() throws Exception {
    open("import");
    set(CONNECTION, GOOD);
    set(PACKAGE_PATH, GO_SALES);
    // The package tree is reached through the UI element packageContentTree, an ItemMover whose
    // component is the tree.
    final CognosPathTree tree = (CognosPathTree) ((ItemMover) ui.getManagedUIElement("packageContentTree")).getComponent();
    waitForTree(tree);
    JComponent fields = ((ItemMover) control(FIELDS)).getComponent();
    JComponent filters = ((ItemMover) control(FILTERS)).getComponent();

    // A query subject sends its items.
    drag(tree, bounds(tree, "/GO Sales/Sales/Orders"), fields, new Point(30, 10));
    waitForSize(FIELDS, 5);
    waitForSize(NEW_FIELDS, 5);
    // The data-model reply copies each item's name and storage from the store, so index 3 is Unit
    // price with storage real.
    Structure unitPrice = ((List<Structure>) feature().getProperty(NEW_FIELDS)).get(3);
    assertEquals("Unit price", DataModelHelper.getName(unitPrice));
    assertEquals("real", DataModelHelper.getStorage(unitPrice));

    drag(tree, bounds(tree, "/GO Sales/Sales/Order year"), filters, new Point(30, 10));
    waitForSize(FILTERS, 1);
    assertEquals(Arrays.asList("/GO Sales/Sales/Order year"), feature().getProperty(FILTERS));

    // And back: the item leaves the list and is selected in the tree.
    Rectangle first = onEdt(new Callable<Rectangle>() {
      public Rectangle call() {
        return ((javax.swing.JList<?>) fields).getCellBounds(0, 0);
      }
    });
    // Dropping the row on the tree removes Order number from the fields, leaving four fields and
    // four output fields, and selects that item in the tree.
    drag(fields, first, tree, new Point(60, 20));
    waitForSize(FIELDS, 4);
    waitForSize(NEW_FIELDS, 4);
    assertFalse(((List<?>) feature().getProperty(FIELDS)).contains("/GO Sales/Sales/Orders/Order number"));
    assertEquals("/GO Sales/Sales/Orders/Order number", onEdt(new Callable<String>() {
      public String call() {
        return tree.getFullNameByTreeNode((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent());
      }
    }));
  }

  @Test
  public void packageParametersAreFetchedResetToDefaultsAndStored() throws Exception {
    open("import");
    set(CONNECTION, GOOD);
    set(PACKAGE_PATH, GO_SALES);
    waitForTree((CognosPathTree) ((ItemMover) ui.getManagedUIElement("packageContentTree")).getComponent());
    set(FIELDS, Arrays.asList("/GO Sales/Sales/Orders/Quantity"));
    set(FILTERS, Arrays.asList("/GO Sales/Sales/Year and line"));
    // The fetched specification, the button and the dialog are changed on the event thread only.
    final List<JComponent> offEdt = new CopyOnWriteArrayList<JComponent>();
    // Installs a RepaintManager that records every component dirtied off the event thread while
    // the parameters are fetched.
    RepaintManager.setCurrentManager(new RepaintManager() {
      @Override
      public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
        if (!SwingUtilities.isEventDispatchThread())
          offEdt.add(c);
        super.addDirtyRegion(c, x, y, w, h);
      }
    });
    click(control(PACKAGE_PARAMETERS).getUIComponent(), "Parameters...");
    OptionDialog dialog = (OptionDialog) waitForWindow("Reset", OptionDialog.class);
    // The check on offEdt runs only after the status turns INVALID, so the fetch's updates fall
    // inside the recording.
    waitForStatus(PACKAGE_PARAMETERS, ValidateStatus.INVALID);
    // Setting null drops the recording manager, so later tests get Swing's default one.
    RepaintManager.setCurrentManager(null);
    assertEquals(0, offEdt.size());
    CognosParametersTable table = find(dialog, CognosParametersTable.class);
    assertEquals(2, table.getRowCount());
    click(dialog, "Help");
    // Help opens a window naming the topic, and it is disposed so no stray window remains.
    closeOnEdt(waitForWindow("Help topic [nativeHelp]cognos_source_parameters"));
    click(dialog, "Reset");
    click(dialog, "OK");
    waitForStatus(PACKAGE_PARAMETERS, ValidateStatus.VALID);
    List<Structure> parameters = (List<Structure>) feature().getProperty(PACKAGE_PARAMETERS);
    // After Reset and OK, the stored parameters hold the default value, so the map converted from
    // them reads {Year=2012}.
    assertEquals("{Year=2012}", ParameterHelper.convertToMap(parameters).toString());
  }

  @Test
  public void aParametersButtonTurnedOffByASpecificationWithoutParametersIsBackOnAfterAFilterIsAdded() throws Exception {
    open("import");
    set(CONNECTION, GOOD);
    set(PACKAGE_PATH, GO_SALES);
    waitForTree((CognosPathTree) ((ItemMover) ui.getManagedUIElement("packageContentTree")).getComponent());
    set(FIELDS, Arrays.asList("/GO Sales/Sales/Orders/Quantity"));
    click(control(PACKAGE_PARAMETERS).getUIComponent(), "Parameters...");
    // With Quantity alone and no filter, the specification has no parameters, because the server
    // takes parameters only from the chosen filters' prompts. The button therefore turns off.
    waitForButton(PACKAGE_PARAMETERS, false);
    set(FILTERS, Arrays.asList("/GO Sales/Sales/Order year"));
    waitForButton(PACKAGE_PARAMETERS, true);
    click(control(PACKAGE_PARAMETERS).getUIComponent(), "Parameters...");
    OptionDialog dialog = (OptionDialog) waitForWindow("Reset", OptionDialog.class);
    // Adding the Order year filter brings its prompt, so Year is the first row.
    assertEquals("Year", find(dialog, CognosParametersTable.class).getValueAt(0, 0));
    click(dialog, "Cancel");
  }

  @Test
  public void anotherPackageEmptiesWhatWasChosenInTheOldOneAndAnotherDirectoryItsReport() throws Exception {
    open("import");
    set(CONNECTION, GOOD);
    set(PACKAGE_PATH, GO_SALES);
    set(FIELDS, Arrays.asList("/GO Sales/Sales/Orders/Quantity"));
    set(FILTERS, Arrays.asList("/GO Sales/Sales/Order year"));
    set(PACKAGE_PARAMETERS, ParameterHelper.createParameters(Collections.singletonMap("Year", "2012")));
    set(REPORT_DIRECTORY, "/Public Folders/Sales");
    set(REPORT_NAME, "/Revenue by year");
    // Waiting for one output field proves the data model for Quantity was built before the
    // refresh.
    waitForSize(NEW_FIELDS, 1);
    // The same package and directory again keep them.
    action("refresh");
    waitForSize(NEW_FIELDS, 1);
    assertEquals("/Revenue by year", feature().getProperty(REPORT_NAME));
    set(PACKAGE_PATH, "/Public Folders/Warehouse/Inventory");
    set(REPORT_DIRECTORY, "/Public Folders/Warehouse");
    // A new package empties the field and filter lists and sets the parameters and output fields
    // to null. A new directory sets the report name to "" and disables the report parameters
    // button.
    assertEquals(Collections.emptyList(), feature().getProperty(FIELDS));
    assertEquals(Collections.emptyList(), feature().getProperty(FILTERS));
    assertNull(feature().getProperty(PACKAGE_PARAMETERS));
    assertNull(feature().getProperty(NEW_FIELDS));
    assertEquals("", feature().getProperty(REPORT_NAME));
    assertFalse(parametersButton(REPORT_PARAMETERS).isEnabled());
  }

  /**
   * Polls the Parameters... button of the given control until its enabled state matches.
   */
  void waitForButton(final String property, final boolean enabled) throws Exception {
    waitFor(property + " enabled " + enabled, new Callable<Boolean>() {
      public Boolean call() {
        return parametersButton(property).isEnabled() == enabled;
      }
    });
  }

  @Test
  public void aReportDirectoryListsItsReportsAndOneIsDraggedToTheNameBox() throws Exception {
    open("import");
    set(CONNECTION, GOOD);
    set(REPORT_DIRECTORY, "/Public Folders/Sales");
    // The reports tree is reached through the UI element reportsContentTree.
    final CognosPathTree tree = (CognosPathTree) ((ItemMover) ui.getManagedUIElement("reportsContentTree")).getComponent();
    waitForTree(tree);
    assertNotNull(onEdt(new Callable<Object>() {
      public Object call() {
        // Full names in the reports tree start at the directory's own name: directory /Public
        // Folders/Sales gives /Sales/GO Sales/Orders by product.
        return tree.getTreeNodeByFullName("/Sales/GO Sales/Orders by product");
      }
    }));
    // With no report chosen, the report parameters button is off.
    assertFalse(parametersButton(REPORT_PARAMETERS).isEnabled());
    JComponent nameBox = ((ItemMover) control(REPORT_NAME)).getComponent();
    drag(tree, bounds(tree, "/Sales/Revenue by year"), nameBox, new Point(20, 5));
    waitFor("the report name", new Callable<Boolean>() {
      public Boolean call() {
        // The stored name is the report's path below the directory, so /Sales/Revenue by year
        // becomes /Revenue by year.
        return "/Revenue by year".equals(feature().getProperty(REPORT_NAME));
      }
    });
    assertTrue(parametersButton(REPORT_PARAMETERS).isEnabled());
    click(control(REPORT_PARAMETERS).getUIComponent(), "Parameters...");
    OptionDialog dialog = (OptionDialog) waitForWindow("Reset", OptionDialog.class);
    CognosParametersTable table = find(dialog, CognosParametersTable.class);
    assertEquals("Year", table.getValueAt(0, 0));
    click(dialog, "Cancel");
  }

  @Test
  public void refreshEmptiesTheCacheAndLoadsAgainWhilePreviewAndHelpReachTheHost() throws Exception {
    File store = copyStore();
    open("import");
    set(CONNECTION, GOOD);
    set(PACKAGE_PATH, GO_SALES);
    final CognosPathTree tree = (CognosPathTree) ((ItemMover) ui.getManagedUIElement("packageContentTree")).getComponent();
    waitForTree(tree);
    String xml = new String(Files.readAllBytes(store.toPath()), "UTF-8");
    // Renames Unit price to Unit cost in the copied store file, which only a new server request
    // would read.
    Files.write(store.toPath(), xml.replace("Unit price", "Unit cost").getBytes("UTF-8"));
    // Chosen again, the package comes from the cache.
    set(PACKAGE_PATH, null);
    set(PACKAGE_PATH, GO_SALES);
    waitForTree(tree);
    assertTrue(hasNode(tree, "/GO Sales/Sales/Orders/Unit price"));
    // Refresh empties the cache, so the tree is read again and shows Unit cost.
    action("refresh");
    waitFor("the package read again", new Callable<Boolean>() {
      public Boolean call() {
        return hasNode(tree, "/GO Sales/Sales/Orders/Unit cost");
      }
    });
    action("preview");
    // Preview and help are handed to the host, shown here by windows naming the previewTable
    // callback and the help for com.obvezo.cognosdata.
    closeOnEdt(waitForWindow("Application callback requested: previewTable"));
    action("help");
    closeOnEdt(waitForWindow("Help for com.obvezo.cognosdata"));
  }

  static boolean hasNode(CognosPathTree tree, String fullName) {
    // The root is checked first, so a tree that is not yet loaded counts as lacking the node.
    return tree.getModel().getRoot() != null && tree.getTreeNodeByFullName(fullName) != null;
  }

  void action(final String name) throws Exception {
    onEdt(new Callable<Object>() {
      public Object call() {
        // Runs the named action through the peer's handleAction on the event thread, with null for
        // the other two arguments.
        ui.getExtensionObjectSwingUIPeer().handleAction(name, null, null);
        return null;
      }
    });
  }

  javax.swing.AbstractButton parametersButton(String property) {
    // The control's button labelled Parameters...
    return button(control(property).getUIComponent(), "Parameters...");
  }

  void waitForStatus(final String property, final ValidateStatus status) throws Exception {
    waitFor(property + " " + status, new Callable<Boolean>() {
      public Boolean call() {
        // Compares by identity, which holds for enum constants.
        return control(property).getValidateStatus() == status;
      }
    });
  }

  void waitForSize(final String property, final int size) throws Exception {
    waitFor(property + " of " + size, new Callable<Boolean>() {
      public Boolean call() {
        // A null or non-list value never matches, so after a package change sets a property to
        // null this waits until a list of the given size appears.
        Object value = feature().getProperty(property);
        return value instanceof List && ((List<?>) value).size() == size;
      }
    });
  }

  static void waitForTree(final CognosPathTree tree) throws Exception {
    waitFor("the tree", new Callable<Boolean>() {
      public Boolean call() {
        // The tree counts as loaded once its model has a root.
        return tree.getModel().getRoot() != null;
      }
    });
  }

  /** Where the node is on screen in its tree, made visible first. */
  static Rectangle bounds(final CognosPathTree tree, final String fullName) throws Exception {
    return onEdt(new Callable<Rectangle>() {
      public Rectangle call() {
        TreePath path = new TreePath(tree.getTreeNodeByFullName(fullName).getPath());
        // Expands the parents and scrolls the node into view, so getPathBounds gives an on-screen
        // rectangle for the drag to start from.
        tree.makeVisible(path);
        tree.scrollPathToVisible(path);
        return tree.getPathBounds(path);
      }
    });
  }

  static Window waitForWindow(final String text, final Class<? extends Window> type) throws Exception {
    waitFor("a " + type.getSimpleName() + " showing " + text, new Callable<Boolean>() {
      public Boolean call() throws Exception {
        Window window = findWindow(text);
        // The window found must be of the requested type, so a window of another class showing the
        // same text is not counted.
        return type.isInstance(window);
      }
    });
    // findWindow is called again, so the result is the window found at return time.
    return findWindow(text);
  }

  static void closeOnEdt(final Window window) throws Exception {
    onEdt(new Callable<Object>() {
      public Object call() {
        // Disposed on the event thread, like every other Swing change in these tests.
        window.dispose();
        return null;
      }
    });
  }

  static <T> T find(Container c, Class<T> type) {
    // Searches depth-first in component order, going into each child's subtree before its later
    // siblings, and returns null when nothing matches.
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type);
        if (found != null)
          return found;
      }
    }
    return null;
  }
}
