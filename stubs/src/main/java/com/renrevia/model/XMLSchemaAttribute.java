// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.foundation.xml.XPathHelper;
import com.renrevia.model.delegate.SchemaAttributeDelegate;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A node of a channel's XML schema (schemaType RESPONSE, METADATA, ...); the root node of a schema has no parent.
 */
public class XMLSchemaAttribute extends AbstractEO
{
	static
	{
		EOEntity.define("XMLSchemaAttribute", XMLSchemaAttribute.class)
			.attribute("schemaType", String.class)
			.attribute("xpath", String.class)
			.attribute("name", String.class)
			.attribute("systemValue", String.class)
			.attribute("masterIdentifier", String.class)
			.attribute("complexType", String.class)
			.attribute("readOnly", String.class)
			.attribute("nonFileSearchAttribute", String.class)
			.attribute("nonFileIndexable", String.class)
			.attribute("secured", String.class)
			.attribute("minOccurs", Integer.class)
			.attribute("maxOccurs", Integer.class)
			.attribute("sortOrder", Integer.class)
			.attribute("textHeight", String.class)
			.attribute("textWidth", String.class)
			.toOne("lookupCode", "LookupCode")
			.toOne("contentChannel", "ContentChannel")
			.toOne("schema", "XMLSchema")
			.toOne("parent", "XMLSchemaAttribute")
			.toMany("children", "XMLSchemaAttribute", "parent");
	}

	public static String eoEntityName()
	{
		return "XMLSchemaAttribute";
	}

	public static XMLSchemaAttribute rootAttributeForSchemaTypeAndOwner(EOEditingContext ec, String schemaType, ContentChannel owner)
	{
		NSArray<?> roots = fetchWithQualifier(ec, eoEntityName(),
				and(equalsQualifier("schemaType", schemaType), equalsQualifier("contentChannel", owner), equalsQualifier("parent", null)));
		return roots.count() == 0 ? null : (XMLSchemaAttribute) roots.objectAtIndex(0);
	}

	public String schemaType()
	{
		return (String) storedValueForKey("schemaType");
	}

	public String xpath()
	{
		return (String) storedValueForKey("xpath");
	}

	public XMLSchemaAttribute parent()
	{
		return (XMLSchemaAttribute) storedValueForKey("parent");
	}

	public XMLSchema schema()
	{
		return (XMLSchema) storedValueForKey("schema");
	}

	public void setSchema(XMLSchema value)
	{
		takeStoredValueForKey(value, "schema");
	}

	public ContentChannel contentChannel()
	{
		return (ContentChannel) storedValueForKey("contentChannel");
	}

	public void setContentChannel(ContentChannel value)
	{
		takeStoredValueForKey(value, "contentChannel");
	}

