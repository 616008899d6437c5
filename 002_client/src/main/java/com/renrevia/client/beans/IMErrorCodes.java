package com.renrevia.client.beans;

/**
 * The 1000-1099 range is reserved for unexpected system errors not related to user actions.
 * The 1100-1199 range is reserved for document conversion errors.
 * The 1200-1299 range is reserved for licensing errors.
 */
public class IMErrorCodes
{
    // Session errors
    public static final int SESSION_NOT_AVAILABLE = 1001;

    // Authentication errors
    public static final int USER_NOT_AUTHORIZED = 5000;
    /**
     * Codes are not numbered in section order. 1019 to 1022 follow 1018, which sits in a later
     * section, so check that a value is free before adding one.
     */
    public static final int USER_NOT_LDAP_AUTHORIZED = 5001;
    public static final int USER_ACCOUNT_INACTIVE = 1003;
    public static final int LOCKED_USER_ACCOUNT = 1002;
    public static final int USERID_INVALID = 1004;
    public static final int PASSWORD_INVALID = 1005;
    public static final int PASSWORD_NOT_MATCH = 1019;
    public static final int LOGIN_TOKEN_INVALID = 1020;
    
    public static final int UNPRINTABLE_CHARACTER_ENCODING = 1021;
    public static final int SSO_ON_LOGIN_ERROR = 1022;
    


    // Unsupported/Invalid Parameter errors
    public static final int INVALID_LOCALE = 1006;
    public static final int UNSUPPORTED_CHARACTER_ENCODING = 1007;
    public static final int INVALID_NUMERIC_VALUE = 1008;
    public static final int INVALID_DATE_VALUE = 1009;
    public static final int MAX_FIELD_LENGTH_EXCEEDED = 1010; // Content value length exceeded allowed range.
    public static final int EMAIL_INVALID = 1011; // Email validation failed.
    public static final int REQUIRED_FIELD_MISSING = 1012; // Required field missing.
    public static final int REPOSITORY_INVALID = 1013; // Repository Invalid
    public static final int DUPLICATE_USER_FOUND = 1014; // Duplicate User Found
    public static final int DUPLICATE_EMAIL_FOUND = 1015; // Duplicate Email Found
    public static final int UNEXPECTED_ERROR = 1016;
    public static final int CHANNEL_INVALID = 1017; //invalid channel GUID passed
    public static final int LDAP_CONNECTION_ERROR = 1018; //LDAP database connection error
    


    // User account errors

    public static final int USER_SHOWNAME_NO_ALIAS         = 3003; // Can't find a matching alias name
    public static final int LINK_EXPIRED                   = 3004; // User Password Reset Failure
    public static final int USER_WElCOME_LINK_EXPIRED      = 3005;
    public static final int USER_PASSWORD_INVALID          = 3006;
    public static final int USER_ATTR_INVALID              = 3006;

    // Document Conversion errors
    public static final int MSWORD_FAST_SAVE_ERROR = 1100;
    public static final int MSWORD_PROTECTED_DOC_ERROR = 1101;
    public static final int MSWORD_LUCENE_INDEX_ERROR = 1102;

    // Licensing errors
    public static final int LICENSE_MAX_USERS_EXCEEDED = 1200;

    // Security Errors
    public static final int SECURITY_NOT_PUBLISHED         = 5010;
    
    // Validation errors
    public static final int VALIDATION_GENERAL                = 5100; // general validation error
    /**
     * The 5101 to 5102 codes cover missing fields. The codes from 5201 on cover repeated or
     * refused actions on posts.
     */
    public static final int VALIDATION_NO_TITLE               = 5101; // title missing
    public static final int VALIDATION_NO_BODY                = 5102; // body missing
    public static final int VALIDATION_ALREADY_REPORTED_ABUSE = 5201; // abuse already reported
    public static final int VALIDATION_ALREADY_RATED_ITEM     = 5202; // duplicate rating found
    public static final int VALIDATION_ATTACHED_FILE_TYPE     = 5203; // attached file upload failed due to bad type
    public static final int VALIDATION_ATTACHED_FILE_SIZE     = 5204; // attached file upload failed due to bad size
    public static final int VALIDATION_EXISTING_ATTACHED_FILE_TYPE= 5205; // attached file upload failed because the existing file type is not allowed.
 
    public static final int VALIDATION_ESAPI =5206;
}
