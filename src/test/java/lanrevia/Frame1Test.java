/*
 * Drives Frame1's Swing components in-process, with no robot or visible window needed for the
 * assertions: each test builds a fresh frame with every tree row expanded, synthesises mouse
 * events centred on tree rows found by their display text, clicks jButton1 and checks the tree,
 * tooltips, jTextField1 and jTextArea1. The row helpers only find rows that are visible, so they
 * rely on openFrame having expanded the tree first. The expected devices, categories and tooltip
 * properties come from the registry file named in the class comment.
 */
package lanrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.hamcrest.CoreMatchers.containsString;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Runs with jpos.config.populatorFile pointing at stubs/jpos.xml (see pom.xml).
public class Frame1Test {
  private Frame1 frame;

  @Before
  public void openFrame() {
    frame = new Frame1();
    // getRowCount is read on every pass and grows as rows expand, so rows revealed by an earlier
    // expansion are expanded too and nested levels all open.
    for (int row = 0; row < frame.jTree1.getRowCount(); row++) {
      frame.jTree1.expandRow(row);
    }
  }

  @After
  public void closeFrame() {
    frame.dispose();
  }

  /**
   * Linear scan of the visible rows by toString, so the first matching row wins. Throwing
   * AssertionError fails the test with the missing name instead of letting a -1 reach
   * getRowBounds.
   */
  private int row(String name) {
    for (int row = 0; row < frame.jTree1.getRowCount(); row++) {
      if (frame.jTree1.getPathForRow(row).getLastPathComponent().toString().equals(name)) {
        return row;
      }
    }
    throw new AssertionError("no row " + name);
  }

  private MouseEvent mouse(int id, String name) {
    return mouse(id, name, 0);
  }

  /**
   * Aims at the centre of the row's bounds, e.g. x=20 and width=80 give x=60. The button-1 mask is
   * added to every event except MOUSE_MOVED, because a plain move carries no pressed button.
   */
  private MouseEvent mouse(int id, String name, int modifiers) {
    Rectangle bounds = frame.jTree1.getRowBounds(row(name));
    return new MouseEvent(frame.jTree1, id, System.currentTimeMillis(),
        modifiers | (id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK),
        bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, 1, false, MouseEvent.BUTTON1);
  }

  private void click(String name) {
    click(name, 0);
  }

  /**
   * Press and release are dispatched synchronously on the tree, so selection and button state can
   * be asserted right after this returns.
   */
  private void click(String name, int modifiers) {
    frame.jTree1.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, name, modifiers));
    frame.jTree1.dispatchEvent(mouse(MouseEvent.MOUSE_RELEASED, name, modifiers));
  }

  /**
   * Selects the row, fires jButton1 and returns the text field, so the result is whatever the
   * frame wrote there for that device.
   */
  private String checkHealth(String name) {
    click(name);
    frame.jButton1.doClick();
    return frame.jTextField1.getText();
  }

  /**
   * The device's category is the label of its parent node in the tree path.
   */
  private String category(String device) {
    return frame.jTree1.getPathForRow(row(device)).getParentPath().getLastPathComponent().toString();
  }

  @Test
  public void treeHoldsRegistryDevicesByCategory() {
    // Three children of the root means one node per category (CashDrawer, Keylock, POSPrinter),
    // with both cash drawers grouped under one.
    assertEquals(3, ((TreeNode) frame.jTree1.getModel().getRoot()).getChildCount());
    assertEquals("CashDrawer", category("CashDrawer1"));
    assertEquals("CashDrawer", category("CashDrawer2"));
    assertEquals("Keylock", category("Keylock1"));
    assertEquals("POSPrinter", category("POSPrinter1"));
  }

  @Test
  public void tooltipShowsDeviceEntryAndNoneOnCategory() {
    MouseEvent moved = mouse(MouseEvent.MOUSE_MOVED, "Keylock1");
    frame.jTree1.dispatchEvent(moved);
    // The move is dispatched before asking for the tip so the tree has seen the pointer over the
    // row.
    String tip = frame.jTree1.getToolTipText(moved);
    assertThat(tip, containsString("LogicalName : Keylock1<br>"));
    assertThat(tip, containsString("ServiceClass : standin.KeylockService<br>"));
    assertThat(tip, containsString("DeviceCategory : Keylock<br>"));
    assertThat(tip, containsString("VendorName : LanreVia stand-in<br>"));
    assertThat(tip, containsString("JposVersion : 1.2<br>"));
    assertThat(tip, containsString("ProductName : Stand-in key lock<br>"));
    assertThat(tip, containsString("ProductDescription : Keylock service stand-in<br>"));

    MouseEvent overCategory = mouse(MouseEvent.MOUSE_MOVED, "Keylock");
    frame.jTree1.dispatchEvent(overCategory);
    assertNull(frame.jTree1.getToolTipText(overCategory));
  }

  @Test
  public void releaseOnDeviceEnablesCheckHealthAndOnCategoryDisablesIt() {
    click("CashDrawer2");
    assertTrue(frame.jButton1.isEnabled());
    // Aims three row heights below the top of the last row, where no row lies, and uses no
    // modifiers.
    Rectangle last = frame.jTree1.getRowBounds(frame.jTree1.getRowCount() - 1);
    frame.jTree1.dispatchEvent(new MouseEvent(frame.jTree1, MouseEvent.MOUSE_RELEASED, 0, 0,
        last.x, last.y + 3 * last.height, 1, false, MouseEvent.BUTTON1));
    assertTrue("release below the rows keeps the selection's state", frame.jButton1.isEnabled());
    click("CashDrawer");
    assertFalse(frame.jButton1.isEnabled());
  }

  @Test
  public void checkHealthShowsInteractiveTextOnCashDrawerAndUnclaimedKeylock() {
    assertEquals("Interactive HCheck: Complete", checkHealth("CashDrawer1"));
    // A null text area shows that no error report was built for a check that succeeded.
    assertNull(frame.jTextArea1);
    assertEquals("Interactive HCheck: Complete", checkHealth("Keylock1"));
    assertNull(frame.jTextArea1);
    // A Ctrl click on the selected row toggles it off, so the following button click runs with
    // nothing selected.
    click("Keylock1", InputEvent.CTRL_DOWN_MASK);
    assertNull("a modifier click deselects the device", frame.jTree1.getSelectionPath());
    frame.jButton1.doClick();
    assertNull(frame.jTextArea1);
  }

  @Test
  public void checkHealthReportsMissingServiceWithInnerException() {
    // POSPrinter1's service class cannot be loaded, so ServiceFactory wraps the
    // ClassNotFoundException in a JposException with JPOS_E_NOSERVICE (104), and the report is
    // expected to show both exceptions.
    checkHealth("POSPrinter1");
    String report = frame.jTextArea1.getText();
    assertThat(report, containsString("ErrorCode : 104\n"));
    assertThat(report, containsString("standin.POSPrinterService"));
    assertThat(report, containsString("---------InnerException-----------"));
    assertThat(report, containsString("java.lang.ClassNotFoundException: standin.POSPrinterService"));
  }
}
