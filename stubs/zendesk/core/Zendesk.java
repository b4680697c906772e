// Stand-in for zendesk.core.Zendesk of the Zendesk Support SDK (not served by the registry): it keeps the
// identity given to setIdentity.
package zendesk.core;

import android.content.Context;

public enum Zendesk {
    INSTANCE;

    private Identity identity;

    /**
     * Does nothing here, unlike the SDK, which initializes itself from these arguments.
     */
    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }
}
