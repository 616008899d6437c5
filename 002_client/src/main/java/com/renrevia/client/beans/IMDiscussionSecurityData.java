package com.renrevia.client.beans;

import com.renrevia.model.DBForum;
import com.renrevia.model.DBPrivilege;
import com.renrevia.model.DBPrivilegeValue;
import com.renrevia.model.ReputationConfig;
import com.renrevia.model.ReputationLevel;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import javax.servlet.jsp.PageContext;

/**
 * Permission flags for one forum item. Subclasses fill them in by calling handleSecurity once per
 * item.
 */
public abstract class IMDiscussionSecurityData
{
    public static org.apache.log4j.Logger logger =
        org.apache.log4j.Logger.getLogger(IMDiscussionSecurityData.class);

    public boolean canReadForum = false;
    public boolean canPostMessage = false;
    public boolean canPostTopic = false;
    public boolean canEditMessage = false;
    public boolean canEditTopic = false;
    public boolean canPostAnnouncement = false;
    public boolean canRateMessage = false;
    public boolean canRateTopic = false;
    public boolean canReportAbuse = false;
    public boolean canManageSolutions = false;
    public boolean canRecommendContent = false;
    public boolean canAttachFiles = false;

    /**
     * When true, the owner audience is checked first, so the item's owner can be granted access
     * ahead of the level and group checks.
     */
    private boolean shouldUseOwner = true;

    public void setUseOwner(boolean val)
    {
        shouldUseOwner = val;
    }

    /**
     * Sets every flag for one forum. Privilege type numbers 1 to 12 map to the flags in the order
     * below. pageContext and forum must not be null here. The reputation level is cached per
     * request under a key built from the user's string form.
     */
    public void handleSecurity(PageContext pageContext,
                               ReputationConfig reputationConfig,
                               DBForum forum,
                               UserInformation loggedInUser,
                               String ownerID,
                               Site repository,
                               NSArray usergroups)
    {
        ReputationLevel level = null;
        String levelCacheKey = "IMDISCUSSIONSECURITY_LEVEL_"+loggedInUser;

        //Lets cache the level for the duration of the request since it may be used many times (several times per forum)
        level = (ReputationLevel)pageContext.getAttribute(levelCacheKey, PageContext.REQUEST_SCOPE);
        
        // A null level is not cached, so it is looked up again on every call in the request.
        if(level == null)
        {
            level = com.renrevia.services.reputation.ReputationServices.levelForUser(reputationConfig,loggedInUser);
            if(level != null)
            {
                pageContext.setAttribute(levelCacheKey, level, PageContext.REQUEST_SCOPE);
            }
        }
        
        canReadForum = handleSecurity(pageContext,forum,loggedInUser,ownerID,level,usergroups,1);
        canPostMessage = handleSecurity(pageContext,forum,loggedInUser,ownerID,level,usergroups,2);
        canPostTopic = handleSecurity(pageContext,forum,loggedInUser,ownerID,level,usergroups,3);
        canEditMessage = handleSecurity(pageContext,forum,loggedInUser,ownerID,level,usergroups,4);
        canEditTopic = handleSecurity(pageContext,forum,loggedInUser,ownerID,level,usergroups,5);
        canPostAnnouncement = handleSecurity(pageContext,forum,loggedInUser,ownerID,level,usergroups,6);
        canRateMessage = handleSecurity(pageContext,forum,loggedInUser,ownerID,level,usergroups,7);
        canRateTopic = handleSecurity(pageContext,forum,loggedInUser,ownerID,level,usergroups,8);
        canReportAbuse = handleSecurity(pageContext,forum,loggedInUser,ownerID,level,usergroups,9);
        canManageSolutions = handleSecurity(pageContext,forum,loggedInUser,ownerID,level,usergroups,10);
        canRecommendContent = handleSecurity(pageContext,forum,loggedInUser,ownerID,level,usergroups,11);
        //if canReportAbuse is true but the setting in the discussion board is disabled, then we must set canReportAbuse to false
        canReportAbuse = canReportAbuse && (forum.discussionBoard() != null && forum.discussionBoard().allowAbuse());
        // Attaching files is not tied to the board's abuse setting.
        canAttachFiles = handleSecurity(pageContext,forum,loggedInUser,ownerID,level,usergroups,12);
    }

    public boolean handleSecurity(PageContext pageContext,
                                  DBForum forumToUse,
                                  UserInformation loggedInUser,
                                  String ownerID,
                                  ReputationLevel level,
                                  NSArray usergroups,
                                  int type)
    {
        return checkSecurity(pageContext,forumToUse,loggedInUser,ownerID,level,usergroups,type,shouldUseOwner);
    }

