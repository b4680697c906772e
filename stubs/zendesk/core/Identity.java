// Stand-in for zendesk.core.Identity of the Zendesk Support SDK (not served by the registry).
package zendesk.core;

public interface Identity {
}
