// Stand-in for the IM server's ViewService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.BaseITO;
import com.renrevia.im.ito.RepositoryITO;
import com.renrevia.im.ito.RepositoryKeyITO;
import com.renrevia.im.ito.UserITO;
import com.renrevia.im.ito.UserKeyITO;
import com.renrevia.im.ito.ViewDataITO;
import com.renrevia.im.ito.ViewITO;
import com.renrevia.im.ito.ViewKeyITO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewService
{
	private static final String VIEW_CHILDREN = "view.child";

	public ViewITO getViewByReferenceKey(String referenceKey)
	{
		return view(referenceKey);
	}

	public ViewDataITO getViewDataByReferenceKey(String referenceKey)
	{
		return view(referenceKey);
	}

	public ViewKeyITO getViewKeyByReferenceKey(String referenceKey)
	{
		return view(referenceKey);
	}

	public boolean deleteView(ViewKeyITO view)
	{
		return IMStore.delete(ViewITO.class, view(view).getRecordId());
	}

	public List<ViewITO> getViewsForParentView(String parentViewReferenceKey, int limit)
	{
		List<ViewITO> rv = new ArrayList<ViewITO>();
		for (String viewId : IMStore.linked(VIEW_CHILDREN, view(parentViewReferenceKey).getRecordId()))
		{
			rv.add(IMStore.byId(ViewITO.class, viewId));
		}
		return IMStore.limit(rv, limit);
	}

	public List<ViewDataITO> getViewDatasForParentView(String parentViewReferenceKey, int limit)
	{
		return new ArrayList<ViewDataITO>(getViewsForParentView(parentViewReferenceKey, limit));
	}

	public List<ViewKeyITO> getViewKeysForParentView(String parentViewReferenceKey, int limit)
	{
		return new ArrayList<ViewKeyITO>(getViewsForParentView(parentViewReferenceKey, limit));
	}

	public List<ViewITO> getViewsForUser(UserKeyITO user, int limit)
	{
		String userId = UserService.user(user).getRecordId();
		List<ViewITO> rv = new ArrayList<ViewITO>();
		for (ViewITO view : IMStore.list(ViewITO.class))
		{
			if (IMStore.linked(UserService.VIEW_USERS, view.getRecordId()).contains(userId))
			{
				rv.add(view);
			}
		}
		return IMStore.limit(rv, limit);
	}

	public List<ViewDataITO> getViewDatasForUser(UserKeyITO user, int limit)
	{
		return new ArrayList<ViewDataITO>(getViewsForUser(user, limit));
	}

	public List<ViewKeyITO> getViewKeysForUser(UserKeyITO user, int limit)
	{
		return new ArrayList<ViewKeyITO>(getViewsForUser(user, limit));
	}

	public List<ViewITO> getViewsForRepository(String repositoryReferenceKey, int limit)
	{
		List<ViewITO> rv = new ArrayList<ViewITO>();
		for (ViewITO view : IMStore.list(ViewITO.class))
		{
			if (repositoryReferenceKey.equals(view.getRepositoryReferenceKey()))
			{
				rv.add(view);
			}
		}
		return IMStore.limit(rv, limit);
	}

	public List<ViewDataITO> getViewDatasForRepository(String repositoryReferenceKey, int limit)
	{
		return new ArrayList<ViewDataITO>(getViewsForRepository(repositoryReferenceKey, limit));
	}

	public List<ViewKeyITO> getViewKeysForRepository(String repositoryReferenceKey, int limit)
	{
		return new ArrayList<ViewKeyITO>(getViewsForRepository(repositoryReferenceKey, limit));
	}

	public boolean addUsersToView(ViewKeyITO view, List<UserITO> users)
	{
		return UserService.link(UserService.VIEW_USERS, view(view).getRecordId(), users);
	}

	public boolean removeUsersFromView(ViewKeyITO view, List<UserKeyITO> users)
	{
		return UserService.unlink(UserService.VIEW_USERS, view(view).getRecordId(), users);
	}

	public boolean addViewsToParent(ViewKeyITO parentView, List<ViewITO> views)
	{
		String parentId = view(parentView).getRecordId();
		boolean changed = false;
		for (ViewITO view : views)
		{
			String viewId = stored(view).getRecordId();
			changed |= !IMStore.linked(VIEW_CHILDREN, parentId).contains(viewId);
			IMStore.link(VIEW_CHILDREN, parentId, viewId);
		}
		return changed;
	}

	public boolean addViewsToRepository(RepositoryKeyITO repository, List<ViewITO> views)
	{
		String repositoryReferenceKey = repository.getReferenceKey();
		if (repositoryReferenceKey == null)
		{
			RepositoryITO stored = IMStore.find(RepositoryITO.class, repository);
			if (stored == null)
			{
				throw new IllegalArgumentException("repository.not.found");
			}
			repositoryReferenceKey = stored.getReferenceKey();
		}
		boolean changed = false;
		for (ViewITO view : views)
		{
			ViewITO stored = stored(view);
			changed |= !repositoryReferenceKey.equals(stored.getRepositoryReferenceKey());
			stored.setRepositoryReferenceKey(repositoryReferenceKey);
		}
		return changed;
	}

	public boolean addViewToRepository(RepositoryKeyITO repository, ViewITO view)
	{
		return addViewsToRepository(repository, Collections.singletonList(view));
	}

	public boolean removeViewsFromParent(ViewKeyITO parentView, List<ViewKeyITO> views)
	{
		String parentId = view(parentView).getRecordId();
		boolean changed = false;
		for (ViewKeyITO view : views)
		{
			changed |= IMStore.unlink(VIEW_CHILDREN, parentId, view(view).getRecordId());
		}
		return changed;
	}

	static ViewITO view(BaseITO key)
	{
		return found(IMStore.find(ViewITO.class, key));
	}

	static ViewITO view(String referenceKey)
	{
		return found(IMStore.byReferenceKey(ViewITO.class, referenceKey));
	}

	/**
	 * The stored view a caller names, or the caller's view stored as a new one.
	 */
	private static ViewITO stored(ViewITO view)
	{
		ViewITO stored = IMStore.find(ViewITO.class, view);
		return stored != null ? stored : IMStore.save(ViewITO.class, view);
	}

	private static ViewITO found(ViewITO view)
	{
		if (view == null)
		{
			throw new IllegalArgumentException("view.not.found");
		}
		return view;
	}
}
