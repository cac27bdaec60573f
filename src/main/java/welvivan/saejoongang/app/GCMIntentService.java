/*
 * Empty subclass in the app package; all behavior comes from GCMIntentServiceInheritance.
 */
package welvivan.saejoongang.app;

import com.welvivan.gcm.GCMIntentServiceInheritance;

public class GCMIntentService extends GCMIntentServiceInheritance {

}
