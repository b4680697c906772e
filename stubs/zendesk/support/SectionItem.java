// Stand-in for zendesk.support.SectionItem of the Zendesk Support SDK help centre (not served by the registry).
package zendesk.support;

public class SectionItem implements HelpItem {
}