    /**
     * Banned users are refused every type except 1, unless banUntilDate is in the past. After
     * that, audiences are checked in order: owner (3), level (2), then user group (1), and the
     * first grant wins. Any audience with its restriction on makes the default a refusal. When
     * nothing restricts, including when there is no privilege, access is allowed.
     */
    public static boolean checkSecurity(PageContext pageContext,
                                        DBForum forum,
                                        UserInformation loggedInUser,
                                        String ownerID,
                                        ReputationLevel level,
                                        NSArray usergroups,
                                        int type,
                                        boolean useOwner)
    {
        DBPrivilege privilege = null;
        DBPrivilegeValue ownerValue = null;
        DBPrivilegeValue levelValue = null;
        DBPrivilegeValue userGroupValue = null;

        boolean result = false;
        boolean hasRestrictions = false;

        //If the user is banned, then it doesn't matter if we use owner or not.
        //If user isn't banned, we will use owner below.
        //Banned applies everywhere except reading (type 1).
        if ( type != 1 && 
            (loggedInUser != null && loggedInUser.isBanned()) )
        {
            
            if(loggedInUser.banUntilDate() != null ) {
                //check for ban expiration
                NSTimestamp today = new NSTimestamp();
                if( today.after(loggedInUser.banUntilDate()) )
                {    
                    //ban has expired
                    hasRestrictions = false;
                }
                else
                {
                    hasRestrictions = true;
                }
            }
            else
            {
                //banned because banUntilDate is null
                hasRestrictions = true; 
            }    
        }
        
        if(!hasRestrictions)
        {    
            //Get the privilege
            privilege = privilegeForForum(pageContext,forum,type);

            if(privilege != null) {

                //if the guid is set, check the owner/user guid. That might be all we need...
                if(useOwner)
                {
                    //Grab the packed value for owner
                    ownerValue = valueForAudience(pageContext,privilege,3);
                    
                    if(ownerValue != null && ownerValue.isRestrictionOn())
                    {
                        //Now we know that the result will be restricted by something so lets set the restricted state to true.
                        hasRestrictions = true;
                        
                        if(ownerID != null && loggedInUser != null)
                        {
                            // The owner matches only when the user's guid equals ownerID exactly.
                            // A null user never matches.
                            if(loggedInUser.guid().equals(ownerID))
                            {
                                result = true;
                            }
                        }
                    }
                }

                if(!result)
                {
                    //Grab the packed value for level
                    levelValue = valueForAudience(pageContext,privilege,2);
                    
                    //If the level is not restricted, then we do not have a hasRestrictions and no result as long as no other restrictions are in place.
                    if(levelValue != null && levelValue.isRestrictionOn() ) 
                    {
                        //Now we know that the result will be restricted by something so lets set the restricted state to true.
                        hasRestrictions = true;
                        
                        //level may be null when no reputation level was found for the user
                        if(level != null && level.reputationLevel() != null && levelValue.userLevel() != null)
                        {
                            int userLevelValue = levelValue.userLevel().intValue();
                            int currentLevelValue = level.reputationLevel().intValue();
                            
                            // A lower or equal required level grants access. For example, a
                            // required level of 3 grants users at level 3 or 5 and refuses a user
                            // at level 2.
                            if(userLevelValue <= currentLevelValue)
                            {
                                //The security value and reputation value are both valid and the users level is at or greater than the security value.
                                //This will give the user the security bit of true.
                                
                                result = true;
                            }
                        }
                    }
                }

                if(!result)
                {
                    //Grab the packed value for the userGroup
                    userGroupValue = valueForAudience(pageContext, privilege, 1);
                    if(userGroupValue != null && userGroupValue.isRestrictionOn())
                    {
                        //Now we know that the result will be restricted by something so lets set the restricted state to true.
                        hasRestrictions = true;
                        
                        NSArray userGroupsArray = userGroupValue.userGroups();
                        
                        // If the restriction lists no groups, no group can match and the result
                        // stays false.
                        if(userGroupsArray != null && userGroupsArray.count() > 0)
                        {
                            //Check security bit groups
                            if(usergroups != null && usergroups.count() > 0)
                            {
                                //Process the user groups (may have several) until the first one matches, or all compare and fail.
                                for (int i = 0; i < usergroups.count(); i++)
                                {
                                    Tag ug = (Tag) usergroups.objectAtIndex(i);
                                    
                                    if(userGroupsArray.containsObject(ug))
                                    {
                                        result = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if(!hasRestrictions) //if there aren't any restrictions then allow security by default
        {
            result = true;
        }
        return result;
    }

    /**
     * Cached per request by forum guid and type. A null privilege is not cached and is looked up
     * again. A null pageContext turns off caching.
     */
    private static DBPrivilege privilegeForForum(PageContext pageContext, DBForum forum, int type)
    {
        String key = "IMDISCUSSIONSECURITYDATA_PRIVILEGEFORUM_"+forum.guid()+"_"+type;
        DBPrivilege privilege = null;

        if(pageContext != null)
        {
            privilege = (DBPrivilege)pageContext.getAttribute(key,PageContext.REQUEST_SCOPE);
        }

        if(privilege == null)
        {
            privilege = DBPrivilege.privilegeForForum(forum,new Integer(type));

            if(pageContext != null && privilege != null)
            {
                pageContext.setAttribute(key,privilege,PageContext.REQUEST_SCOPE);
            }
        }

        return privilege;
    }

    /**
     * privilege must not be null because its guid builds the cache key. In JSP, setting a null
     * value removes the attribute, so a missing value is looked up again on the next call.
     */
    private static DBPrivilegeValue valueForAudience(PageContext pageContext, DBPrivilege privilege, int audience)
    {
        String key = "IMDISCUSSIONSECURITYDATA_VALUEFORAUDIENCE_"+privilege.guid()+"_"+audience;
        DBPrivilegeValue value = null;

        if(pageContext != null)
        {
            value = (DBPrivilegeValue)pageContext.getAttribute(key,PageContext.REQUEST_SCOPE);
        }

        if(value == null)
        {
            value = privilege.valueForAudience(audience);

            if(pageContext != null && privilege != null)
            {
                pageContext.setAttribute(key,value,PageContext.REQUEST_SCOPE);
            }
        }

        return value;
    }
}
