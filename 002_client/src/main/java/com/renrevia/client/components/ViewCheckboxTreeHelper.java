package com.renrevia.client.components;

import com.renrevia.services.components.QuotableString;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class ViewCheckboxTreeHelper {
	
	public static Logger logger = Logger.getLogger(ViewCheckboxTreeHelper.class);
	
	public static final String VIEWCHECKBOXTREE_NAME = "viewcheckboxtree";
	
	private static final String CHECKBOXTREE_CSS_FILE = "jquery.checkboxtree.css";
	private static final String EXPAND_IMAGE = "expand.gif";
	private static final String COLLAPSE_IMAGE = "collapse.gif";

	
	/**
	 * Method generates the script neeeded by the CheckboxTree plugin. The following parameters are used
	 * to build a full path to necessary jquery libraries:
	 * 	fullJQueryPath + "jquery-1.6.min.js" 
	 * 	fullJQueryUIPath + "js/jquery-ui-1.8.5.custom.min.js" 
	 * 	fullCheckboxTreePath + "jquery.checkboxtree.js" 
	 *  fullCheckboxTreePath + "jquery.checkboxtree.css"
	 *  
	 * @param  {viewTreeId} - Id of the ul tag definition of the CheckboxTree UI Component
	 * @param  {fullJQueryPath} - Full path to the jquery path respoitory
	 * @param  {fullJQueryUIPath} - full path to the jQueryUI repository
	 * @param  {fullCheckboxTreePath} - full path to the jQueryUI CheckboxTree plugin repository 
	 */
	public static String generateViewCheckboxTreeScript(String viewTreeId, String fullJQueryPath, String fullJQueryUIPath, String fullCheckboxTreePath){
		// string buffer to use to build the javascript.
		StringBuffer sb = new StringBuffer();
		// full path to the jquery library.
		String fullJQueryScriptPath = fullJQueryPath + "jquery-1.6.min.js";
		// full path to the jqueryUI library
		String fullJQueryUIScriptPath = fullJQueryUIPath + "js/" + "jquery-ui-1.8.5.custom.min.js";
		// full path to the checkboxtree plugin enhanacement
		String fullCheckboxTreeScriptPath = fullCheckboxTreePath + "jquery.checkboxtree.js";
		// full path to the css used by the plugin enhancement.
		String fullCheckboxTreeCSSPath = fullCheckboxTreePath + CHECKBOXTREE_CSS_FILE;

		// The images sit in an "images/" folder under fullCheckboxTreePath, so that path must end
		// with a separator: "/cbt/" gives "/cbt/images/expand.gif".
		String fullCheckboxTreeExpandImagePath = fullCheckboxTreePath + "images/" + EXPAND_IMAGE;
		String fullCheckboxTreeCollapseImagePath = fullCheckboxTreePath + "images/" + COLLAPSE_IMAGE;
		
		// HashMap keeps no order, so the options appear in the script in any order; an object
		// literal does not depend on it.
		Map<String, QuotableString> parametersMap = new HashMap<String, QuotableString>();
		
		parametersMap.put("checkParents", new QuotableString("false"));
		parametersMap.put("checkChildren", new QuotableString("false"));
		parametersMap.put("collapsed", new QuotableString("true"));
		parametersMap.put("collapseDuration", new QuotableString("250"));
		// Only the effect name and the image paths are marked for single quotes; the other values
		// are booleans and millisecond counts.
		parametersMap.put("collapseEffect", new QuotableString("blind", QuotableString.QuoteType.SINGLE));
		parametersMap.put("expandDuration", new QuotableString("250"));
		parametersMap.put("expandImage", new QuotableString(fullCheckboxTreeExpandImagePath, QuotableString.QuoteType.SINGLE));
		parametersMap.put("collapseImage", new QuotableString(fullCheckboxTreeCollapseImagePath, QuotableString.QuoteType.SINGLE));
		
		// add the script elements and the css style sheet link tag.
		sb.append("\n<script type=\"text/javascript\" src=\"" + fullJQueryScriptPath + "\"></script>\n");
		// Order matters: jQuery must load before jQuery UI and the plugin, which build on it.
		sb.append("<script type=\"text/javascript\" src=\"" + fullJQueryUIScriptPath + "\"></script>\n");
		sb.append("<script type=\"text/javascript\" src=\"" + fullCheckboxTreeScriptPath + "\"></script>\n");
		sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + fullCheckboxTreeCSSPath + "\">\n\n");
		// adding the scription that makes it all work.
		sb.append("<script type=\"text/javascript\">\n");
		// The map always holds eight entries here, so this part of the script is never empty.
		sb.append(viewCheckboxTreeScript(viewTreeId, parametersMap));
		sb.append("</script>\n\n");
		
		return sb.toString();
	}
	
	
	/**
	 * Build scripts to apply the CheckboxTree plugin with the parameters passed.
	 * 
	 * @param viewTreeId
	 * @param parametersMap
	 * @return
	 */
	private static String viewCheckboxTreeScript(String viewTreeId, Map<String, QuotableString> parametersMap){
		// STring to return as a result if no parameters map is passed in.
		String result = "";
		// parameter map contains parameters to be used at the creation of the checkboxTree widget.
		if(parametersMap != null && parametersMap.size() > 0){
			// Output looks like: $(document).ready(function() {$('#tree').checkboxTree({collapsed
			// : true, expandDuration : 250});});
			StringBuffer sb = new StringBuffer();
			sb.append("$(document).ready(function() {");
			sb.append("$('#" + viewTreeId + "').checkboxTree({");
			
			// Puts ", " before every entry but the first, so the option list has no trailing
			// comma.
			boolean firstOccured = false;

			for(Map.Entry<String, QuotableString> entry : parametersMap.entrySet()){
				// this code builds a string for each parameter to apply to the CheckTree plugin as input values.
				if(firstOccured){
					sb.append(", ");
				}else{
					firstOccured = true;
				}
				
				sb.append(entry.getKey() + " : " + entry.getValue());
			}
			
			sb.append("});});\n");
			result = sb.toString();
		}
		
		return result;
	}
	
	/**
	 * Method builds the html necessary to support the CheckboxTree plugin for 
	 * the given view tree.
	 * @param viewTreeId
	 * @param checkboxElementName
	 * @param viewTreeToUse
	 * @return
	 */
    public static String generateViewCheckboxTreeHtml(String viewTreeId, String checkboxElementName, ViewRefrenceKeyNodeTree viewTreeToUse) {
    	// Start Time Generation
    	long startTime = System.currentTimeMillis();
    	
    	StringBuffer sb = new StringBuffer();
    	
    	// Start viewtree structure.
    	sb.append("<ul id=\"" + viewTreeId + "\">");
    	
    	// if there are root nodes, iterate throught the loop to generate its HTML.
    	if(viewTreeToUse != null && 
    		viewTreeToUse.getRootNodes() != null &&
    		viewTreeToUse.getRootNodes().size() > 0){
    		// iterate over each node and generate its HTML representation.
    		for(ViewReferenceKeyNode rootNode : viewTreeToUse.getRootNodes()){
    			// Null entries in the root list are skipped and produce no markup.
    			if(rootNode != null){
    				generateViewTreeCheckboxListHTML(rootNode, checkboxElementName, sb);
    			}
    		}
    	}
    	// end viewtree structure
    	sb.append("</ul>");
		
		// end time generation
		long endTime = System.currentTimeMillis();
		
		// The timing is always taken, but the message is built only when debug logging is on.
		if(logger.isDebugEnabled()){
			logger.debug("Total Time to Generate ViewTree HTML: " + " " + (endTime - startTime) + "ms");
		}
		
		return sb.toString();
    }
    
    /**
     * Recurses once per level of the tree; each node writes its own li, and a nested ul only when
     * it has children.
     */
    private static void generateViewTreeCheckboxListHTML(ViewReferenceKeyNode rootNode, String checkboxElementName, StringBuffer bufferToUse){
    	// The reference key and display name are HTML-escaped before going into the value
    	// attribute and the label text.
    	bufferToUse.append("<li><input type=\"checkbox\" name=\"" + checkboxElementName + "\" value=\"" + StringEscapeUtils.escapeHtml(rootNode.getReferenceKey()) + "\">" + StringEscapeUtils.escapeHtml(rootNode.getDisplayName()) + "\n");
    	// Test to see if the children list is empty before creating the structure.
    	if(rootNode.hasChildren()){
    		// The child list is written inside the parent's li, which is what nests it under that
    		// checkbox.
    		bufferToUse.append("<ul>\n");
    		// Iterate over each node
    		for (ViewReferenceKeyNode aNode : rootNode.getChildren()){
    			generateViewTreeCheckboxListHTML(aNode, checkboxElementName, bufferToUse);
    		}
    		// end of the node
    		bufferToUse.append("</ul>\n");
    	}
    }
}
