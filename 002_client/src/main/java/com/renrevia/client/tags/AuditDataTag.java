/*
 * Runs a site-restricted query over an audited entity and stores the result for the page.
 * startTagHandler maps the entity attribute to an entity name and fails if none is found.
 * Conditions are gathered through addQualifier and sort keys through addSortAttribute, and every
 * attribute name is mapped through AuditMappingHelper for that entity. After the body, doAfterBody
 * turns sortby into sort keys, and performFetch combines the conditions, adds the site condition,
 * fetches and puts a GenericIteratorData under the dataset page attribute. endTagHandler clears
 * all state for the next use.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.AuditMappingHelper;
import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.foundation.database.SQLHelper;
import com.renrevia.foundation.utilities.DateTimeUtils;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSSelector;
import com.webobjects.foundation.NSTimestamp;

import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.IterationTag;

import org.apache.log4j.Logger;

public class AuditDataTag extends BaseTag
{
	public static Logger logger = Logger.getLogger(AuditDataTag.class);
	/**
	 * Pending QualifierData entries, created lazily by addQualifier and cleared in endTagHandler;
	 * performFetch does nothing while this is null or empty.
	 */
	private NSMutableArray qualifiers = null;
	/**
	 * Mapped attribute names in the order they were added; each becomes one sort ordering in
	 * sortOrderings.
	 */
	private NSMutableArray sortAttributes = null;

	private String entity = null;
	/**
	 * True combines the user conditions with AND, false with OR; endTagHandler restores true.
	 */
	private boolean matchall = true;
	private String sortby = null;
	private String direction = null;
	/**
	 * Entity name resolved from entity in startTagHandler; mappingForAttribute depends on it being
	 * set first.
	 */
	private String entityToUse = null;
	private String dataset;

	/**
	 * Handed to DateTimeUtils.formatDate in this order when a condition's attribute is a date
	 * attribute.
	 */
	private static final String dateFormatsToTry[] = { "%m/%d/%Y %H:%M:%S", "%m/%d/%Y" };

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getSortby() {
		return sortby;
	}

	public void setSortby(String sortby) {
		this.sortby = sortby;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public boolean getMatchall() {
		return matchall;
	}

	public void setMatchall(boolean matchall) {
		this.matchall = matchall;
	}

	public String getDataset() {
		return dataset;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	/**
	 * Lower-cases val and looks it up in the mappings for entityToUse, so "Name" and "NAME"
	 * resolve alike. A null val, a missing mapping or any error in the lookup all end in a
	 * JspException, and the inner exception's message is replaced by the outer one.
	 */
	public String mappingForAttribute(String val) throws JspException {
		String attributeToUse = null;

		if (val != null) {
			try {
				attributeToUse = (String) AuditMappingHelper.mappingsForEntity(entityToUse).objectForKey(
						val.toLowerCase());

				if (attributeToUse == null) throw new JspException();
			} catch (Exception e) {
				throw new JspException("Could not found mappings for attribute: " + val);
			}
		} else {
			throw new JspException("Attribute is not allowed to be null");
		}

		return attributeToUse;
	}

	/**
	 * Stores the mapped attribute with the raw value and operator; the value is only parsed later
	 * in createIndividualQualifier.
	 */
	public void addQualifier(String attribute, String value, String operator) throws JspException {
		if (qualifiers == null) qualifiers = new NSMutableArray();

		qualifiers.addObject(new QualifierData(mappingForAttribute(attribute), value, operator));
	}

	/**
	 * Returns null when no entity attribute was given, which startTagHandler turns into an error;
	 * an entity that is given but unknown fails here directly.
	 */
	private String resolveEntity() throws JspException {
		String result = null;

		if (entity != null) {
			result = (String) AuditMappingHelper.keysToEntity.objectForKey(entity.toLowerCase());

			if (result == null) throw new JspException("Entity is not found");
		}

		return result;
	}

	public void addSortAttribute(String attribute) throws JspException {
		if (sortAttributes == null) sortAttributes = new NSMutableArray();

		sortAttributes.addObject(mappingForAttribute(attribute));
	}

	/**
	 * With no qualifiers nothing is fetched and no dataset attribute is set, so the page finds
	 * nothing under that name.
	 */
	public void performFetch() throws JspException {
		if (qualifiers != null && qualifiers.count() > 0) {
			EOEditingContext ec = EOFactory.editingContext();
			try {
				if (logger.isDebugEnabled()) logger.debug("Ralational Operators: " + EOQualifier.relationalQualifierOperators());

				NSMutableArray userArgs = buildQualifiers();
				EOQualifier userQualifier = null;

				if (matchall)
					userQualifier = new EOAndQualifier(userArgs);
				else
					//Match Any Qualifier
					userQualifier = new EOOrQualifier(userArgs);

				NSMutableArray args = new NSMutableArray();
				args.addObject(userQualifier);

				// The site condition is ANDed outside the user condition, so even with matchall
				// false an OR of user conditions only matches records of the current site.
				args.addObject(AbstractEO.equalsQualifier("siteID", super.getSite().guid()));

				NSMutableArray sortOrderings = sortOrderings();

				EOQualifier finalQualifier = new EOAndQualifier(args);

				if (logger.isDebugEnabled()) logger.debug("finalQualifier = " + finalQualifier);

				NSArray result = AbstractEO.fetchWithQualifierAndSortOrdering(ec, entityToUse, finalQualifier,
						sortOrderings, true);

				// A null or empty result still yields a GenericIteratorData, left with its
				// defaults, so after a fetch the page always finds an object under dataset.
				GenericIteratorData data = new GenericIteratorData();

				if (result != null && result.count() > 0) {
					if (logger.isDebugEnabled()) logger.debug("Records found: " + result.count());

					data.setData(result);
					data.count = result.count();

				} else {
					if (logger.isDebugEnabled()) logger.debug("NO RECORDS FOUND!");
				}

				pageContext.setAttribute(dataset, data);

			} catch (Throwable e) {
				throw new JspException(e);
			}
		}
	}

	private NSMutableArray buildQualifiers() throws JspException {
		NSMutableArray args = new NSMutableArray();

		if (qualifiers != null) {
			for (Enumeration e = qualifiers.objectEnumerator(); e.hasMoreElements();) {
				args.addObject(createIndividualQualifier((QualifierData) e.nextElement()));
			}
		}

		return args;
	}

	/**
	 * Chooses the argument type from the mapped attribute name and builds "attribute operator %@".
	 * For example, mapped attribute "type", operator "=" and value "3" give "type = %@" with
	 * Integer 3, while the value "x" ends in "Can't parse integer". A null data yields a null
	 * qualifier.
	 */
	private EOQualifier createIndividualQualifier(QualifierData data) throws JspException {
		EOQualifier result = null;

		if (data != null) {
			if (data.isDateType()) {
				if (logger.isDebugEnabled()) logger.debug("IS DATE TYPE");

				try {
					NSTimestamp date = DateTimeUtils.formatDate(data.getValue(), new NSArray(dateFormatsToTry));

					result = EOQualifier.qualifierWithQualifierFormat(data.getAttribute() + " " + data.getOperator() + " %@",
							new NSArray(date));

				} catch (Throwable e) {
					throw new JspException("Can't Parse Date with value : " + data.getValue());
				}
			} else if (data.isIntegerType()) {
				if (logger.isDebugEnabled()) logger.debug("IS INTEGER TYPE");

				try {
					Integer intToUse = new Integer(data.getValue());

					result = EOQualifier.qualifierWithQualifierFormat(data.getAttribute() + " " + data.getOperator() + " %@",
							new NSArray(intToUse));

				} catch (Throwable e) {
					throw new JspException("Can't parse integer with value: " + data.getValue());
				}
			} else {
				if (logger.isDebugEnabled()) logger.debug("IS STRING TYPE");

				result = EOQualifier.qualifierWithQualifierFormat(data.getAttribute() + " " + data.getOperator() + " %@",
						new NSArray(data.getValue()));
			}
		}

		if (logger.isDebugEnabled()) logger.debug("Qualifier = " + result);

		return result;
	}

	/**
	 * Splits sortby on "+", so "a+b" adds the mappings of a and then b as two sort keys.
	 */
	private void buildSortQualifiers() throws JspException {
		if (sortby != null) {
			StringTokenizer st = new StringTokenizer(sortby, "+");
			while (st.hasMoreTokens()) {
				String data = st.nextToken();

				addSortAttribute(data);
			}
		}
	}

	/**
	 * Direction "desc" or "descending" in any case selects descending, and anything else,
	 * including null, selects ascending. One case-insensitive selector applies to every key.
	 * Returns null when there are no sort attributes, and that null is passed to the fetch.
	 */
	private NSMutableArray sortOrderings() {
		NSMutableArray orderings = null;

		if (sortAttributes != null && sortAttributes.count() > 0) {
			NSSelector selector = null;

			if (direction != null
					&& (direction.equalsIgnoreCase("descending") || direction.equalsIgnoreCase("desc")))
				selector = SQLHelper.compareCaseInsensitiveDescending();
			else
				selector = SQLHelper.compareCaseInsensitiveAscending();

			orderings = new NSMutableArray();
			for (Enumeration e = sortAttributes.objectEnumerator(); e.hasMoreElements();) {
				String data = (String) e.nextElement();
				orderings.addObject(EOSortOrdering.sortOrderingWithKey(data, selector));
			}
		}

		return orderings;
	}

	/**
	 * The entity must resolve before the body runs, because every attribute mapping made during
	 * the tag depends on entityToUse.
	 */
	protected int startTagHandler() throws JspException {
		//Determine the entity to be used
		entityToUse = resolveEntity();
		if (entityToUse != null) return IterationTag.EVAL_BODY_INCLUDE;
		
		throw new JspException("NO ENTITY FOUND");
	}

	/**
	 * Sort keys are built and the fetch runs only after the body has been evaluated, so anything
	 * added through addQualifier before this point is part of the query.
	 */
	public int doAfterBody() throws JspException {

		buildSortQualifiers();
		performFetch();

		return super.doAfterBody();
	}

	/**
	 * Resets every attribute and collected list, so a reused handler instance starts from its
	 * defaults.
	 */
	protected int endTagHandler() throws JspException {
		qualifiers = null;
		entity = null;
		matchall = true;
		sortAttributes = null;
		sortby = null;
		direction = null;
		dataset = null;
		entityToUse = null;

		return IterationTag.EVAL_PAGE;
	}

	/**
	 * Holds one condition: the mapped attribute, the raw string value and the operator. The type
	 * checks read the mapped name, not the name the caller passed.
	 */
	private class QualifierData {
		private String attribute = null;
		private String value = null;
		private String operator = null;

		public QualifierData(String attribute, String value, String operator) {
			this.attribute = attribute;
			this.value = value;
			this.operator = operator;
		}

		public String getAttribute() {
			return attribute;
		}

		public void setAttribute(String attribute) {
			this.attribute = attribute;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getOperator() {
			return operator;
		}

		public void setOperator(String qualifier) {
			this.operator = qualifier;
		}

		public boolean isDateType() {
			return attribute != null
					&& (attribute.equalsIgnoreCase("dateadded") || attribute.equalsIgnoreCase("datemodified"));
		}

		public boolean isIntegerType() {
			return attribute != null && attribute.equalsIgnoreCase("type");
		}
	}
}
