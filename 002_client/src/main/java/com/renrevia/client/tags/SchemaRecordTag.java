package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.EOFactory;
import com.renrevia.model.LookupCode;
import com.renrevia.model.XMLSchema;
import com.renrevia.model.XMLSchemaAttribute;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * This tag grabs a schema attribute and makes it the parent for this scope,
 * Any attributes are grabbed as children.
 * 
 * 
 * @jsp:tag name="get.schema" tagclass="com.renrevia.client.tags.SchemaRecordTag"
 *          variableclass="com.renrevia.client.beans.GenericIteratorData"
 *          body-content="JSP"
 *          description="Grabs a schema attribute and creates a dataset from the root object"
 * 
 * 
 * 
 * @jsp:attribute name="type" type="java.lang.String" required="true"
 *                rtexprvalue="true" description="The type of the schema root.
 *                The possible options are CHANNEL, META, REPOSITORY, and USER"
 * 
 * @jsp:attribute name="node" type="java.lang.String" required="true"
 *                rtexprvalue="true" description=" This attribute represents the
 *                node at which this tag will operate on. If it is empty the
 *                root attribute of the schema is used"
 * 
 * @jsp:attribute name="referencekey" type="java.lang.String" required="false"
 *                rtexprvalue="true" description="If the type is of type channel
 *                meta referencekey can be used to specify which one to grab"
 * 
 * @jsp:attribute name="dataset" type="java.lang.String" required="true"
 *                rtexprvalue="true" description="The dataset is the id to access
 *                attibute elements and iterate over them"
 *                
 * @jsp:variable name-from-attribute="dataset"
 *               variable-class="com.renrevia.client.beans.GenericIteratorData"
 *               scope="NESTED"
 * 
 */
public class SchemaRecordTag extends BaseTag {

    public static Logger logger = Logger.getLogger(SchemaRecordTag.class);

    /**
     * 
     * the type of the schema to get, it is a required field
     */
    private String schemaType = null;

    /**
     * this is the optional reference key for a schema.
     * 
     * 
     * It is used with the channel and meta schema types
     */

    private String ownerReferenceKey = null;

    /**
     * Holds a reference to the schema
     */
    private XMLSchema schema = null;

    /**
     * 
     * this is the root schema attribute here the dataset should be created
     * 
     * 
     */
    private XMLSchemaAttribute rootAttribute = null;

    /**
     * 
     * this is the parent node
     */
    private String node = null;

    /**
     * holds the dataset or locating the record record after the body is
     * rendered
     */
    private String dataset = null;

    public String getNode() {
        return node;
    }

    /**
     * Normalized to upper case with a leading "//", e.g. "address/city" becomes "//ADDRESS/CITY".
     * A null leaves the current value.
     */
    public void setNode(String parent) {
        if (parent != null) {
            this.node = parent.toUpperCase();
            if (!node.startsWith("//")) {
                this.node = "//" + this.node;
            }
        }
    }

    public String getReferencekey() {
        return ownerReferenceKey;
    }

    /**
     * A null is ignored, keeping the value reset by endTagHandler.
     */
    public void setReferencekey(String ownerReferenceKey) {
        if (ownerReferenceKey != null) {
            this.ownerReferenceKey = ownerReferenceKey;
        }
    }

    public String getType() {
        return schemaType;
    }

    /**
     * Upper-cased here; fetchSchema also trims and ignores case when comparing.
     */
    public void setType(String schemaType) {
        if (schemaType != null) {
            this.schemaType = schemaType.toUpperCase();
        }
    }

    public XMLSchema getSchema() {
        return this.schema;
    }
    
    public String getDataset() {
        return dataset;
    }
   
    public void setDataset(String val) {
        this.dataset = val;
    }

    

    /**
     * @return the sorted children of the root attribute
     */
    public NSArray createDataSet() {

        NSArray result = null;

        if (this.rootAttribute != null) {
            try {
                // A failure here is logged and returns null, which makes startTagHandler skip the
                // body without writing an error message.
                result = this.rootAttribute.sortedChildren();
            } catch (Throwable e) {
                logger.error(e,e);
            }

        }

        return result;

    }

   

