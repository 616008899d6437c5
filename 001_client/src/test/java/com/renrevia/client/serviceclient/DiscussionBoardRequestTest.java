/*
 * Walks a discussion board through create, rename and delete with IQDiscussionBoardRequest and
 * checks that a forum created under it follows the board. The forum is attached using the board
 * key looked up by record id. The rename sends an object holding only the record id and the new
 * name, and after the board is deleted the forum lookup is expected to throw.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.renrevia.client.serviceclient.request.IQDiscussionBoardRequest;
import com.renrevia.im.ito.DBForumITO;
import com.renrevia.im.ito.DiscussionBoardITO;

import java.util.UUID;

import org.junit.Test;

public class DiscussionBoardRequestTest
{
	@Test
	public void boardAndItsForumsAreCreatedRenamedAndDeletedTogether() throws Exception
	{
		String id = UUID.randomUUID().toString();
		IQDiscussionBoardRequest boards = LocalServer.connect().getDiscussionBoardRequest();
		DiscussionBoardITO board = new DiscussionBoardITO();
		board.setReferenceKey("BOARD_" + id);
		board.setName("Support");
		String boardId = boards.createDiscussionBoard(board).getRecordId();
		DBForumITO forum = new DBForumITO();
		forum.setReferenceKey("FORUM_" + id);
		forum.setName("Printers");
		boards.createForum(forum, boards.getDiscussionBoardKeyForID(boardId));

		DiscussionBoardITO renamed = new DiscussionBoardITO();
		renamed.setRecordId(boardId);
		renamed.setName("Help");
		// Only the record id and the name are set, and the forum assert below shows the update
		// leaves the board's forum in place.
		boards.updateDiscussionBoard(renamed);
		assertEquals("Help", boards.getDiscussionBoardDataForID(boardId).getName());
		assertEquals("Printers", boards.getDBForumDataByReferenceKey("FORUM_" + id).getName());

		assertTrue(boards.deleteDiscussionBoard(renamed));
		// LocalServer.connect signs in with throwExceptionOnError set to true, so a missing forum
		// surfaces as IQServiceClientException instead of null.
		assertThrows(IQServiceClientException.class, () -> boards.getDBForumByReferenceKey("FORUM_" + id));
	}
}
