/*
 * Forwards the CheckHealth button's action events to Frame1's jButton1_actionPerformed, whose body
 * is empty.
 */
package lanrevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame1_jButton1_actionAdapter implements ActionListener{
  Frame1 adaptee;

  Frame1_jButton1_actionAdapter(Frame1 adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
