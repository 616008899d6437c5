/*
 * Maps lower-case audit field names to property keys for three audit entities. It also maps the
 * short names "security", "content" and "user" to those entities. A lookup goes either from short
 * name to entity to field mapping, or straight from entity name to field mapping. Every dictionary
 * is built once when the class loads.
 */
package com.renrevia.client.beans;

import com.webobjects.foundation.NSDictionary;

/*
 * This class will help to handle JSP mappings
 * for Audit entities since each entity has it's own set of properties
 * and attributes.
 */

public class AuditMappingHelper {

    private final static Object[] securityAuditLogKeys = { "dateadded", "datemodified", "comments", "ipaddress",
            "localecode", "sessionid", "type", "userid", "userlogin" };

    private final static Object[] securityAuditLogValues = { "dateAdded", "dateModified", "comments", "ipAddress",
            "localeCode", "sessionID", "type", "userID", "userLogin" };

    /**
     * NSDictionary takes the values first and the keys second, so "ipaddress" maps to "ipAddress".
     * The two arrays must stay the same length and in matching order.
     */
    public final static NSDictionary secuirtyLogDict = new NSDictionary(securityAuditLogValues, securityAuditLogKeys);

    private final static Object[] contentAuditLogKeys = { "dateadded", "datemodified", "channelrefkey",
            "contentchannelid", "contentid", "ipaddress", "localeid", "type", "userid", "userlogin", "workflowstepid" };

    private final static Object[] contentAuditLogValues = { "dateAdded", "dateModified", "channelRefKey",
            "contentChannelID", "contentID", "ipAddress", "localeID", "type", "userID", "userLogin", "workflowStepID" };

    public final static NSDictionary contentLogDict = new NSDictionary(contentAuditLogValues, contentAuditLogKeys);

    private final static Object[] ContentUserActivityKeys = { "dateadded", "datemodified", "channelrefkey",
            "contentchannelid", "contentid", "ipaddress", "localecode", "localeid", "type", "userid", "userlogin",
            "viewid", "viewrefkey" };

    private final static Object[] ContentUserActivityValues = { "dateAdded", "dateModified", "channelRefKey",
            "contentChannelID", "contentID", "ipAddress", "localeCode", "localeID", "type", "userID", "userLogin",
            "viewID", "viewRefKey" };

    public final static NSDictionary userActivityDict = new NSDictionary(ContentUserActivityValues,
            ContentUserActivityKeys);

    private final static Object[] auditEntityKeys = { "security", "content", "user" };

    private final static Object[] auditEntityValues = { "SecurityAuditLog","ContentAuditLog","ContentUserActivity" };

    /**
     * The order must match auditEntityValues, because position i pairs an entity name with its
     * field mapping.
     */
    private final static Object[] auditEntityMappings = { secuirtyLogDict, contentLogDict, userActivityDict };

    public final static NSDictionary keysToEntity = new NSDictionary(auditEntityValues, auditEntityKeys);

    /**
     * This is the reverse of keysToEntity, so for example "ContentAuditLog" maps to "content".
     */
    public final static NSDictionary entityToKeys = new NSDictionary(auditEntityKeys, auditEntityValues);

    public final static NSDictionary entityMappings = new NSDictionary(auditEntityMappings, auditEntityValues);

    /**
     * Looks up in two steps: "user" gives "ContentUserActivity", which gives userActivityDict. A
     * null or unknown name yields null.
     */
    public static NSDictionary mappingsForFriendlyEntityName(String userValue) {
        NSDictionary result = null;
        if (userValue != null) {
            Object entity = keysToEntity.objectForKey(userValue);
            if (entity != null) {
                result = (NSDictionary) entityMappings.objectForKey(entity);
            }
        }
        return result;
    }

    /**
     * Expects the full entity name, such as "SecurityAuditLog". A short name such as "security"
     * yields null.
     */
    public static NSDictionary mappingsForEntity(String entityName) {
        NSDictionary result = null;
        if (entityName != null) {
            result = (NSDictionary) entityMappings.objectForKey(entityName);
        }
        return result;
    }
}