    /**
     * This method fetches the schema for the schema type and the optional
     * reference key.
     * 
     * @return the schema, or null if none was found
     */
    public XMLSchema fetchSchema() {
        XMLSchema result = null;
        if (this.schemaType != null) {
            try {
                EOEditingContext ec = EOFactory.editingContext();

                // CHANNEL and META need a reference key naming the content channel; without one,
                // or with an unknown channel, no schema is returned. REPOSITORY and USER take the
                // site's schema of that kind and ignore the reference key. Any other type gives
                // null.
                if (this.schemaType.trim().equalsIgnoreCase("CHANNEL")
                        && this.ownerReferenceKey != null) {

                    ContentChannel channel = ContentChannel
                            .contentChannelForRefKey(ec, super.getSite(),
                                    this.ownerReferenceKey);
                    if (channel != null) {
                        // CHANNEL uses the channel's response schema, while META uses its metadata
                        // schema.
                        result = channel.responseSchema();
                    }

                } else if (this.schemaType.trim().equalsIgnoreCase("META")
                        && this.ownerReferenceKey != null) {

                    ContentChannel channel =

                    ContentChannel.contentChannelForRefKey(ec, super.getSite(),
                            this.ownerReferenceKey);

                    if (channel != null) {
                        result = channel.metaDataSchema();
                    }
                } else if (this.schemaType.trim().equalsIgnoreCase("REPOSITORY")) {
                    result = XMLSchema
                            .schemaWithTypeAndOwner(ec, LookupCode
                                    .siteSchemaCode(ec), super.getSite());

                } else if (this.schemaType.trim().equalsIgnoreCase("USER")) {
                    result = XMLSchema
                            .schemaWithTypeAndOwner(ec, LookupCode
                                    .userSchemaCode(ec), super.getSite());
                }

            } catch (Exception e) {
                // Lookup errors are logged and show up as "Schema not found" in the page.
                logger.error(e, e);
            }
        }

        return result;
    }

    /**
     * 
     * @return the attribute at the node, or the root attribute of the schema
     *         if no node is given
     */
    public XMLSchemaAttribute fetchParentAttribute() {
        XMLSchemaAttribute result = null;
        if (this.schema != null) {

            try {
                // An empty or blank node means the schema's root attribute; otherwise node is the
                // normalized xpath from setNode.
                if (this.node == null || this.node.trim().equals("")) {
                    result = XMLSchemaAttribute.rootAttributeForSchema(EOFactory
                            .editingContext(), this.schema);
                } else {
                    result = XMLSchemaAttribute
                            .schemaAttributeForSchemaAndXpath(EOFactory
                                    .editingContext(), this.schema, this.node);
                }
            } catch (Throwable e) {
                logger.error(e, e);
            }
        }
        return result;
    }

    /**
     * The children of the chosen attribute are published under the name given by dataset, with
     * count set to their number, e.g. three children give count 3. A missing schema or attribute
     * writes an error message into the page and skips the body.
     */
    protected int startTagHandler() throws JspException {
        int result = SKIP_BODY;

        this.schema = fetchSchema();

        if (this.schema != null) {

            this.rootAttribute = this.fetchParentAttribute();

            if (this.rootAttribute != null) {
                NSArray attributes = createDataSet();
                if (attributes != null) {

                    GenericIteratorData data = new GenericIteratorData();
                    if (logger.isDebugEnabled()) {
                        logger.debug("Records found: " + attributes.count());
                    }
                    data.setData(attributes);
                    data.count = attributes.count();
                    pageContext.setAttribute(this.dataset, data);
                    result = EVAL_BODY_INCLUDE;
                }

            } else {
                super.writeErrorMessageToJsp("Schema Attribute not found. TYPE="
                        + this.schemaType
                        + " REFERENCEKEY="
                        + this.ownerReferenceKey + " ROOT=" + this.node);
            }
        } else {
            super.writeErrorMessageToJsp("Schema not found. TYPE="
                    + this.schemaType + " REFERENCEKEY="
                    + this.ownerReferenceKey + " ROOT=" + this.node);
        }

        return result;
    }

    /**
     * Clears all settings so a reused instance does not keep a previous type, key, node or dataset
     * name.
     */
    protected int endTagHandler() throws JspException {
        this.schemaType = null;
        this.ownerReferenceKey = null;
        this.schema = null;
        this.rootAttribute = null;
        this.node = null;
        this.dataset = null;
        return EVAL_PAGE;
    }

}
