/*
 * Turns the category references left in a page-context attribute into a sorted NSArray of Tag
 * objects and publishes them as a GenericIteratorData under the name held in dataset.
 * startTagHandler collects the record IDs and builds a key prefix from the reference keys.
 * getSortedCategoryObjects extends the prefix with sort field, direction and locale code, then
 * either reuses a cached array or loads, sorts and caches the objects. The body is always skipped,
 * and endTagHandler clears the attributes before the next use.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.CategoryData;
import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.foundation.cache.CacheLoader;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Tag;
import com.renrevia.model.utilities.cache.ParentChildTagVO;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * This tag reads the content category data set from the page, loads and sorts
 * the matching category objects and places them into a data set for rendering.
 */
public class ContentCategoryFilterDataTag extends BaseTag {

    public static Logger logger = Logger.getLogger(ContentCategoryFilterDataTag.class);

    /**
     * Names the page attribute that receives the result.
     */
    private String dataset;
    private String sortby = null;           //the sortby specification
    private String direction = null;        //the direction to sort
    private String localecode = null;       //locale of the current data set

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        // Null or empty values are ignored, so a blank attribute leaves the field as it was.
        if (dataset != null && ! dataset.equals("")) {
            this.dataset = dataset;
        }
    }

    public String getSortby() {
        return sortby;
    }

    public void setSortby(String sortby) {
        // Null is ignored here and in the other setters, so an absent attribute keeps the earlier
        // value.
        if(sortby != null) {
            this.sortby = sortby;
        }
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        if(direction != null) {
            this.direction = direction;
        }
    }

    public String getLocalecode() {
        return localecode;
    }

    public void setLocalecode(String localecode) {
        if(localecode != null) {
            this.localecode = localecode;
        }
    }

    @Override
    protected int startTagHandler() throws JspException {
        if (id == null) id = "ContentCategoryFilterDataTag";

        try {

            final GenericIteratorData data = new GenericIteratorData();

            // findAttribute searches page, request, session and application scope in turn, so the
            // list can come from any of them; each element must be a ParentChildTagVO.
            final List<ParentChildTagVO> results = (List) pageContext.findAttribute("contentcategorydataset");

            if (results != null && results.size() > 0) {

                if (logger.isDebugEnabled()) {
                    logger.debug("Records found: " + results.size());
                }

                final List<String> categoryIds = new ArrayList<String>();
                final StringBuilder cacheKey = new StringBuilder();

                final Iterator iterator = results.iterator();
                while(iterator.hasNext()) {
                    final ParentChildTagVO parentChildTagVO = (ParentChildTagVO) iterator.next();
                    categoryIds.add(parentChildTagVO.getRecordID());
                    // Reference keys "news" and "sport" give the prefix "news_sport_", so the same
                    // references in the same order reach the same cache entry.
                    cacheKey.append(parentChildTagVO.getReferenceKey() + "_");
                }

                final NSArray<Tag> categories = this.getSortedCategoryObjects(categoryIds, cacheKey.toString());

                if (categories != null) {
                    data.setData(categories);
                    data.count = categories.count();
                }
            }
            else {
                if (logger.isDebugEnabled()) {
                    logger.debug("NO RECORDS FOUND!");
                }
            }

            // The data set is published even when nothing was found, so the page gets an empty
            // GenericIteratorData rather than no attribute.
            pageContext.setAttribute(dataset, data);

        } catch (Throwable e) {
            // Any error is recorded in messages and rethrown as a JspException.
            messages.add(e);
            throw new JspException(e);
        }

        return SKIP_BODY;
    }

    private NSArray<Tag> getSortedCategoryObjects(final List<String> categoryIds,
                                  final String cacheKey) throws CVDatabaseException, NSComparator.ComparisonException {
        NSArray<Tag> categoryObjects = null;

        if (categoryIds != null && cacheKey != null) {

            // Example: prefix "news_sport_", sortby "name" and direction "asc" give
            // "news_sport_name_asc_" plus a locale code; an unset sortby or direction adds the
            // text "null". A non-blank localecode wins over the page locale, the same choice the
            // sort below makes.
            final String sortedKey = cacheKey + sortby + "_" + direction + "_"
                    + ((localecode != null && localecode.trim().length() > 0)
                       ? localecode : super.getLocale().localeCode());

            // Fetch and store must use the same cache number, 9, or entries written here are never
            // read back.
            categoryObjects = (NSArray) CacheLoader.fetchNonECValueForKey(9, sortedKey);

            if (categoryObjects == null) {
                //get the record objects
                final EOEditingContext ec = EOFactory.editingContext();

                categoryObjects = AbstractEO.objectsForIDs(ec,
                                                         Tag.eoEntityName(),
                                                         new NSArray(categoryIds));


                //sort the objects
                if (categoryObjects != null && categoryObjects.count() > 1) {

                    Locale locale = null;

                    if (localecode != null && localecode.trim().length() > 0) {
                        locale = Locale.localeForLocaleCode(EOFactory.editingContext(),
                                                            localecode);
                    } else {
                        locale = super.getLocale();
                    }

                    categoryObjects = CategoryData.sortCategories(categoryObjects, locale, sortby, direction);
                }

                // Storing the result lets later requests with the same categories, sort and locale
                // skip the database.
                CacheLoader.mapKeyToNonECValue(9, sortedKey, categoryObjects);
            }
        }

        return categoryObjects;
    }

    @Override
    protected int endTagHandler() throws JspException {

        this.dataset = null;
        this.sortby = null;
        this.direction = null;
        this.localecode = null;

        return EVAL_PAGE;
    }
}
