/*
 * Declares the asynchronous data contract for a help listing: one call loads help items across
 * categories, sections and labels, the other loads the articles of one section filtered by labels.
 */
package zendesk.support.guide;

import com.zendesk.service.ZendeskCallback;

import java.util.List;

import zendesk.support.ArticleItem;
import zendesk.support.HelpItem;
import zendesk.support.SectionItem;

public interface HelpMvp {
    /**
     * Both methods return void and hand their list results to the callback argument.
     */
    interface Model {
        void getArticles(List<Long> categoryIds, List<Long> sectionIds, String[] labelNames, ZendeskCallback<List<HelpItem>> callback);

        void getArticlesForSection(SectionItem sectionItem, String[] labelNames, ZendeskCallback<List<ArticleItem>> callback);
    }
}
