// Stand-in for a vendor's JavaPOS service factory: no point-of-sale hardware here.
// It creates the service class that a stubs/jpos.xml entry names.
package standin;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public class ServiceFactory implements JposServiceInstanceFactory {
  public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
    String serviceClass = (String) entry.getPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME);
    try {
      return (JposServiceInstance) Class.forName(serviceClass).newInstance();
    } catch (Exception e) {
      throw new JposException(JposConst.JPOS_E_NOSERVICE,
          "Could not create service " + serviceClass + " for " + logicalName, e);
    }
  }
}
