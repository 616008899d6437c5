package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.DiscussionBoardRequestHelper;
import com.renrevia.im.ito.DBForumDataITO;
import com.renrevia.im.ito.DBForumITO;
import com.renrevia.im.ito.DBForumKeyITO;
import com.renrevia.im.ito.DiscussionBoardDataITO;
import com.renrevia.im.ito.DiscussionBoardITO;
import com.renrevia.im.ito.DiscussionBoardKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

/**
 * The DiscussionBoard service is responsible for all types of basic CRUD operations like getting, deleting, creating, and updating
 * discussion boards and forums within the discussion board service.
 * 
 */
public class IQDiscussionBoardRequest implements IQServiceRequest {
   /**
    * Value returned by getServiceName.
    */
   public static final String SERVICE_NAME = "DiscussionBoardService";
   protected BaseServiceClient client;
   
   /**
    * Leaves client null. setIQServiceClient must be called before getEWR or any board or forum
    * call, because they use client directly.
    */
   public IQDiscussionBoardRequest() {
   }
   
   public IQDiscussionBoardRequest(BaseServiceClient client) {
      this.client = client;
   }
   
   public String getServiceName() {
      return SERVICE_NAME;
   }

   /**
    * After release, every method here throws NullPointerException until setIQServiceClient
    * supplies a client again.
    */
   public void release() {
      client = null;
   }

   @Override
   public void setIQServiceClient(BaseServiceClient client) {
      this.client = client;
   }
   
   @Override
   public ErrorWarningResponse getEWR() {
      // This is the EWR last stored on the client by any call. Each method below overwrites it, so
      // read it right after the call in question.
      return client.getEWR();
   }
    
