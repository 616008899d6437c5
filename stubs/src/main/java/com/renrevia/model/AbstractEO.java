// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

/**
 * Base of the model's entities: each is stored in the table named as its entity in capitals, keyed by the string
 * guid RECORDID (see {@link EOEntity}). Flags are stored as {@link #yes()} and {@link #no()}.
 */
public abstract class AbstractEO extends EOGenericRecord
{
	public static String yes()
	{
		return "Y";
	}

	public static String no()
	{
		return "N";
	}

	public static String guidKey()
	{
		return EOEntity.PRIMARY_KEY;
	}

	public static String recordIDNonClassKey()
	{
		return EOEntity.PRIMARY_KEY;
	}

	public String recordID()
	{
		return guid();
	}

	public static EOQualifier equalsQualifier(String key, Object value)
	{
		return new EOKeyValueQualifier(key, EOQualifier.QualifierOperatorEqual, value);
	}

	public static EOQualifier likeQualifier(String key, String pattern)
	{
		return new EOKeyValueQualifier(key, EOQualifier.QualifierOperatorLike, pattern);
	}

	public static NSArray<EOSortOrdering> simpleOrderings(String key, boolean ascending)
	{
		return new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey(key, ascending ? EOSortOrdering.CompareAscending : EOSortOrdering.CompareDescending));
	}

	public static AbstractEO objectForID(EOEditingContext ec, String entityName, String guid)
	{
		return guid == null ? null : (AbstractEO) ec.objectForGlobalID(entityName, guid);
	}

	public static NSArray<AbstractEO> objectsForIDs(EOEditingContext ec, String entityName, NSArray<String> guids)
	{
		NSMutableArray<AbstractEO> objects = new NSMutableArray<AbstractEO>();
		for (String guid : guids)
		{
			AbstractEO object = objectForID(ec, entityName, guid);
			if (object != null)
			{
				objects.addObject(object);
			}
		}
		return objects;
	}

	public static NSArray<String> recordIDsForAbstractEOs(NSArray<? extends AbstractEO> objects)
	{
		NSMutableArray<String> guids = new NSMutableArray<String>();
		for (AbstractEO object : objects)
		{
			guids.addObject(object.guid());
		}
		return guids;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static NSArray fetchWithQualifierAndSortOrdering(EOEditingContext ec, String entityName, EOQualifier qualifier, NSArray orderings, boolean refresh)
	{
		return ec.objectsWithFetchSpecification(new EOFetchSpecification(entityName, qualifier, orderings));
	}

	@SuppressWarnings("rawtypes")
	public static NSArray fetchWithQualifier(EOEditingContext ec, String entityName, EOQualifier qualifier)
	{
		return fetchWithQualifierAndSortOrdering(ec, entityName, qualifier, null, false);
	}

	@SuppressWarnings("rawtypes")
	public static NSArray refetchWithQualifier(EOEditingContext ec, String entityName, EOQualifier qualifier)
	{
		return fetchWithQualifierAndSortOrdering(ec, entityName, qualifier, null, true);
	}

	public static EOQualifier and(EOQualifier... qualifiers)
	{
		NSMutableArray<EOQualifier> terms = new NSMutableArray<EOQualifier>();
		for (EOQualifier qualifier : qualifiers)
		{
			if (qualifier != null)
			{
				terms.addObject(qualifier);
			}
		}
		return new EOAndQualifier(terms);
	}
}
