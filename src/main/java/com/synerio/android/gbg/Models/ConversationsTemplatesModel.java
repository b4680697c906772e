/*
 * Keeps conversation templates in one list per locale and finds a template by id within the list
 * for a given locale.
 */
package com.synerio.android.gbg.Models;

import com.synerio.android.gbg.Models.ConversationTemplateModel.LocaleEnum;

import java.util.ArrayList;

public class ConversationsTemplatesModel {
	public ArrayList<ConversationTemplateModel> en;
	public ArrayList<ConversationTemplateModel> es;
	
	public ArrayList<ConversationTemplateModel> getByLocale(LocaleEnum locale) {
		// Any locale other than en, including null, falls through to the es list.
		if (locale == LocaleEnum.en) return en;
		return es;
	}
	
	public ConversationTemplateModel getConversationTemplate(int templateId, LocaleEnum locale) {
		ArrayList<ConversationTemplateModel> templates = getByLocale(locale);
		
		for (ConversationTemplateModel template: templates) {
			if (template.getId() == templateId) return template;
		}
		
		// Returns null when no template in that locale's list has the id; if that list is null,
		// the loop throws instead.
		return null;
	}
}