   /**
    * Returns an object of type DiscussionBoardITO
    * 
    * @param discussionboardKey - a discussion board's key
    * @return DiscussionBoardITO
    * @throws IQServiceClientException when EWR has Errors
    */
   public DiscussionBoardITO getDiscussionBoardForDiscussionBoardKey(DiscussionBoardKeyITO discussionboardKey) throws IQServiceClientException {
      IQResponseITO<DiscussionBoardITO> rito = DiscussionBoardRequestHelper.getDiscussionBoardForDiscussionBoardKey(client, discussionboardKey);
      
      DiscussionBoardITO rv = rito.getObjectResult();
      // Storing the EWR before the check is what lets a caller catching IQServiceClientException
      // find the reason through getEWR(). The exception itself has no message.
      client.setEWR(rito.getEWR());
      // Errors only throw when throwExceptionOnError is on. Otherwise the result is returned as
      // received and the caller has to check getEWR().
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Returns an object of type DiscussionBoardDataITO
    * 
    * @param discussionboardKey - an discussion board's key
    * @return DiscussionBoardDataITO
    * @throws IQServiceClientException when EWR has Errors
    */
   public DiscussionBoardDataITO getDiscussionBoardDataForDiscussionBoardKey(DiscussionBoardKeyITO discussionboardKey) throws IQServiceClientException {
      // Lookup by key ITO like getDiscussionBoardForDiscussionBoardKey, returning the data form.
      // It keeps the same store-then-check order.
      IQResponseITO<DiscussionBoardDataITO> rito = DiscussionBoardRequestHelper.getDiscussionBoardDataForDiscussionBoardKey(client, discussionboardKey);
      
      DiscussionBoardDataITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Returns an object of type DiscussionBoardITO
    * 
    * @param discussionboardID - a DiscussionBoard's ID
    * @return DiscussionBoardITO
    * @throws IQServiceClientException when EWR has Errors
    */
   public DiscussionBoardITO getDiscussionBoardForID(String discussionboardID) throws IQServiceClientException {
      // Lookup by string ID instead of key ITO. The EWR handling matches the key-based lookups.
      IQResponseITO<DiscussionBoardITO> rito = DiscussionBoardRequestHelper.getDiscussionBoardForID(client, discussionboardID);
      
      DiscussionBoardITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Returns an object of type DiscussionBoardDataITO
    * 
    * @param discussionboardID - an DiscussionBoard's ID
    * @return DiscussionBoardDataITO
    * @throws IQServiceClientException when EWR has Errors
    */
   public DiscussionBoardDataITO getDiscussionBoardDataForID(String discussionboardID) throws IQServiceClientException {
      // ID-based lookup returning the data form. The same store-then-check order applies.
      IQResponseITO<DiscussionBoardDataITO> rito = DiscussionBoardRequestHelper.getDiscussionBoardDataForID(client, discussionboardID);
      
      DiscussionBoardDataITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
   
   /**
    * Returns an object of type DiscussionBoardKeyITO
    * 
    * @param discussionboardID a DiscussionBoards's ID
    * @return DiscussionBoardKeyITO
    * @throws IQServiceClientException when EWR has Errors
    */
   public DiscussionBoardKeyITO getDiscussionBoardKeyForID(String discussionboardID) throws IQServiceClientException {
      // ID-based lookup returning only the key.
      IQResponseITO<DiscussionBoardKeyITO> rito = DiscussionBoardRequestHelper.getDiscussionBoardKeyForID(client, discussionboardID);
      
      DiscussionBoardKeyITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }


   /**
    * Returns an object of type DiscussionBoardITO
    * 
    * @param referenceKey the reference for the DiscussionBoard
    * @return DiscussionBoardITO
    * @throws IQServiceClientException when EWR has Errors
    */
   public DiscussionBoardITO getDiscussionBoardByReferenceKey(String referenceKey) throws IQServiceClientException {
      // Lookup by reference key. The EWR handling is identical to the key and ID lookups.
      IQResponseITO<DiscussionBoardITO> rito = DiscussionBoardRequestHelper.getDiscussionBoardByReferenceKey(client, referenceKey);
      
      DiscussionBoardITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Returns an object of type DiscussionBoardDataITO
    * 
    * @param referenceKey the reference for the DiscussionBoard
    * @return DiscussionBoardDataITO
    * @throws IQServiceClientException when EWR has Errors
    */
   public DiscussionBoardDataITO getDiscussionBoardDataByReferenceKey(String referenceKey) throws IQServiceClientException {
      // Reference-key lookup returning the data form.
      IQResponseITO<DiscussionBoardDataITO> rito = DiscussionBoardRequestHelper.getDiscussionBoardDataByReferenceKey(client, referenceKey);
      
      DiscussionBoardDataITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Returns an object of type DiscussionBoardKeyITO
    * 
    * @param referenceKey the reference for the DiscussionBoard
    * @return DiscussionBoardKeyITO
    * @throws IQServiceClientException when EWR has Errors
    */
   public DiscussionBoardKeyITO getDiscussionBoardKeyByReferenceKey(String referenceKey) throws IQServiceClientException {
      // Reference-key lookup returning only the key.
      IQResponseITO<DiscussionBoardKeyITO> rito = DiscussionBoardRequestHelper.getDiscussionBoardKeyByReferenceKey(client, referenceKey);
      
      DiscussionBoardKeyITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Delete a DiscussionBoard
    * 
    * @param discussionboard - DiscussionBoardKeyITO  
    * @return true on success
    * @throws IQServiceClientException when EWR has Errors
    */
   public boolean deleteDiscussionBoard(DiscussionBoardKeyITO discussionboard) throws IQServiceClientException {
      IQResponseITO<Boolean> rito = DiscussionBoardRequestHelper.deleteDiscussionBoard(client, discussionboard);
      
      // Defaults to false so a missing result reports failure instead of throwing
      // NullPointerException when the Boolean is unboxed.
      boolean rv = false;
      if (rito.getObjectResult() != null)
         rv = rito.getObjectResult();
      // The EWR is still stored when the result was null, so a false return can be explained
      // through getEWR().
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Creates a DiscussionBoard
    * 
    * @param discussionBoard is the DiscussionBoardITO to create.
    * @return the DiscussionBoardITO for the DiscussionBoard that was created.
    * @throws IQServiceClientException when EWR has Errors
    */
   public DiscussionBoardITO createDiscussionBoard(DiscussionBoardITO discussionBoard) throws IQServiceClientException {
      // Returns the board as the helper sent it back, not the argument passed in, so use the
      // returned object afterwards.
      IQResponseITO<DiscussionBoardITO> rito = DiscussionBoardRequestHelper.createDiscussionBoard(client, discussionBoard);
      
      DiscussionBoardITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Updates a DiscussionBoard
    * 
    * @param discussionBoard is the DiscussionBoardITO to update.
    * @return the DiscussionBoardITO for the DiscussionBoard that was updated.
    * @throws IQServiceClientException when EWR has Errors
    */
   public DiscussionBoardITO updateDiscussionBoard(DiscussionBoardITO discussionBoard) throws IQServiceClientException {
      // As with create, the returned object, not the argument, reflects the update.
      IQResponseITO<DiscussionBoardITO> rito = DiscussionBoardRequestHelper.updateDiscussionBoard(client, discussionBoard);
      
      DiscussionBoardITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Gets a Forum based on reference Key
    * 
    * @param referenceKey is the referenceKey of the forum to get
    * @return DBForumITO object loaded with forum data.
    * @throws IQServiceClientException when EWR has Errors
    */
   public DBForumITO getDBForumByReferenceKey(String referenceKey) throws IQServiceClientException {
      // Forum lookups follow the same store-then-check order as the board lookups.
      IQResponseITO<DBForumITO> rito = DiscussionBoardRequestHelper.getDBForumByReferenceKey(client, referenceKey);
      
      DBForumITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Gets a ForumData based on reference Key
    * 
    * @param referenceKey is the reference key of the forumData to get
    * @return DBForumDataITO object loaded with forumData data.
    * @throws IQServiceClientException when EWR has Errors
    */
   public DBForumDataITO getDBForumDataByReferenceKey(String referenceKey) throws IQServiceClientException {
      // Reference-key lookup returning the forum data form.
      IQResponseITO<DBForumDataITO> rito = DiscussionBoardRequestHelper.getDBForumDataByReferenceKey(client, referenceKey);
      
      DBForumDataITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Gets a Forum key based on reference Key
    * 
    * @param referenceKey is the reference key of the forum
    * @return DBForumKeyITO of the forum.
    * @throws IQServiceClientException when EWR has Errors
    */
   public DBForumKeyITO getDBForumKeyByReferenceKey(String referenceKey) throws IQServiceClientException {
      // Reference-key lookup returning only the forum key.
      IQResponseITO<DBForumKeyITO> rito = DiscussionBoardRequestHelper.getDBForumKeyByReferenceKey(client, referenceKey);
      
      DBForumKeyITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Creates a Forum
    * 
    * @param forum is the DBForumITO containing the information to create the forum.
    * @param discussionBoard the discussionBoard for the forum.
    * @return DBForumITO object loaded with created forum data.
    * @throws IQServiceClientException when EWR has Errors
    */
   public DBForumITO createForum(DBForumITO forum, DiscussionBoardKeyITO discussionBoard) throws IQServiceClientException {
      // The owning board is passed as a separate key rather than read from the forum object.
      IQResponseITO<DBForumITO> rito = DiscussionBoardRequestHelper.createForum(client, forum, discussionBoard);
      
      DBForumITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Updates a Forum
    * 
    * @param forum the forum object to be updated
    * @return DBForumITO object loaded with updated forum data.
    * @throws IQServiceClientException when EWR has Errors
    */
   public DBForumITO updateForum(DBForumITO forum) throws IQServiceClientException {
      // Returns the forum as sent back by the helper, not the argument.
      IQResponseITO<DBForumITO> rito = DiscussionBoardRequestHelper.updateForum(client, forum);
      
      DBForumITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Deletes a Forum
    * 
    * @param forum is the DBForumKeyITO containing the information about the forum to be deleted.
    * @return true on succcess of delete.
    * @throws IQServiceClientException when EWR has Errors
    */
   public boolean deleteForum(DBForumKeyITO forum) throws IQServiceClientException {
      IQResponseITO<Boolean> rito = DiscussionBoardRequestHelper.deleteForum(client, forum);
      
      // Same null-to-false default as deleteDiscussionBoard, avoiding an unboxing
      // NullPointerException.
      boolean rv = false;
      if (rito.getObjectResult() != null)
         rv = rito.getObjectResult();
      // Stored even when the result was null, so getEWR() can explain a false return.
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }

}
