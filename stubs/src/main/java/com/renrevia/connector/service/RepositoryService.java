// Stand-in for the IM server's RepositoryService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.RepositoryDataITO;
import com.renrevia.im.ito.RepositoryITO;
import com.renrevia.im.ito.RepositoryKeyITO;

public class RepositoryService
{
	public RepositoryITO getRepositoryForRepositoryKey(RepositoryKeyITO repositoryKey)
	{
		return found(IMStore.find(RepositoryITO.class, repositoryKey));
	}

	public RepositoryDataITO getRepositoryDataForRepositoryKey(RepositoryKeyITO repositoryKey)
	{
		return getRepositoryForRepositoryKey(repositoryKey);
	}

	public RepositoryITO getRepositoryForID(String repositoryID)
	{
		return found(IMStore.byId(RepositoryITO.class, repositoryID));
	}

	public RepositoryDataITO getRepositoryDataForID(String repositoryID)
	{
		return getRepositoryForID(repositoryID);
	}

	public RepositoryKeyITO getRepositoryKeyForID(String repositoryID)
	{
		return getRepositoryForID(repositoryID);
	}

	public RepositoryITO getRepositoryByReferenceKey(String referenceKey)
	{
		return found(IMStore.byReferenceKey(RepositoryITO.class, referenceKey));
	}

	public RepositoryDataITO getRepositoryDataByReferenceKey(String referenceKey)
	{
		return getRepositoryByReferenceKey(referenceKey);
	}

	public RepositoryKeyITO getRepositoryKeyByReferenceKey(String referenceKey)
	{
		return getRepositoryByReferenceKey(referenceKey);
	}

	private static RepositoryITO found(RepositoryITO repository)
	{
		if (repository == null)
		{
			throw new IllegalArgumentException("repository.not.found");
		}
		return repository;
	}
}
