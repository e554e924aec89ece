/*
 * Drives the export node's dialog against the sample store. Trying a connection fills the
 * data-source box, and Refresh picks up a source added to the store file. A refused login leaves
 * the box disabled, and a connection saved as default is offered first when the dialog is opened
 * again. Each test calls open("export") before it reads any control.
 */
package com.obvezo.cognosdata.ui;

import static org.junit.Assert.*;

import com.obvezo.cognosdata.ui.dialog.OptionDialog;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The export node's jobs, done in its dialog on the sample store.
 */
public class ExportDialogTest extends DialogTesting {

  static final String CONNECTION = "cognosExporter.connection", DATA_SOURCE = "cognosExporter.dataSource";

  /**
   * Takes the first JComboBox found depth-first inside the data-source control's component.
   */
  JComboBox<?> box() {
    return ImportDialogTest.find(control(DATA_SOURCE).getUIComponent(), JComboBox.class);
  }

  void waitForSources(final int count) throws Exception {
    waitFor(count + " data sources", new Callable<Boolean>() {
      public Boolean call() {
        // The +1 is for the first row, which means no data source, so two sources give three
        // items.
        return box().isEnabled() && box().getItemCount() == count + 1;
      }
    });
  }

  @Test
  public void aTriedConnectionFillsTheDataSourcesAndTheBoxRefreshes() throws Exception {
    File store = copyStore();
    open("export");
    assertFalse(box().isEnabled());
    set(CONNECTION, GOOD);
    waitForSources(2);
    assertEquals("Sales warehouse", box().getItemAt(1));
    // The first row means no data source.
    assertNull(onEdt(new Callable<Object>() {
      public Object call() {
        // Index 2 is selected first so that moving to 0 is a real change. It is selected again
        // afterwards, and the final assertion expects that selection, Inventory database, to
        // survive the refresh.
        box().setSelectedIndex(2);
        box().setSelectedIndex(0);
        Object none = control(DATA_SOURCE).getControlValue();
        box().setSelectedIndex(2);
        return none;
      }
    }));
    String xml = new String(Files.readAllBytes(store.toPath()), "UTF-8");
    // Adds an Archive source after Sales warehouse in the copied store file, which is read again
    // on each request, so Refresh finds a third source.
    Files.write(store.toPath(), xml.replace("<dataSource name=\"Sales warehouse\"/>",
        "<dataSource name=\"Sales warehouse\"/><dataSource name=\"Archive\"/>").getBytes("UTF-8"));
    click(control(DATA_SOURCE).getUIComponent(), "Refresh");
    waitForSources(3);
    // The host's OK stores the control values in the node's properties.
    click(findWindow("Cancel"), "OK");
    assertEquals("Inventory database", feature().getProperty(DATA_SOURCE));
  }

  @Test
  public void aRefusedLoginShowsTheErrorAndNoList() throws Exception {
    open("export");
    set(CONNECTION, credential("wrong"));
    ImportDialogTest.closeOnEdt(waitForWindow("The server refused the login of user analyst."));
    // Gives the dialog 300 ms after the error window closes before checking that the box stayed
    // disabled.
    Thread.sleep(300);
    assertFalse(onEdt(new Callable<Boolean>() {
      public Boolean call() {
        return box().isEnabled();
      }
    }));
  }

  @Test
  public void aDefaultConnectionSavedInOneRunIsOfferedInTheNext() throws Exception {
    open("export");
    set(CONNECTION, GOOD);
    clickLater(control(CONNECTION).getUIComponent(), "Edit...");
    Window dialog = ImportDialogTest.waitForWindow("Save as default", OptionDialog.class);
    click(dialog, "Save as default");
    click(dialog, "Cancel");
    closeWindows();
    open("export");
    final JComboBox<?> connections = ImportDialogTest.find(control(CONNECTION).getUIComponent(), JComboBox.class);
    assertEquals("http://localhost:9300/bi/v1", connections.getItemAt(0));
    onEdt(new Callable<Object>() {
      public Object call() {
        connections.setSelectedIndex(0);
        return null;
      }
    });
    waitForSources(2);
  }
}
