/*
 * Renders the talkback body field as a plain text input, or as a textarea followed by an editor
 * script when the enclosing AddTalkbackTag asks for rich text. determineType chooses the field
 * type and sets isWysiwyg before the inherited start handling runs. The script is written only if
 * an enclosing WysiwygFormTag enables its editor. endTagHandler resets the type, the flag and the
 * value, so the next use of the instance starts again as plain text.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.EOFactory;
import com.renrevia.model.LookupCode;
import com.renrevia.services.components.WYSIWYGHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class TalkbackBodyInputTag extends FormInputTag {
	public static Logger logger = Logger.getLogger(TalkbackBodyInputTag.class);

	private boolean isWysiwyg = false;

	/**
	 * Looks up the LEVEL_1 entry of the HTMLAREA_LEVEL lookup codes for the editor script; a
	 * database error is logged and yields null.
	 */
	private LookupCode htmlAreaType() {
		LookupCode _htmlAreaType = null;
		try {
			_htmlAreaType = LookupCode.lookupCodeForSystemValue(EOFactory.editingContext(), "HTMLAREA_LEVEL", "LEVEL_1");
		} catch (CVDatabaseException cdbe) {
			logger.error(cdbe, cdbe);
		}
		return _htmlAreaType;
	}

	// determine the type of form field
	private void determineType() {
		this.setName("talkbackbody");

		// default to a plain text field
		String type = "text";

		AddTalkbackTag parentTag = (AddTalkbackTag) findAncestorWithClass(this, AddTalkbackTag.class);

		if (parentTag != null && parentTag.getRichtext()) {
			// allow use of richtext tags:
			isWysiwyg = true;
			type = "textarea";
		}

		this.setType(type);
	}

	public int startTagHandler() throws JspException {
		// determineType has to run before the inherited handler, which renders the field with
		// whatever name and type are set at that moment.
		determineType();
		int result = super.startTagHandler();

		if (isWysiwyg) {

			try {
				WysiwygFormTag parentTag = (WysiwygFormTag) findAncestorWithClass(this, WysiwygFormTag.class);

				if (parentTag != null && parentTag.getUseeditor()) {

					// whether or not to allow file browsing
					boolean allowFileBrowsing = parentTag.getAllowfilebrowsing();
					// File browsing is switched off for visitors with no user, even when the form
					// allows it.
					if (allowFileBrowsing && (super.getUser() == null))
						allowFileBrowsing = false;

					// getting relative path to the wysiwyg editor
					String wysiwygPath = ((HttpServletRequest) pageContext.getRequest()).getContextPath() + "/resources/application/components/ckeditor/";

					// getting absolute path to the wysiwyg editor
					String wysiwygRealPath = ((HttpServletRequest) pageContext.getRequest()).getSession().getServletContext().getRealPath("/")
							+ WysiwygFormTag.EDITOR_REAL_PATH;

					// getting relative path to finder
					String finderPath = ((HttpServletRequest) pageContext.getRequest()).getContextPath() + "/resources/application/components/ckfinder/";

					StringBuffer sb = new StringBuffer();

					sb.append("<script type=\"text/javascript\">");
					sb.append(WYSIWYGHelper.getWYSIWYGScript(super.getLocale(), htmlAreaType(), wysiwygPath, wysiwygRealPath, finderPath, super.rows, super.name,
							allowFileBrowsing));
					sb.append("</script>");
					pageContext.getOut().print(sb);

				}

			} catch (Exception e) {
				// Any failure while building or printing the script, including an I/O error on the
				// page writer, surfaces as a JspException.
				throw new JspException(e);
			}

		}
		return result;
	}

	public int endTagHandler() throws JspException {
		isWysiwyg = false;
		setType("text");
		super.value = "";

		return super.endTagHandler();
	}

	protected String getPreFill() {
		return "";
	}
}
