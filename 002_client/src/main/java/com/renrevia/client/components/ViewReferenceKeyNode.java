package com.renrevia.client.components;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.webobjects.foundation.NSArray;

import org.apache.log4j.Logger;

public class ViewReferenceKeyNode extends GenericReferenceKeyNode<ViewReferenceKeyNode> {
	
	public static Logger logger = Logger.getLogger(ViewReferenceKeyNode.class);

	public ViewReferenceKeyNode() {
	}
	
	
	/**
	 * Constructor creates a new instance of the view node.
	 * 
	 * @param displayName
	 * @param referenceKey
	 */
	public ViewReferenceKeyNode(String displayName, String referenceKey) {
		super(displayName, referenceKey);
	}
	

	/**
	 * Method generates a tree like structure for view nodes starting from 
	 * the given rootView.
	 * 
	 * @throws CVDatabaseException
	 */
	public void buildViewReferenceKeyNodeHierarchy(Site rootView, Locale locale) throws CVDatabaseException {
		// get the children of the given parent or root.
		NSArray<Site> children = rootView.sortedChildren(locale);
		// if children for the given parent are not null. continue process.
		if(children != null && children.size() > 0){
			// create a node for each child
			for(Site child : children){
				// create a child node
				ViewReferenceKeyNode childNode = new ViewReferenceKeyNode(child.displayName(locale), child.referenceKey());
				// If there are children in this node generate its child structure.
				if(child.children() != null){
					// The child's subtree is built before the child is attached, so by the time it
					// is added its whole branch is present.
					childNode.buildViewReferenceKeyNodeHierarchy(child, locale);
				}
				// Children are added in the order sortedChildren returns for the locale.
				this.addChild(childNode);

				if(logger.isDebugEnabled()){
					// toString shows only the name and key of this node, not its subtree.
					logger.debug("Added child node to parent(" + this.getReferenceKey() + "):" + childNode.toString());
				}
			}
		}
	}

	
	/* (non-Javadoc)
	 * @see com.renrevia.client.components.GenericReferenceKeyNode#toString()
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		
		sb.append("\n{ ");
		sb.append("Display Name:  " + this.getDisplayName() + "\n");
		sb.append("Reference Key:  " + this.getReferenceKey() + " }");		
				
		return sb.toString();
	}

}
