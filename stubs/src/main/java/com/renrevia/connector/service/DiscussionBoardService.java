// Stand-in for the IM server's DiscussionBoardService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.DBForumDataITO;
import com.renrevia.im.ito.DBForumITO;
import com.renrevia.im.ito.DBForumKeyITO;
import com.renrevia.im.ito.DiscussionBoardDataITO;
import com.renrevia.im.ito.DiscussionBoardITO;
import com.renrevia.im.ito.DiscussionBoardKeyITO;

public class DiscussionBoardService
{
	private static final String BOARD_FORUMS = "discussionboard.forum";

	public DiscussionBoardITO getDiscussionBoardForDiscussionBoardKey(DiscussionBoardKeyITO discussionboardKey)
	{
		return found(IMStore.find(DiscussionBoardITO.class, discussionboardKey));
	}

	public DiscussionBoardDataITO getDiscussionBoardDataForDiscussionBoardKey(DiscussionBoardKeyITO discussionboardKey)
	{
		return getDiscussionBoardForDiscussionBoardKey(discussionboardKey);
	}

	public DiscussionBoardITO getDiscussionBoardForID(String discussionboardID)
	{
		return found(IMStore.byId(DiscussionBoardITO.class, discussionboardID));
	}

	public DiscussionBoardDataITO getDiscussionBoardDataForID(String discussionboardID)
	{
		return getDiscussionBoardForID(discussionboardID);
	}

	public DiscussionBoardKeyITO getDiscussionBoardKeyForID(String discussionboardID)
	{
		return getDiscussionBoardForID(discussionboardID);
	}

	public DiscussionBoardITO getDiscussionBoardByReferenceKey(String referenceKey)
	{
		return found(IMStore.byReferenceKey(DiscussionBoardITO.class, referenceKey));
	}

	public DiscussionBoardDataITO getDiscussionBoardDataByReferenceKey(String referenceKey)
	{
		return getDiscussionBoardByReferenceKey(referenceKey);
	}

	public DiscussionBoardKeyITO getDiscussionBoardKeyByReferenceKey(String referenceKey)
	{
		return getDiscussionBoardByReferenceKey(referenceKey);
	}

	public boolean deleteDiscussionBoard(DiscussionBoardKeyITO discussionboard)
	{
		String boardId = getDiscussionBoardForDiscussionBoardKey(discussionboard).getRecordId();
		for (String forumId : IMStore.linked(BOARD_FORUMS, boardId))
		{
			IMStore.delete(DBForumITO.class, forumId);
		}
		return IMStore.delete(DiscussionBoardITO.class, boardId);
	}

	public DiscussionBoardITO createDiscussionBoard(DiscussionBoardITO discussionBoard)
	{
		return IMStore.save(DiscussionBoardITO.class, discussionBoard);
	}

	public DiscussionBoardITO updateDiscussionBoard(DiscussionBoardITO discussionBoard)
	{
		discussionBoard.setRecordId(getDiscussionBoardForDiscussionBoardKey(discussionBoard).getRecordId());
		return IMStore.save(DiscussionBoardITO.class, discussionBoard);
	}

	public DBForumITO getDBForumByReferenceKey(String referenceKey)
	{
		return found(IMStore.byReferenceKey(DBForumITO.class, referenceKey));
	}

	public DBForumDataITO getDBForumDataByReferenceKey(String referenceKey)
	{
		return getDBForumByReferenceKey(referenceKey);
	}

	public DBForumKeyITO getDBForumKeyByReferenceKey(String referenceKey)
	{
		return getDBForumByReferenceKey(referenceKey);
	}

	public DBForumITO createForum(DBForumITO forum, DiscussionBoardKeyITO discussionBoard)
	{
		String boardId = getDiscussionBoardForDiscussionBoardKey(discussionBoard).getRecordId();
		IMStore.save(DBForumITO.class, forum);
		IMStore.link(BOARD_FORUMS, boardId, forum.getRecordId());
		return forum;
	}

	public DBForumITO updateForum(DBForumITO forum)
	{
		forum.setRecordId(found(IMStore.find(DBForumITO.class, forum)).getRecordId());
		return IMStore.save(DBForumITO.class, forum);
	}

	public boolean deleteForum(DBForumKeyITO forum)
	{
		return IMStore.delete(DBForumITO.class, found(IMStore.find(DBForumITO.class, forum)).getRecordId());
	}

	private static DiscussionBoardITO found(DiscussionBoardITO discussionBoard)
	{
		if (discussionBoard == null)
		{
			throw new IllegalArgumentException("discussionboard.not.found");
		}
		return discussionBoard;
	}

	private static DBForumITO found(DBForumITO forum)
	{
		if (forum == null)
		{
			throw new IllegalArgumentException("dbforum.not.found");
		}
		return forum;
	}
}
