package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.ito.DBForumDataITO;
import com.renrevia.im.ito.DBForumITO;
import com.renrevia.im.ito.DBForumKeyITO;
import com.renrevia.im.ito.DiscussionBoardDataITO;
import com.renrevia.im.ito.DiscussionBoardITO;
import com.renrevia.im.ito.DiscussionBoardKeyITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the helper class used by the client to make request to the backend
 * DiscussionBoardService.
 */
public class DiscussionBoardRequestHelper
{

  /**
   * This request is used to get a DiscussionBoard based on its key.
   *
   * @param client The client class that is responsible for making the request
   * @param discussionboardKey of the DiscussionBoard that is being requested.
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A response containing an DiscussionBoardITO or null.
  */
  public static IQResponseITO<DiscussionBoardITO> getDiscussionBoardForDiscussionBoardKey(BaseServiceClient client,
      DiscussionBoardKeyITO discussionboardKey
        )
  throws IQServiceClientException
  {
    IQResponseITO<DiscussionBoardITO> rv = null;
    // Only a valid client sends the request. Otherwise no call reaches DiscussionBoardService, and
    // the caller gets a locally built response instead. Every method in this class follows the
    // same pattern.
    if(client.isValid())
    {

      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

      // The type name is passed as a string next to the value. This is the only type information
      // given for the argument, so it still describes the argument when discussionboardKey is
      // null.
      parameters.add(new IQRequestParameter(discussionboardKey,"DiscussionBoardKeyITO"));
      // The service and operation names are plain strings and are only checked at run time. In
      // every method here, the operation name matches the helper method's own name, so renaming
      // one without the other breaks the call silently.
      rv = client.processClientRequest("DiscussionBoardService", "getDiscussionBoardForDiscussionBoardKey", parameters);

    }else{
      // The response is built here so the caller receives a response object even on the invalid
      // path. Its payload is never set in this branch, and only the client's own errors and
      // warnings are copied in, so callers should check the errors before reading the value.
      rv = new IQResponseITOImpl<DiscussionBoardITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This request is used to get a DiscussionBoard's data portion based on its key.
   *
   * @param client The client class that is responsible for making the request
   * @param discussionboardKey of the DiscussionBoard that is being requested.
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A response containing an DiscussionBoardDataITO or null.
  */
  public static IQResponseITO<DiscussionBoardDataITO> getDiscussionBoardDataForDiscussionBoardKey(BaseServiceClient client,
      DiscussionBoardKeyITO discussionboardKey
    )
  throws IQServiceClientException
  {
    IQResponseITO<DiscussionBoardDataITO> rv = null;
    // This uses the same validity gate as getDiscussionBoardForDiscussionBoardKey. Only the
    // operation name and the DiscussionBoardDataITO result type differ.
    if(client.isValid())
    {

      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

      parameters.add(new IQRequestParameter(discussionboardKey,"DiscussionBoardKeyITO"));
      rv = client.processClientRequest("DiscussionBoardService", "getDiscussionBoardDataForDiscussionBoardKey", parameters);
    }else{
      rv = new IQResponseITOImpl<DiscussionBoardDataITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This request is used to get a DiscussionBoard based on its String ID.
   * see {@link #getDiscussionBoardForDiscussionBoardKey}
  */
  public static IQResponseITO<DiscussionBoardITO> getDiscussionBoardForID(BaseServiceClient client,
        String discussionboardID
        )
    throws IQServiceClientException
  {
    IQResponseITO<DiscussionBoardITO> rv = null;
    // This looks up a board by its String ID, sending the same single-argument shape as the key
    // lookups.
    if(client.isValid())
    {


      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      // The ID is labelled "String", the same label the reference-key lookups use. Only the
      // operation name tells the service which kind of string this is, so the operation string
      // must be kept accurate.
      parameters.add(new IQRequestParameter(discussionboardID,"String"));

      rv = client.processClientRequest("DiscussionBoardService", "getDiscussionBoardForID", parameters);
    }else{
      rv = new IQResponseITOImpl<DiscussionBoardITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This request is used to get a DiscussionBoard's data portion based on its String ID.
   * see {@link #getDiscussionBoardDataForDiscussionBoardKey}
  */
  public static IQResponseITO<DiscussionBoardDataITO> getDiscussionBoardDataForID(BaseServiceClient client,
        String discussionboardID
        )
    throws IQServiceClientException
  {
    IQResponseITO<DiscussionBoardDataITO> rv = null;
    if(client.isValid())
    {


      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      parameters.add(new IQRequestParameter(discussionboardID,"String"));

      rv = client.processClientRequest("DiscussionBoardService", "getDiscussionBoardDataForID", parameters);
    }else{
      rv = new IQResponseITOImpl<DiscussionBoardDataITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This request is used to get the DiscussionBoard key for a String ID.
  */
  public static IQResponseITO<DiscussionBoardKeyITO> getDiscussionBoardKeyForID(BaseServiceClient client,
        String discussionboardID
        )
    throws IQServiceClientException
  {
    IQResponseITO<DiscussionBoardKeyITO> rv = null;
    // This resolves an ID to a DiscussionBoardKeyITO without fetching the board or its data.
    if(client.isValid())
    {


      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      parameters.add(new IQRequestParameter(discussionboardID,"String"));
      rv = client.processClientRequest("DiscussionBoardService", "getDiscussionBoardKeyForID", parameters);
    }else{
      rv = new IQResponseITOImpl<DiscussionBoardKeyITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }

  /**
   * This request takes the reference key and returns the discussionboard
  */
  public static IQResponseITO<DiscussionBoardITO> getDiscussionBoardByReferenceKey(BaseServiceClient client,
        String referenceKey
        )
    throws IQServiceClientException
  {
    IQResponseITO<DiscussionBoardITO> rv = null;
    // The reference key is sent as a plain String, with no key object built around it on this
    // side.
    if(client.isValid())
    {


      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      parameters.add(new IQRequestParameter(referenceKey,"String"));

      rv = client.processClientRequest("DiscussionBoardService", "getDiscussionBoardByReferenceKey", parameters);
    }else{
      rv = new IQResponseITOImpl<DiscussionBoardITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This request takes the reference key and returns the discussionboard data
  */
  public static IQResponseITO<DiscussionBoardDataITO> getDiscussionBoardDataByReferenceKey(BaseServiceClient client,
        String referenceKey
        )
    throws IQServiceClientException
  {
    IQResponseITO<DiscussionBoardDataITO> rv = null;
    // This is the data-only counterpart of getDiscussionBoardByReferenceKey. It sends the same
    // argument to a different operation.
    if(client.isValid())
    {


      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      parameters.add(new IQRequestParameter(referenceKey,"String"));

      rv = client.processClientRequest("DiscussionBoardService", "getDiscussionBoardDataByReferenceKey", parameters);
    }else{
      rv = new IQResponseITOImpl<DiscussionBoardDataITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This request takes the reference key and returns the discussionboard key
  */
  public static IQResponseITO<DiscussionBoardKeyITO> getDiscussionBoardKeyByReferenceKey(BaseServiceClient client,
        String referenceKey
        )
    throws IQServiceClientException
  {
    IQResponseITO<DiscussionBoardKeyITO> rv = null;
    // This resolves a reference key to a board key. The result can be passed to the key-based
    // methods above or to deleteDiscussionBoard.
    if(client.isValid())
    {


      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      parameters.add(new IQRequestParameter(referenceKey,"String"));

      rv = client.processClientRequest("DiscussionBoardService", "getDiscussionBoardKeyByReferenceKey", parameters);
    }else{
      rv = new IQResponseITOImpl<DiscussionBoardKeyITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This method is used to delete DiscussionBoards.
   *
   * @param client The client class that is responsible for making the request to the server
   * @param discussionboard a discussionboardKey that identifies which DiscussionBoard is to be deleted.
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A response with the result of the delete and any errors or warnings.
  */
  public static IQResponseITO<Boolean> deleteDiscussionBoard(BaseServiceClient client,
        DiscussionBoardKeyITO discussionboard
        )
    throws IQServiceClientException
  {
    IQResponseITO<Boolean> rv = null;
    // The Boolean result is only filled in by the service call. On an invalid client it stays
    // unset, so callers should look at the errors first.
    if(client.isValid())
    {

      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      parameters.add(new IQRequestParameter(discussionboard,"DiscussionBoardKeyITO"));

      rv = client.processClientRequest("DiscussionBoardService", "deleteDiscussionBoard", parameters);
    }else{
      rv = new IQResponseITOImpl<Boolean>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This method is used to create a new DiscussionBoard.
   *
   * @param client The client class that is responsible for making the request to the server
   * @param discussionBoard a DiscussionBoardITO that contains all the discussionboard informaion.
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A DiscussionBoardITO that contains all the discussionboard informaion
   * see {@link #updateDiscussionBoard(BaseServiceClient, DiscussionBoardITO)}
  */
  public static IQResponseITO<DiscussionBoardITO> createDiscussionBoard(BaseServiceClient client,
        DiscussionBoardITO discussionBoard
        )
    throws IQServiceClientException
  {
    IQResponseITO<DiscussionBoardITO> rv = null;
    // Create and update send the same single DiscussionBoardITO argument. Only the operation name
    // at the call below separates them.
    if(client.isValid())
    {

      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      // The whole board object is sent, not just its key, because the service needs the board's
      // contents to create it.
      parameters.add(new IQRequestParameter(discussionBoard,"DiscussionBoardITO"));

      rv = client.processClientRequest("DiscussionBoardService", "createDiscussionBoard", parameters);
    }else{
      rv = new IQResponseITOImpl<DiscussionBoardITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This method is used to update an existing DiscussionBoard.
   *
   * @param client The client class that is responsible for making the request to the server
   * @param discussionBoard A DiscussionBoardITO that contains all the discussionboard data that will be updated.
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A DiscussionBoardITO that contains all the discussionboard informaion
  */
  public static IQResponseITO<DiscussionBoardITO> updateDiscussionBoard(BaseServiceClient client,
        DiscussionBoardITO discussionBoard
        )
    throws IQServiceClientException
  {
    IQResponseITO<DiscussionBoardITO> rv = null;
    // This is the same gate and argument as createDiscussionBoard. Here the operation name is
    // "updateDiscussionBoard".
    if(client.isValid())
    {

      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      parameters.add(new IQRequestParameter(discussionBoard,"DiscussionBoardITO"));

      rv = client.processClientRequest("DiscussionBoardService", "updateDiscussionBoard", parameters);
    }else{
      rv = new IQResponseITOImpl<DiscussionBoardITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This request is used to get a Forum based on its reference key.
   *
   * @param client The client class that is responsible for making the request
   * @param referenceKey of the Forum that is being requested.
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A response containing an DBForumITO or null.
  */
  public static IQResponseITO<DBForumITO> getDBForumByReferenceKey(BaseServiceClient client,
        String referenceKey
        )
    throws IQServiceClientException
  {
    IQResponseITO<DBForumITO> rv = null;
    // Forum requests also go to DiscussionBoardService; there is no separate forum service name in
    // this class.
    if(client.isValid())
    {


      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      parameters.add(new IQRequestParameter(referenceKey,"String"));

      rv = client.processClientRequest("DiscussionBoardService", "getDBForumByReferenceKey", parameters);
    }else{
      rv = new IQResponseITOImpl<DBForumITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This request is used to get the DBForum data from the reference key
   *
   * @param client The client class that is responsible for making the request
   * @param referenceKey of the Forum that is being requested.
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A response containing an DBForumDataITO or null.
  */
  public static IQResponseITO<DBForumDataITO> getDBForumDataByReferenceKey(BaseServiceClient client,
        String referenceKey
        )
    throws IQServiceClientException
  {
    IQResponseITO<DBForumDataITO> rv = null;
    // This is the data-only forum lookup. It sends the same reference-key argument as
    // getDBForumByReferenceKey.
    if(client.isValid())
    {


      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      parameters.add(new IQRequestParameter(referenceKey,"String"));

      rv = client.processClientRequest("DiscussionBoardService", "getDBForumDataByReferenceKey", parameters);
    }else{
      rv = new IQResponseITOImpl<DBForumDataITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This request is used to get a Forum's Key from the reference key.
   *
   * @param client The client class that is responsible for making the request
   * @param referenceKey of the Forum that is being requested.
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A response containing an DBForumKeyITO or null.
  */
  public static IQResponseITO<DBForumKeyITO> getDBForumKeyByReferenceKey(BaseServiceClient client,
      String referenceKey
        )
  throws IQServiceClientException
  {
    IQResponseITO<DBForumKeyITO> rv = null;
    // This resolves a forum reference key to a DBForumKeyITO. That key is what deleteForum
    // expects.
    if(client.isValid())
    {

      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

      parameters.add(new IQRequestParameter(referenceKey,"String"));

      rv = client.processClientRequest("DiscussionBoardService", "getDBForumKeyByReferenceKey", parameters);
    }else{
      rv = new IQResponseITOImpl<DBForumKeyITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This method is used to create a new Forum in a discussion board.
   *
   * @param client The client class that is responsible for making the request to the server
   * @param forum a DBForumITO that contains the forum informaion.
   * @param discussionBoard The key to the discussion board that the forum is to be added to.
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A DBForumITO that contains all the forum informaion
   * see {@link #updateForum(BaseServiceClient, DBForumITO)}
  */
  public static IQResponseITO<DBForumITO> createForum(BaseServiceClient client,
        DBForumITO forum,
        DiscussionBoardKeyITO discussionBoard
        )
    throws IQServiceClientException
  {
    IQResponseITO<DBForumITO> rv = null;
    // createForum is the only method here that sends two arguments.
    if(client.isValid())
    {

      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      // The forum goes first and the parent board key second. They are handed to
      // processClientRequest in the order they are added, so keep this order in step with the
      // service operation.
      parameters.add(new IQRequestParameter(forum,"DBForumITO"));
      // The board key tells the service where the new forum belongs. A null key is still sent with
      // its "DiscussionBoardKeyITO" label.
      parameters.add(new IQRequestParameter(discussionBoard,"DiscussionBoardKeyITO"));

      rv = client.processClientRequest("DiscussionBoardService", "createForum", parameters);
    }else{
      rv = new IQResponseITOImpl<DBForumITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This method is used to update an existing Forum.
   *
   * @param client The client class that is responsible for making the request to the server
   * @param forum a DBForumITO that contains all the forum data.
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A DBForumITO that contains all the forum data
  */
  public static IQResponseITO<DBForumITO> updateForum(BaseServiceClient client,
        DBForumITO forum
        )
    throws IQServiceClientException
  {
    IQResponseITO<DBForumITO> rv = null;
    // Unlike createForum, the update sends no board key, only the forum object.
    if(client.isValid())
    {

      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      parameters.add(new IQRequestParameter(forum,"DBForumITO"));

      rv = client.processClientRequest("DiscussionBoardService", "updateForum", parameters);
    }else{
      rv = new IQResponseITOImpl<DBForumITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This method is used to delete a forum.
   *
   * @param client The client class that is responsible for making the request to the server
   * @param forum a forumKey that identifies which DBForum is to be deleted.
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A response with the result of the delete and any errors or warnings.
   * {@link #createForum(BaseServiceClient, DBForumITO, DiscussionBoardKeyITO)}
  */
  public static IQResponseITO<Boolean> deleteForum(BaseServiceClient client,
      DBForumKeyITO forum
        )
  throws IQServiceClientException
  {
    IQResponseITO<Boolean> rv = null;
    // The forum is identified by its key alone, not by a full DBForumITO.
    if(client.isValid())
    {

      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      // The label "DBForumKeyITO" must match the class of the value actually passed.
      parameters.add(new IQRequestParameter(forum,"DBForumKeyITO"));

      rv = client.processClientRequest("DiscussionBoardService", "deleteForum", parameters);
    }else{
      rv = new IQResponseITOImpl<Boolean>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }


}
