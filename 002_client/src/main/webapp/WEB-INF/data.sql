-- Starting data of the IM database: one repository (the site that repository.properties' domain.name names),
-- its locale and roles, users, channels, categories and articles.

INSERT INTO LOCALE (RECORDID, LOCALECODE, LOCALEDESC, DATEFORMAT, TIMEFORMAT, ENCODING, ACTIVE)
VALUES ('LOCALE_EN_US', 'en_US', 'English (United States)', 'MM/dd/yyyy', 'hh:mm a', 'UTF-8', 'Y');

INSERT INTO SECURITYROLE (RECORDID, REFERENCEKEY, NAME, SITEID, WEBBASED)
VALUES ('ROLE_GUEST', 'GUEST', 'Guest', 'SITE_RENREVIA', 'Y');

INSERT INTO SITE (RECORDID, REFERENCEKEY, NAME, OBJECTID, PARENTID, DEFAULTLOCALEID, DEFAULTSECURITYROLEID)
VALUES ('SITE_RENREVIA', 'RENREVIA', 'Renrevia', '1', NULL, 'LOCALE_EN_US', 'ROLE_GUEST');
