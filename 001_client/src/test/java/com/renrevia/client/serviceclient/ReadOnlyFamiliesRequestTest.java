/*
 * Seeds data forms, repositories, locales and reputation levels directly into IMStore and checks
 * that the matching request families on a LOCAL client read them back. JUnit builds a new instance
 * for every test method, so the instance field gives each test its own 8-character suffix and
 * keeps keys from different tests apart.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrevia.connector.service.IMStore;
import com.renrevia.im.ito.DataFormITO;
import com.renrevia.im.ito.LocaleITO;
import com.renrevia.im.ito.LocaleKeyITO;
import com.renrevia.im.ito.RepositoryITO;
import com.renrevia.im.ito.RepositoryKeyITO;
import com.renrevia.im.ito.ReputationLevelDataITO;
import com.renrevia.im.ito.ReputationLevelITO;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class ReadOnlyFamiliesRequestTest
{
	private final String unique = UUID.randomUUID().toString().substring(0, 8);

	@Test
	public void dataFormIsReadByReferenceKey() throws IQServiceClientException
	{
		DataFormITO dataForm = new DataFormITO();
		dataForm.setReferenceKey("FORM_" + unique);
		dataForm.setName("Survey");
		IMStore.save(DataFormITO.class, dataForm);

		assertEquals("Survey", LocalServer.connect().getDataFormRequest().getDataFormDataByReferenceKey("FORM_" + unique).getName());
	}

	@Test
	public void repositoryIsReadByKeyAndById() throws IQServiceClientException
	{
		RepositoryITO repository = new RepositoryITO();
		repository.setReferenceKey("REPO_" + unique);
		IMStore.save(RepositoryITO.class, repository);
		IQServiceClient client = LocalServer.connect();
		RepositoryKeyITO key = new RepositoryKeyITO();
		key.setReferenceKey("REPO_" + unique);

		// The repository is found by a key that holds only its reference key, and the record id
		// from that lookup is turned back into a key to show that the two lookups agree.
		String recordId = client.getRepositoryRequest().getRepositoryForRepositoryKey(key).getRecordId();
		assertEquals("REPO_" + unique, client.getRepositoryRequest().getRepositoryKeyForID(recordId).getReferenceKey());
	}

	@Test
	public void repositoryLocalesComeFromTheRepositoryAndSystemDefaultFromTheLocales() throws IQServiceClientException
	{
		String english = "en_" + unique;
		String spanish = "es_" + unique;
		// Three locales are saved. Only the English one is flagged as system default, and the
		// Italian one is left out of the repository's list.
		for (String code : Arrays.asList(english, spanish, "it_" + unique))
		{
			LocaleITO locale = new LocaleITO();
			locale.setLocaleCode(code);
			locale.setSystemDefault(code.equals(english));
			IMStore.save(LocaleITO.class, locale);
		}
		RepositoryITO repository = new RepositoryITO();
		repository.setReferenceKey("REPO_" + unique);
		// The repository default is Spanish while the system default is English, so the two
		// asserts below can tell the lookups apart.
		repository.setDefaultLocaleCode(spanish);
		repository.setLocaleCodes(Arrays.asList(english, spanish));
		IMStore.save(RepositoryITO.class, repository);
		IQServiceClient client = LocalServer.connect();

		assertEquals(spanish, client.getLocaleRequest().getRepositoryDefaultLocale("REPO_" + unique).getLocaleCode());
		assertEquals(english, client.getLocaleRequest().getSystemDefaultLocale().getLocaleCode());
		// Only the repository's two codes are expected, not the Italian locale, with Spanish at
		// index 1.
		List<LocaleKeyITO> available = client.getLocaleRequest().availableLocaleListKeyForRepository("REPO_" + unique);
		assertEquals(2, available.size());
		assertEquals(spanish, available.get(1).getLocaleCode());
	}

	@Test
	public void reputationLevelsAreListedAndReadByReferenceKey() throws IQServiceClientException
	{
		ReputationLevelITO level = new ReputationLevelITO();
		level.setReferenceKey("LEVEL_" + unique);
		level.setPoints(250);
		IMStore.save(ReputationLevelITO.class, level);
		IQServiceClient client = LocalServer.connect();

		assertEquals(250, client.getReputationLevelRequest().getReputationLevelDataForReferenceKey("LEVEL_" + unique).getPoints());
		// Other tests share the store, so the level is searched for among all levels instead of
		// being expected at a fixed index.
		boolean listed = false;
		for (ReputationLevelDataITO each : client.getReputationLevelRequest().getAllReputationLevelDataITOObjects())
		{
			// The |= keeps listed true once any record id has matched.
			listed |= each.getRecordId().equals(level.getRecordId());
		}
		assertTrue(listed);
	}
}
