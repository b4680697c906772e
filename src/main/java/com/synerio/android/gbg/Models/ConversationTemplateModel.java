/*
 * Holds one conversation template, made of an integer id, editable text and a category, plus two
 * enums that map categories and locales to Android string resources for display. Each enum
 * constant keeps a resource id. getString resolves one constant through a Context. getAllStrings
 * resolves every constant in declaration order, so index i of the returned array is the label of
 * values()[i].
 */
package com.synerio.android.gbg.Models;

import android.content.Context;

import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.List;

public class ConversationTemplateModel {
	private int 		  	id;
	private String 		  	Template;
	private CategoryEnum  	Category;
	
	public ConversationTemplateModel(int id, String template, CategoryEnum category) {
		this.id 	 	= id;
		this.Template 	= template;
		this.Category 	= category;
	}
	
	/**
	 * Copies all three fields by reference, which is enough because String and enum values are
	 * immutable.
	 */
	public ConversationTemplateModel(ConversationTemplateModel c) {
		this.id 		= c.id;
		this.Category 	= c.Category;
		this.Template 	= c.Template;
	}
	
	public CategoryEnum getCategory() {
		return Category;
	}
	
	public int getId() {
		return id;
	}
	
	public String getTemplate() {
		return Template;
	}
	
	public void setTemplate(String tpl) {
		this.Template = tpl;
	}
	
	public enum CategoryEnum {
		Effort(R.string.categoryEnum_Effort),
		Kindness(R.string.categoryEnum_Kindness),
		Cooperation(R.string.categoryEnum_Cooperation),
		Maturity(R.string.categoryEnum_Maturity);
		
		private final int mResId;
		
		CategoryEnum(int resId) {
		    mResId = resId;
		}
		
		/**
		 * Returns a new array in the same order as values(), so its indexes line up with
		 * getAllStrings.
		 */
		public static CategoryEnum[] getCategories() {
			return new CategoryEnum[] { Effort, Kindness, Cooperation, Maturity };
		}
		
		public static String[] getAllStrings(Context context) {
			List<String> res = new ArrayList<String>();
			for (CategoryEnum n : values()) {
				res.add(context.getString(n.mResId));
			}
			
			return res.toArray( new String[res.size()] );
		}
		
		public String getString(Context context) {
			return context.getString(mResId);
		}
	}
	
	/**
	 * Only en and es exist, and getLocales lists them in declaration order.
	 */
	public enum LocaleEnum {
		en(R.string.localeEnum_en),
		es(R.string.localeEnum_es);
		
		private final int mResId;
		
		LocaleEnum(int resId) {
		    mResId = resId;
		}
		
		public static LocaleEnum[] getLocales() {
			return new LocaleEnum[] { en, es };
		}
		
		public static String[] getAllStrings(Context context) {
			List<String> res = new ArrayList<String>();
			for (LocaleEnum n : values()) {
				res.add(context.getString(n.mResId));
			}
			
			return res.toArray( new String[res.size()] );
		}
		
		public String getString(Context context) {
			return context.getString(mResId);
		}
	}
}
