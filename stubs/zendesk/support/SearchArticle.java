// Stand-in for zendesk.support.SearchArticle of the Zendesk Support SDK help centre (not served by the registry).
package zendesk.support;

public class SearchArticle {
}
