// Stand-in for zendesk.support.ArticleItem of the Zendesk Support SDK help centre (not served by the registry).
package zendesk.support;

public class ArticleItem implements HelpItem {
}
