// Stand-in for a vendor's JavaPOS key lock service (1.2): no point-of-sale hardware here.
// A key lock is shared: it refuses claim and is enabled without it.
package standin;

import jpos.JposException;
import jpos.KeylockConst;
import jpos.services.KeylockService12;

public class KeylockService extends DeviceService implements KeylockService12 {
  public KeylockService() {
    super(false);
  }

  /**
   * A real key lock reports where the key is. Here it is always normal.
   */
  public int getKeyPosition() throws JposException {
    return KeylockConst.LOCK_KP_NORM;
  }

  public int getPositionCount() throws JposException {
    return 3;
  }

  public void waitForKeylockChange(int keyPosition, int timeout) throws JposException {
    throw unsupported();
  }
}
