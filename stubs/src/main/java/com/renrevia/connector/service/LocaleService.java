// Stand-in for the IM server's LocaleService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.LocaleITO;
import com.renrevia.im.ito.LocaleKeyITO;
import com.renrevia.im.ito.RepositoryITO;

import java.util.ArrayList;
import java.util.List;

public class LocaleService
{
	public LocaleITO getLocaleByLocaleCode(String localeCode)
	{
		for (LocaleITO locale : IMStore.list(LocaleITO.class))
		{
			if (locale.getLocaleCode() != null && locale.getLocaleCode().equals(localeCode))
			{
				return locale;
			}
		}
		throw new IllegalArgumentException("locale.not.found");
	}

	public LocaleKeyITO getLocaleKeyByLocaleCode(String localeCode)
	{
		return getLocaleByLocaleCode(localeCode);
	}

	public LocaleITO getSystemDefaultLocale()
	{
		for (LocaleITO locale : IMStore.list(LocaleITO.class))
		{
			if (locale.isSystemDefault())
			{
				return locale;
			}
		}
		throw new IllegalArgumentException("locale.not.found");
	}

	public LocaleITO getRepositoryDefaultLocale(String repositoryReferenceKey)
	{
		return getLocaleByLocaleCode(new RepositoryService().getRepositoryByReferenceKey(repositoryReferenceKey).getDefaultLocaleCode());
	}

	public List<LocaleITO> availableLocaleListForRepository(String repositoryReferenceKey)
	{
		RepositoryITO repository = new RepositoryService().getRepositoryByReferenceKey(repositoryReferenceKey);
		List<LocaleITO> rv = new ArrayList<LocaleITO>();
		for (LocaleITO locale : IMStore.list(LocaleITO.class))
		{
			if (repository.getLocaleCodes() != null && repository.getLocaleCodes().contains(locale.getLocaleCode()))
			{
				rv.add(locale);
			}
		}
		return rv;
	}

	public List<LocaleKeyITO> availableLocaleListKeyForRepository(String repositoryReferenceKey)
	{
		return new ArrayList<LocaleKeyITO>(availableLocaleListForRepository(repositoryReferenceKey));
	}
}
