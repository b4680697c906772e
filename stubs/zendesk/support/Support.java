// Stand-in for zendesk.support.Support of the Zendesk Support SDK (not served by the registry).
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    /**
     * Does nothing here, unlike the SDK, which initializes Support.
     */
    public void init(Zendesk zendesk) {
    }
}
