/*
 * Declares the asynchronous data contract for a help-center screen: one call loads the help-center
 * settings, the other searches articles by category, section, query text and labels.
 */
package zendesk.support.guide;

import com.zendesk.service.ZendeskCallback;

import java.util.List;

import zendesk.support.HelpCenterSettings;
import zendesk.support.SearchArticle;

public interface HelpCenterMvp {
    /**
     * Nothing is returned; each result is passed to the given callback.
     */
    interface Model {
        void getSettings(ZendeskCallback<HelpCenterSettings> callback);

        void search(List<Long> categoryIds, List<Long> sectionIds, String query, String[] labelNames, ZendeskCallback<List<SearchArticle>> callback);
    }
}
