/*
 * Creates a new subject category tag in the current site from JSP attributes, working in a locked
 * action editing context. The reference key and display name are required; an optional parent
 * category must already exist, and a category with the same reference key must not. The new tag is
 * linked to the site, to the subject tag lookup code, and to either its parent or the site's top
 * level. It then gets the next sort order in its level and is saved, and any failure reverts the
 * context and surfaces as a JspException.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.LookupCode;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.jsp.JspException;

public class CreateCategoryTag extends BaseTag {

	private String referencekey = null;

	private String name = null;

	private String description = null;

	private String parentcategory = null;

	public CreateCategoryTag() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParentcategory() {
		return parentcategory;
	}

	public void setParentcategory(String parent) {
		this.parentcategory = parent;
	}

	public String getReferencekey() {
		return referencekey;
	}

	public void setReferencekey(String referencekey) {
		this.referencekey = referencekey;
	}

	@Override
	protected int startTagHandler() throws JspException {

		if (this.referencekey == null || this.referencekey.trim().length() <= 0
				|| this.name == null || this.name.trim().length() <= 0) {
			throw new JspException("ReferenceKey and Name are required values");
		}

		// The formatted key is what gets checked for duplicates and stored, while the parent key
		// is only trimmed and upper-cased.
		this.referencekey = StringUtils
				.formatReferenceKey(this.referencekey.trim());

		EOEditingContext ec = EOFactory.actionEditingContext();
		EOFactory.lock(ec);
		Tag newTag = null;
		try {
			Tag parentTag = null;
			// Local instances bring the site and locale into this editing context, so
			// relationships are set between objects of one context.
			Site domain = (Site) EOUtilities.localInstanceOfObject(ec,
					super.getSite());
			Locale locale = (Locale) EOUtilities.localInstanceOfObject(ec,
					super.getLocale());

			if (this.parentcategory != null
					&& this.parentcategory.trim().length() > 0) {

				parentTag = Tag.subjectTagForReferenceKeyInDomain(ec,
						this.parentcategory.trim().toUpperCase(), domain);
				if (parentTag == null) {
					throw new JspException("Parent Category does not exists");
				}
			}

			newTag = Tag.subjectTagForReferenceKeyInDomain(ec, referencekey,
					domain);
			if (newTag != null) {
				throw new JspException("category already exists");
			}
			newTag = new Tag();
			ec.insertObject(newTag);

			newTag.addObjectToBothSidesOfRelationshipWithKey(domain,
					Tag.ownerSiteKey());
			newTag.addObjectToBothSidesOfRelationshipWithKey(LookupCode
					.subjectTagCode(ec), Tag.lookupCodeKey());

			if (parentTag != null) {
				newTag.addObjectToBothSidesOfRelationshipWithKey(parentTag,
						Tag.parentKey());
			} else {
				// if no parent tag exists, then add this to the top level
				newTag.addObjectToBothSidesOfRelationshipWithKey(domain,
						"viewsAssignedToTag");
			}

			newTag.generateObjectId(ec);
			// Places the category after its siblings: if the largest sort order in the level is 4,
			// this one gets 5. The parent link is set before this call.
			newTag.setSortOrder(new Integer(Tag.currentMaxSortOrderInLevel(ec,
					newTag, domain) + 1));
			newTag.setReferenceKey(this.referencekey);
			newTag.setDescription(this.description);

			newTag.setDisplayName(locale, this.name);

			ec.saveChanges();
		} catch (Throwable e) {
			// The catch also takes the JspExceptions thrown above, so those reach the caller as
			// the cause of a new JspException; reverting drops the inserted tag.
			ec.revert();
			throw new JspException(e);
		} finally {
			// The lock is released whether or not the save succeeded.
			EOFactory.unlock(ec);
		}

		return SKIP_BODY;
	}

	@Override
	protected int endTagHandler() throws JspException {
		this.referencekey = null;
		this.name = null;
		this.parentcategory = null;
		return EVAL_PAGE;
	}
}
