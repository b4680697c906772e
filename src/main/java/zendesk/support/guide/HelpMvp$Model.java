package zendesk.support.guide;

import fa.f_2;

import java.util.List;

import zendesk.support.ArticleItem;
import zendesk.support.HelpItem;
import zendesk.support.SectionItem;

/**
 * Both methods return void and hand their list results to the callback argument.
 */
public interface HelpMvp$Model {
    void getArticles(List<Long> categoryIds, List<Long> sectionIds, String[] labelNames, f_2<List<HelpItem>> callback);

    void getArticlesForSection(SectionItem sectionItem, String[] labelNames, f_2<List<ArticleItem>> callback);
}
