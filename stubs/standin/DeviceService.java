// Stand-in for a vendor's JavaPOS device service: no point-of-sale hardware here.
// Common base that keeps the device's state: open, claimed, enabled, CheckHealthText.
package standin;

import jpos.JposConst;
import jpos.JposException;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

public abstract class DeviceService implements BaseService, JposServiceInstance {
  private static final String[] CHECK_HEALTH_LEVELS = {"Internal", "External", "Interactive"};

  private final boolean exclusive;
  private String logicalName;
  private boolean open;
  private boolean claimed;
  private boolean enabled;
  private String checkHealthText = "";

  // exclusive: the device must be claimed before it is enabled; otherwise it refuses claim
  protected DeviceService(boolean exclusive) {
    this.exclusive = exclusive;
  }

  protected JposException unsupported() {
    return new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported by the stand-in " + logicalName);
  }

  public void open(String logicalName, EventCallbacks callbacks) throws JposException {
    this.logicalName = logicalName;
    open = true;
  }

  public void claim(int timeout) throws JposException {
    if (!exclusive) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL, logicalName + " does not support claim");
    }
    claimed = true;
  }

  public void release() throws JposException {
    enabled = false;
    claimed = false;
  }

  public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
    if (deviceEnabled && exclusive && !claimed) {
      throw new JposException(JposConst.JPOS_E_NOTCLAIMED, logicalName + " is not claimed");
    }
    enabled = deviceEnabled;
  }

  public void checkHealth(int level) throws JposException {
    if (!enabled) {
      throw new JposException(JposConst.JPOS_E_DISABLED, logicalName + " is not enabled");
    }
    if (level < JposConst.JPOS_CH_INTERNAL || level > JposConst.JPOS_CH_INTERACTIVE) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal CheckHealth level " + level);
    }
    // This stub only records the text for the requested level; a JavaPOS service actually runs the
    // health test, and the interactive level involves the operator.
    checkHealthText = CHECK_HEALTH_LEVELS[level - 1] + " HCheck: Complete";
  }

  public void close() throws JposException {
    enabled = false;
    claimed = false;
    open = false;
  }

  public void deleteInstance() throws JposException {
  }

  public String getCheckHealthText() throws JposException {
    return checkHealthText;
  }

  public boolean getClaimed() throws JposException {
    return claimed;
  }

  public boolean getDeviceEnabled() throws JposException {
    return enabled;
  }

  public String getDeviceServiceDescription() throws JposException {
    return "Stand-in service for " + logicalName;
  }

  public int getDeviceServiceVersion() throws JposException {
    return 1002000;
  }

  public boolean getFreezeEvents() throws JposException {
    return false;
  }

  /**
   * Always throws JPOS_E_ILLEGAL in this stub, whereas JavaPOS services set the FreezeEvents
   * property so events are held or delivered.
   */
  public void setFreezeEvents(boolean freezeEvents) throws JposException {
    throw unsupported();
  }

  public String getPhysicalDeviceDescription() throws JposException {
    return getDeviceServiceDescription();
  }

  public String getPhysicalDeviceName() throws JposException {
    return logicalName;
  }

  public int getState() throws JposException {
    return open ? JposConst.JPOS_S_IDLE : JposConst.JPOS_S_CLOSED;
  }

  public void directIO(int command, int[] data, Object object) throws JposException {
    throw unsupported();
  }
}
