// Stand-in for a vendor's JavaPOS cash drawer service (1.2): no point-of-sale hardware here.
package standin;

import jpos.JposException;
import jpos.services.CashDrawerService12;

public class CashDrawerService extends DeviceService implements CashDrawerService12 {
  public CashDrawerService() {
    super(true);
  }

  public boolean getCapStatus() throws JposException {
    return false;
  }

  public boolean getDrawerOpened() throws JposException {
    return false;
  }

  /**
   * Always throws JPOS_E_ILLEGAL in this stub; a JavaPOS cash drawer service opens the drawer.
   */
  public void openDrawer() throws JposException {
    throw unsupported();
  }

  public void waitForDrawerClose(int beepTimeout, int beepFrequency, int beepDuration, int beepDelay)
      throws JposException {
    throw unsupported();
  }
}
