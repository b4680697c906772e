// Stand-in for zendesk.support.HelpItem of the Zendesk Support SDK help centre (not served by the registry).
package zendesk.support;

public interface HelpItem {
}