	/** @return the root node of the schema, or null */
	public static XMLSchemaAttribute rootAttributeForSchema(EOEditingContext ec, XMLSchema schema)
	{
		NSArray<?> roots = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("schema", schema), equalsQualifier("parent", null)));
		return roots.count() == 0 ? null : (XMLSchemaAttribute) roots.objectAtIndex(0);
	}

	/** @return the node of the schema at the xpath, given with or without its leading "//"; null if none */
	public static XMLSchemaAttribute schemaAttributeForSchemaAndXpath(EOEditingContext ec, XMLSchema schema, String xpath)
	{
		String full = xpath.startsWith("//") ? xpath : "//" + xpath;
		NSArray<?> nodes = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("schema", schema), equalsQualifier("xpath", full)));
		return nodes.count() == 0 ? null : (XMLSchemaAttribute) nodes.objectAtIndex(0);
	}

	public String name(Locale locale)
	{
		return (String) storedValueForKey("name");
	}

	@SuppressWarnings("unchecked")
	public NSArray<XMLSchemaAttribute> children()
	{
		return (NSArray<XMLSchemaAttribute>) storedValueForKey("children");
	}

	/** @return the child nodes in their sort order */
	public NSArray<XMLSchemaAttribute> sortedChildren()
	{
		return EOSortOrdering.sortedArrayUsingKeyOrderArray(children(), new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey("sortOrder", EOSortOrdering.CompareAscending)));
	}

	public String systemValue()
	{
		return (String) storedValueForKey("systemValue");
	}

	public boolean isMasterIdentifier()
	{
		return yes().equals(storedValueForKey("masterIdentifier"));
	}

	/** @return whether the node holds other nodes rather than a value */
	public boolean isComplexType()
	{
		return yes().equals(storedValueForKey("complexType"));
	}

	public boolean isReadOnly()
	{
		return yes().equals(storedValueForKey("readOnly"));
	}

	public boolean isNonFileSearchAttribute()
	{
		return yes().equals(storedValueForKey("nonFileSearchAttribute"));
	}

	public boolean isNonFileIndexable()
	{
		return yes().equals(storedValueForKey("nonFileIndexable"));
	}

	public boolean isSecured()
	{
		return yes().equals(storedValueForKey("secured"));
	}

	public Integer minOccurs()
	{
		return (Integer) storedValueForKey("minOccurs");
	}

	/** @return the most times the node may repeat; null when it is unbounded */
	public Integer maxOccurs()
	{
		return (Integer) storedValueForKey("maxOccurs");
	}

	public Integer sortOrder()
	{
		Integer order = (Integer) storedValueForKey("sortOrder");
		return order == null ? Integer.valueOf(0) : order;
	}

	public String textHeight()
	{
		return (String) storedValueForKey("textHeight");
	}

	public String textWidth()
	{
		return (String) storedValueForKey("textWidth");
	}

	/** @return the code of the node's data type (TEXT, DATE, FILE, ...) */
	public LookupCode lookupCode()
	{
		return (LookupCode) storedValueForKey("lookupCode");
	}

	static
	{
		EOEntity.named("XMLSchemaAttribute").toOne("subType", "LookupCode");
	}

	/** @return the code of the attribute's editor level (type HTMLAREA_LEVEL) */
	public LookupCode subType()
	{
		return (LookupCode) storedValueForKey("subType");
	}

	/** The type (lookupCode's system value) of a node that numbers the documents of its schema. */
	public static final String COUNTER = "COUNTER";

	static
	{
		EOEntity.named("XMLSchemaAttribute").attribute("counterValue", Integer.class);
	}

	/** @return the last number a COUNTER node gave out; 0 when it gave none */
	public int counterValue()
	{
		Integer value = (Integer) storedValueForKey("counterValue");
		return value == null ? 0 : value.intValue();
	}

	/**
	 * Gives each COUNTER node of the schema that is empty in the document the node's next number; the numbers given
	 * are saved with the schema's editing context.
	 */
	public static void createCounterAttributesForDocument(XMLSchema schema, Document doc)
	{
		NSArray<?> attributes = fetchWithQualifier(schema.editingContext(), eoEntityName(), equalsQualifier("schema", schema));
		for (Object candidate : attributes)
		{
			XMLSchemaAttribute attribute = (XMLSchemaAttribute) candidate;
			if (attribute.lookupCode() == null || !COUNTER.equals(attribute.lookupCode().systemValue()) || attribute.xpath() == null)
			{
				continue;
			}
			NodeList nodes = XPathHelper.findNodesUsingExpression(attribute.xpath(), doc);
			for (int i = 0; i < nodes.getLength(); i++)
			{
				if (nodes.item(i) instanceof Element && DOMHelper.textForElement((Element) nodes.item(i)).trim().length() == 0)
				{
					int next = attribute.counterValue() + 1;
					attribute.takeStoredValueForKey(Integer.valueOf(next), "counterValue");
					DOMHelper.setTextForElement((Element) nodes.item(i), String.valueOf(next));
				}
			}
		}
	}

	static
	{
		EOEntity.named("XMLSchemaAttribute").attribute("regexPattern", String.class);
	}

	/** @return whether the attribute is a FILE whose files are kept apart, as secured resources */
	public boolean isSecuredFileResource()
	{
		return SchemaAttributeDelegate.isFileType(lookupCode()) && isSecured();
	}

	/** @return the regular expression the attribute's values must match; null for none */
	public String regexPattern()
	{
		return (String) storedValueForKey("regexPattern");
	}
}
