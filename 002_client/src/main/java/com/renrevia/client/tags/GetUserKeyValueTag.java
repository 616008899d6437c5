/*
 * Looks up a user's stored key/value records and exposes them to a JSP. startTagHandler resolves
 * the user by record id, then by login, then falls back to the logged-in user. It fetches that
 * user's records once per request through fetchKeyValuePairsForUser and then branches on the tag
 * id. An id of savedSearch builds a bean for every record whose key starts with savedSearch and
 * stores the list under savedSearchList. Any other id picks the record whose key equals the id and
 * stores one bean under that id through doScripting, and endTagHandler clears the per-use fields
 * and restores the default id.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.UserKeyValueObject;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.UserInformation;
import com.renrevia.model.UserKeyValues;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Obtains a UserKeyValue based on an id from the form user.USERNAME_ID to
 * obtain individual attributes:
 * <p>
 * <code>
 * key: user.USERNAME_RECORDID.key 
 * datecreated: user.USERNAME_RECORDID.datecreated 
 * datemodified: user.USERNAME_RECORDID.datemodified
 * value: user.USERNAME_RECORDID.value 
 * exists: user.USERNAME_RECORDID.exists 
 * isSet: user.USERNAME_RECORDID.isSet
 * </code>
 * </p>
 * 
 * @jsp.variable id="key" name-given="user" declare="false"
 *               description="key value information for a specific user"
 *               class="com.renrevia.client.beans.UserKeyValueObject"
 *               scope="NESTED"
 */
public class GetUserKeyValueTag extends BaseTag {

    private UserKeyValueObject data = null;

    /**
     * Records fetched for the current tag use; getTarget and getSavedSearchesList read it, so it
     * must be filled before either is called.
     */
    private NSArray<UserKeyValues> keyValuePairs = null;

    /**
     * When non-empty, takes precedence over login in choosing the user.
     */
    private String recordid = null;

    private String login = null;

    /**
     * An id equal to this switches the tag from single-record mode to saved-search list mode and
     * narrows the database fetch.
     */
    public static final String SAVEDSEARCH = "savedSearch";
    
    /**
     * Page attribute holding the List of UserKeyValueObject built in saved-search mode.
     */
    public static final String SAVEDSEARCHLIST = "savedSearchList";

    public static final String DEFAULT_ID = "key";

    public GetUserKeyValueTag() {
        super();
        id = DEFAULT_ID;
    }

    /**
     * @jsp.attribute description="specific user login information"
     *                required="false" rtexprvalue="false"
     * 
     */
    public String getLogin() {
        return login;
    }

    public void setLogin(String loginid) {
        this.login = loginid;
    }

