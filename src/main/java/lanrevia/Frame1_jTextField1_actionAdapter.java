/*
 * Forwards action events from the CheckHealth text field to Frame1's jTextField1_actionPerformed,
 * whose body is empty.
 */
package lanrevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame1_jTextField1_actionAdapter implements ActionListener {
  Frame1 adaptee;

  Frame1_jTextField1_actionAdapter(Frame1 adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jTextField1_actionPerformed(e);
  }
}
