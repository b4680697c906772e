package zendesk.support.guide;

import fa.f_2;

import java.util.List;

import zendesk.support.HelpCenterSettings;
import zendesk.support.SearchArticle;

/**
 * Nothing is returned; each result is passed to the given callback.
 */
public interface HelpCenterMvp$Model {
    void getSettings(f_2<HelpCenterSettings> callback);

    void search(List<Long> categoryIds, List<Long> sectionIds, String query, String[] labelNames, f_2<List<SearchArticle>> callback);
}