    /**
     * @jsp.attribute description="specific user id information" required="false"
     *                rtexprvalue="false"
     * 
     */
    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String userid) {
        this.recordid = userid;
    }

    /**
     * obtain and set the UserKeyValuesObject into pagescope
     */
    protected int startTagHandler() throws JspException {

        String key = null;
        // Without a site the tag sets nothing and outputs nothing.
        if (super.getSite() != null) {
            try {
                EOEditingContext ec = EOFactory.editingContext();
                UserInformation user = null;
                // Lookup errors for an explicit record id or login are logged and leave user null,
                // which ends in the no-user message rather than an exception.
                if (recordid != null && recordid.length() > 0) {
                    try {
                        user = super.getUserForId(recordid);
                    } catch (Throwable e) {
                        logger.error(e, e);
                    }
                } else if (login != null && login.length() > 0) {
                    try {
                        user = super.getUserForLogin(getLogin());
                    } catch (Throwable e) {
                        logger.error(e, e);
                    }
                } else {
                    user = super.getUser();
                }

                if (user != null && id != null) {
                    if (SAVEDSEARCH.equals(id)) {
                        // The request cache key differs from single-record mode because this fetch
                        // is narrowed to saved-search keys; one shared key would hand the narrowed
                        // result to the other mode.
                        key = "GETSAVEDSEARCHUSERKEYVALUE_" + user.guid();
                        keyValuePairs = fetchKeyValuePairsForUser(ec, user, key);
                        
                        List<UserKeyValues> SavedSearchesList = getSavedSearchesList(id);
                        UserKeyValueObject userObject = null;
                        List<UserKeyValueObject> userObjectList = new ArrayList<UserKeyValueObject>();
                        for (UserKeyValues target: SavedSearchesList) {
                            userObject = new UserKeyValueObject();

                            if (target != null) {
                                userObject.dateadded = target.dateAdded();
                                userObject.datemodified = target.dateModified();
                                // Keys are shortened for display, and the record guid is kept so
                                // each entry can be identified; single-record beans carry no
                                // recordid.
                                userObject.key = this.getShortQuestionName(target.keyID());
                                userObject.value = target.value();
                                userObject.recordid = target.guid();
                                userObject.isSet = true;
                            } else {
                                userObject.isSet = false;
                            }

                            userObjectList.add(userObject);
                        }
                        pageContext.setAttribute(SAVEDSEARCHLIST, userObjectList);
                        
                    } else {
                        // Single-record mode caches all of the user's records per request, so
                        // several such tags for the same user cost one fetch.
                        key = "GETUSERKEYVALUE_" + user.guid();
                        keyValuePairs = fetchKeyValuePairsForUser(ec, user, key);
                        
                        // The id doubles as the record key, matched ignoring case.
                        UserKeyValues target = getTarget(id);
                        UserKeyValueObject userObject = new UserKeyValueObject();
                        
                        if (target != null) {
                            userObject.dateadded = target.dateAdded();
                            userObject.datemodified = target.dateModified();
                            userObject.key = target.keyID();
                            userObject.value = target.value();
                            userObject.isSet = true;
                            
                        } else {
                            userObject.isSet = false;
                        }

                        doScripting(userObject);
                    }
                } else {
                    messages.add("No user was passed in and no user is logged in");
                }
            } catch (Exception e) {
                logger.error(e, e);
            }
        }

        // The body is skipped on every path; results reach the page only through page attributes.
        return Tag.SKIP_BODY;
    }

    /**
     * Returns the first record whose key equals the given key ignoring case, or null when none
     * matches or nothing was fetched.
     */
    public UserKeyValues getTarget(String key) {
        UserKeyValues result = null;
        if (this.keyValuePairs != null) {
            for (int i = 0; i < this.keyValuePairs.count(); i++) {
                UserKeyValues keyValue = (UserKeyValues) this.keyValuePairs.objectAtIndex(i);
                if (keyValue.keyID().equalsIgnoreCase(key)) {
                    result = keyValue;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * Collects records whose key starts with the given key, case-sensitively; returns null, not an
     * empty list, when nothing was fetched.
     */
    public List<UserKeyValues> getSavedSearchesList(String key) {
        List<UserKeyValues> result = null;
        if (this.keyValuePairs != null) {
            result = new ArrayList<UserKeyValues>();
            for (int i = 0; i < this.keyValuePairs.count(); i++) {
                UserKeyValues keyValue = (UserKeyValues) this.keyValuePairs
                        .objectAtIndex(i);
                if (keyValue.keyID().startsWith(key)) {
                    result.add(keyValue);
                }
            }
        }
        return result;
    }

    private NSArray<UserKeyValues> fetchKeyValuePairsForUser(EOEditingContext ec,
            UserInformation user, String key) {
        NSArray<UserKeyValues> _keyValuesPair = null;
        if (user != null) {
            // Request scope lets every tag in the same request share the fetched records under the
            // given cache key.
            _keyValuesPair = (NSArray<UserKeyValues>) pageContext
                    .getAttribute(key, PageContext.REQUEST_SCOPE);
            if (_keyValuesPair == null) {
                NSMutableArray<EOQualifier> args = new NSMutableArray<EOQualifier>();
                try {
                    args.addObject(AbstractEO.equalsQualifier(
                            UserKeyValues.userIDKey(), user.guid()));

                    // Whether to narrow the fetch is decided from the id field, not from the cache
                    // key argument; in saved-search mode records are limited to keys matching
                    // savedSearch*.
                    if (SAVEDSEARCH.equals(id)) {
                        args.addObject(AbstractEO.likeQualifier(
                                UserKeyValues.keyIDKey(), "savedSearch*"));
                    }
                    
                    if (SAVEDSEARCH.equals(id)) {
                        args.addObject(AbstractEO.likeQualifier(
                                "keyID", "savedSearch*"));
                    }

                    EOAndQualifier qualifierToUse = new EOAndQualifier(args);

                    _keyValuesPair = AbstractEO.fetchWithQualifier(ec,
                            UserKeyValues.eoEntityName(), qualifierToUse);

                    // Only a successful fetch is cached; on an exception the error is logged, null
                    // is returned and the next call queries again.
                    pageContext.setAttribute(key, _keyValuesPair,
                            PageContext.REQUEST_SCOPE);

                } catch (Exception e) {
                    logger.error(e, e);
                }
            }
        }
        return _keyValuesPair;
    }

    public void doScripting(UserKeyValueObject value) {
        if (value != null) {
            data = value;
            pageContext.setAttribute(id, data);
        }
    }

    /**
     * Strips everything up to and including the first savedSearch_ marker: for savedSearch_colour
     * indexOf gives 0 and substring(0 + 12) yields colour, the marker being 12 characters long.
     * Keys without the marker come back unchanged.
     */
    private String getShortQuestionName(String key) {
        if (key != null) {
            int i = key.indexOf("savedSearch_");
            if (i != -1) {
                key = key.substring(i + 12);
            }
        }
        return key;
    }

    /**
     * resets the parameters
     */
    protected int endTagHandler() throws JspException {
        // resets
        keyValuePairs = null;
        // The id selects the mode, so it must return to key before the instance is reused.
        id = DEFAULT_ID;
        data = null;
        login = null;
        recordid = null;

        return Tag.EVAL_PAGE;
    }
}
