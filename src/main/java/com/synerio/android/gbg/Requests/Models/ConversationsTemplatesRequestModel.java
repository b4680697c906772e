/*
 * Carries a category, template text and locale for a templates request in private fields with no
 * getters.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.ConversationTemplateModel;

public class ConversationsTemplatesRequestModel {
    /**
     * The capitalised names Category and Template would become the JSON keys if a reflective
     * serializer such as Gson wrote this object, while locale stays lowercase.
     */
    private ConversationTemplateModel.CategoryEnum Category;
    private String Template;
    private ConversationTemplateModel.LocaleEnum locale;

    public ConversationsTemplatesRequestModel(final ConversationTemplateModel.CategoryEnum Category,
                                              final String Template,
                                              final ConversationTemplateModel.LocaleEnum locale) {
        this.Category = Category;
        this.Template = Template;
        this.locale = locale;
    }


}
