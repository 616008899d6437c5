// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

/**
 * What a version of a record's text has, whether staging ({@link ContentText}) or published ({@link ContentTextPub}).
 */
public interface IContentText
{
	Content content();

	Locale locale();

	String xml();
}
