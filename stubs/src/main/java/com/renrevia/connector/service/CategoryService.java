// Stand-in for the IM server's CategoryService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.CategoryDataITO;
import com.renrevia.im.ito.CategoryITO;
import com.renrevia.im.ito.CategoryKeyITO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryService
{
	// locale copies by "<category record id>:<locale>"; the stored category is the copy in its own locale
	private final Map<String, CategoryITO> translations = new HashMap<String, CategoryITO>();

	public CategoryITO getCategoryForCategoryKey(CategoryKeyITO categoryKey)
	{
		return found(IMStore.find(CategoryITO.class, categoryKey));
	}

	public CategoryDataITO getCategoryDataForCategoryKey(CategoryKeyITO categoryKey)
	{
		return getCategoryForCategoryKey(categoryKey);
	}

	public CategoryITO getCategoryForID(String categoryID)
	{
		return found(IMStore.byId(CategoryITO.class, categoryID));
	}

	public CategoryDataITO getCategoryDataForID(String categoryID)
	{
		return getCategoryForID(categoryID);
	}

	public CategoryKeyITO getCategoryKeyForID(String categoryID)
	{
		return getCategoryForID(categoryID);
	}

	public CategoryITO getCategoryByReferenceKey(String referenceKey)
	{
		return found(IMStore.byReferenceKey(CategoryITO.class, referenceKey));
	}

	public CategoryDataITO getCategoryDataByReferenceKey(String referenceKey)
	{
		return getCategoryByReferenceKey(referenceKey);
	}

	public CategoryKeyITO getCategoryKeyByReferenceKey(String referenceKey)
	{
		return getCategoryByReferenceKey(referenceKey);
	}

	public synchronized boolean deleteCategory(CategoryKeyITO category)
	{
		String recordId = getCategoryForCategoryKey(category).getRecordId();
		translations.keySet().removeIf(key -> key.startsWith(recordId + ":"));
		return IMStore.delete(CategoryITO.class, recordId);
	}

	public List<CategoryITO> categoryITOChildrenForParent(String parentReferenceKey)
	{
		getCategoryByReferenceKey(parentReferenceKey);
		List<CategoryITO> rv = new ArrayList<CategoryITO>();
		for (CategoryITO category : IMStore.list(CategoryITO.class))
		{
			if (parentReferenceKey.equals(category.getParentReferenceKey()))
			{
				rv.add(category);
			}
		}
		return rv;
	}

	public List<CategoryDataITO> categoryDataITOChildrenForParent(String parentReferenceKey)
	{
		return new ArrayList<CategoryDataITO>(categoryITOChildrenForParent(parentReferenceKey));
	}

	public List<CategoryKeyITO> categoryKeyITOChildrenForParent(String parentReferenceKey)
	{
		return new ArrayList<CategoryKeyITO>(categoryITOChildrenForParent(parentReferenceKey));
	}

	public List<CategoryITO> getCategoryListAssignedToView(String viewReferenceKey, int limit)
	{
		List<CategoryITO> rv = new ArrayList<CategoryITO>();
		for (CategoryITO category : IMStore.list(CategoryITO.class))
		{
			if (contains(category.getViewReferenceKeys(), viewReferenceKey))
			{
				rv.add(category);
			}
		}
		return IMStore.limit(rv, limit);
	}

	public List<CategoryDataITO> getCategoryDataListAssignedToView(String viewReferenceKey, int limit)
	{
		return new ArrayList<CategoryDataITO>(getCategoryListAssignedToView(viewReferenceKey, limit));
	}

	public List<CategoryKeyITO> getCategoryKeyListAssignedToView(String viewReferenceKey, int limit)
	{
		return new ArrayList<CategoryKeyITO>(getCategoryListAssignedToView(viewReferenceKey, limit));
	}

	public List<CategoryITO> getRequiredCategoryListForChannel(String channelReferenceKey, int limit)
	{
		List<CategoryITO> rv = new ArrayList<CategoryITO>();
		for (CategoryITO category : IMStore.list(CategoryITO.class))
		{
			if (contains(category.getRequiredChannelReferenceKeys(), channelReferenceKey))
			{
				rv.add(category);
			}
		}
		return IMStore.limit(rv, limit);
	}

	public List<CategoryDataITO> getRequiredCategoryDataListForChannel(String channelReferenceKey, int limit)
	{
		return new ArrayList<CategoryDataITO>(getRequiredCategoryListForChannel(channelReferenceKey, limit));
	}

	public List<CategoryKeyITO> getRequiredCategoryKeyListForChannel(String channelReferenceKey, int limit)
	{
		return new ArrayList<CategoryKeyITO>(getRequiredCategoryListForChannel(channelReferenceKey, limit));
	}

	public List<CategoryITO> getCategoryListForChannel(String channelReferenceKey, int limit)
	{
		List<CategoryITO> rv = new ArrayList<CategoryITO>();
		for (CategoryITO category : IMStore.list(CategoryITO.class))
		{
			if (contains(category.getChannelReferenceKeys(), channelReferenceKey) || contains(category.getRequiredChannelReferenceKeys(), channelReferenceKey))
			{
				rv.add(category);
			}
		}
		return IMStore.limit(rv, limit);
	}

	public List<CategoryDataITO> getCategoryDataListForChannel(String channelReferenceKey, int limit)
	{
		return new ArrayList<CategoryDataITO>(getCategoryListForChannel(channelReferenceKey, limit));
	}

	public List<CategoryKeyITO> getCategoryKeyListForChannel(String channelReferenceKey, int limit)
	{
		return new ArrayList<CategoryKeyITO>(getCategoryListForChannel(channelReferenceKey, limit));
	}

	public synchronized CategoryITO updateCategory(CategoryITO category, String locale)
	{
		CategoryITO stored = getCategoryForCategoryKey(category);
		String localeCode = locale != null ? locale : stored.getLocaleCode();
		category.setRecordId(stored.getRecordId());
		category.setLocaleCode(localeCode);
		if (localeCode == null || localeCode.equals(stored.getLocaleCode()))
		{
			return IMStore.save(CategoryITO.class, category);
		}
		translations.put(stored.getRecordId() + ":" + localeCode, category);
		return category;
	}

	public List<CategoryITO> updateCategories(List<CategoryITO> categories, List<String> locales)
	{
		List<CategoryITO> rv = new ArrayList<CategoryITO>();
		for (int i = 0; i < categories.size(); i++)
		{
			rv.add(updateCategory(categories.get(i), locales != null && i < locales.size() ? locales.get(i) : null));
		}
		return rv;
	}

	public CategoryITO addCategory(CategoryITO category, String locale)
	{
		category.setRecordId(null);
		category.setLocaleCode(locale);
		return IMStore.save(CategoryITO.class, category);
	}

	public synchronized CategoryITO getCategoryByReferenceKeyAndLocale(String categoryRefKey, String locale)
	{
		CategoryITO stored = getCategoryByReferenceKey(categoryRefKey);
		CategoryITO translation = translations.get(stored.getRecordId() + ":" + locale);
		return translation != null ? translation : stored;
	}

	public List<CategoryITO> updateCategories(List<CategoryITO> categories, String locale)
	{
		List<CategoryITO> rv = new ArrayList<CategoryITO>();
		for (CategoryITO category : categories)
		{
			rv.add(updateCategory(category, locale));
		}
		return rv;
	}

	private static boolean contains(List<String> referenceKeys, String referenceKey)
	{
		return referenceKeys != null && referenceKeys.contains(referenceKey);
	}

	private static CategoryITO found(CategoryITO category)
	{
		if (category == null)
		{
			throw new IllegalArgumentException("category.not.found");
		}
		return category;
	}
}
