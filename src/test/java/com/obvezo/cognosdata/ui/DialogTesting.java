/*
 * Base class for UI tests that open a node's dialog through HostLauncher and then act on it as a
 * user would. Every Swing access goes through onEdt, which runs a task on the event thread and
 * hands back its result or rethrows its exception; waitFor polls a condition the same way. Windows
 * are found by title or by the text of a button or option pane, and buttons by label, while drag
 * moves the real mouse with a Robot. After each test all windows are disposed and the store
 * property points back at the sample file, which copyStore may have redirected to a private copy.
 */
package com.obvezo.cognosdata.ui;

import static org.junit.Assert.*;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.contentstore.ContentStoreInteractor;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.host.HostLauncher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;

/**
 * Opens a node's dialog on the stand-in host, as the launcher does, and acts on it as a user: with
 * the mouse through a Robot, or by the controls' values where the host itself sets them.
 */
public abstract class DialogTesting {

  /**
   * A credential with the correct password, shared by subclasses.
   */
  public static final Structure GOOD = credential("secret");

  /**
   * The UI from the last call to open; null before it.
   */
  protected ExtensionObjectSwingUI ui;

  public static Structure credential(String password) {
    return CredentialHelper.createCredential("http://localhost:9300/bi/v1", false, "LDAP", "analyst", password);
  }

  protected void open(final String node) throws Exception {
    // Creating and showing both run on the event thread, as Swing requires.
    ui = onEdt(new Callable<ExtensionObjectSwingUI>() {
      public ExtensionObjectSwingUI call() {
        ExtensionObjectSwingUI created = HostLauncher.create(node);
        HostLauncher.show(created);
        return created;
      }
    });
  }

  @After
  public void closeWindows() throws Exception {
    onEdt(new Callable<Object>() {
      public Object call() {
        // Disposes every window the JVM knows of, so dialogs one test leaves open do not carry
        // over to the next.
        for (Window window : Window.getWindows())
          window.dispose();
        return null;
      }
    });
  }

  /** A copy of the sample store that a test may change; served until the test ends. */
  protected File copyStore() throws Exception {
    // A temporary file removed when the JVM exits; each call makes a new copy from the sample.
    File copy = File.createTempFile("store", ".xml");
    copy.deleteOnExit();
    Files.copy(new File("stubs/content-store.xml").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
    // Pointing the property at the copy is what makes the store be served from it; restoreStore
    // undoes this after the test.
    System.setProperty(ContentStoreInteractor.STORE_PROPERTY, copy.getPath());
    return copy;
  }

  @After
  public void restoreStore() {
    System.setProperty(ContentStoreInteractor.STORE_PROPERTY, new File("stubs/content-store.xml").getPath());
  }

  protected FeatureImpl feature() {
    return (FeatureImpl) ui.getExtensionObject();
  }

  protected DefaultPropertyControl control(String name) {
    return (DefaultPropertyControl) ui.getPropertyControl(name);
  }

  /** What the host does when it sets a control from a node property. */
  protected void set(final String name, final Object value) throws Exception {
    onEdt(new Callable<Object>() {
      public Object call() {
        control(name).setControlValue(value);
        return null;
      }
    });
  }

  public static <T> T onEdt(Callable<T> task) throws Exception {
    // On the event thread the task runs directly, since invokeAndWait throws when called from that
    // thread.
    if (SwingUtilities.isEventDispatchThread())
      return task.call();
    // One-element arrays carry the result and any exception out of the anonymous Runnable.
    final Object[] result = new Object[1];
    final Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          result[0] = task.call();
        } catch (Exception e) {
          failure[0] = e;
        }
      }
    });
    // The task's own exception is rethrown on the caller's thread as it is.
    if (failure[0] != null)
      throw failure[0];
    @SuppressWarnings("unchecked")
    T t = (T) result[0];
    return t;
  }

  public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
    // 200 tries 50 ms apart give about ten seconds before the test fails.
    for (int i = 0; i < 200; i++) {
      if (onEdt(condition))
        return;
      Thread.sleep(50);
    }
    fail("timed out waiting for " + what);
  }

  /** The visible window holding a component that shows the text, or null. */
  public static Window findWindow(final String text) throws Exception {
    return onEdt(new Callable<Window>() {
      public Window call() {
        for (Window window : Window.getWindows()) {
          // A dialog matches by its title, and any window matches when a nested component shows
          // the text; invisible windows are skipped.
          if (window.isVisible() && (window instanceof Dialog && text.equals(((Dialog) window).getTitle()) || shows(window, text)))
            return window;
        }
        return null;
      }
    });
  }

  private static boolean shows(Component c, String text) {
    // An option pane matches when its message contains the text, and a button only on an exact
    // label.
    if (c instanceof JOptionPane && String.valueOf(((JOptionPane) c).getMessage()).contains(text))
      return true;
    if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
      return true;
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        if (shows(child, text))
          return true;
      }
    }
    return false;
  }

  public static Window waitForWindow(final String text) throws Exception {
    waitFor("a window showing " + text, new Callable<Boolean>() {
      public Boolean call() throws Exception {
        return findWindow(text) != null;
      }
    });
    // Looked up again after the wait, so a window that closed in between gives null.
    return findWindow(text);
  }

  /** Presses the button of that label in the window, as a click does. */
  public static AbstractButton button(final Container c, final String label) {
    // Depth first over the component tree; the first button with exactly that label wins, and null
    // means none was found.
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText()))
        return (AbstractButton) child;
      if (child instanceof Container) {
        AbstractButton found = button((Container) child, label);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  public static void click(final Container c, final String label) throws Exception {
    onEdt(new Callable<Object>() {
      public Object call() {
        button(c, label).doClick();
        return null;
      }
    });
  }

  /** Clicks a button that opens a modal dialog: the click returns once the dialog closes. */
  public static void clickLater(final Container c, final String label) {
    // invokeLater returns at once, so the test thread is not blocked while the modal dialog runs
    // its own event loop.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        button(c, label).doClick();
      }
    });
  }

  /** A mouse drag with the left button, from a place in one component to a place in another. */
  public static void drag(Component from, Rectangle start, Component to, Point end) throws Exception {
    Robot robot = new Robot();
    robot.setAutoDelay(20);
    Point s = from.getLocationOnScreen();
    // The press lands at most 20 pixels into the start rectangle, centred vertically: for a 100 by
    // 16 cell at (0, 32), it lands at (20, 40) in the component.
    s.translate(start.x + Math.min(start.width / 2, 20), start.y + start.height / 2);
    Point e = to.getLocationOnScreen();
    e.translate(end.x, end.y);
    robot.mouseMove(s.x, s.y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    // Twelve steps, each at i/12 of the distance, so the drag sees motion before the drop point is
    // reached.
    for (int i = 1; i <= 12; i++) {
      robot.mouseMove(s.x + (e.x - s.x) * i / 12, s.y + (e.y - s.y) * i / 12);
      // The drag starts on the event thread; a release seen before that would leave it hanging.
      if (i == 1)
        robot.waitForIdle();
    }
    robot.waitForIdle();
    // A pause after the last move gives the drop target time to handle it before the release.
    robot.delay(200);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
  }
}
