package com.renrevia.client.components;

/**
 * Tree Class that represents a view of the nodes.
 *
 */
public class ViewRefrenceKeyNodeTree extends GenericTree<ViewReferenceKeyNode> {
	
	/* (non-Javadoc)
	 * @see com.renrevia.client.components.GenericTree#toString()
	 */
	public String toString(){
		String string = "";
		
		// A null root list gives an empty string; only root names and keys are printed, never
		// their children.
		if(super.getRootNodes() != null){
			for(ViewReferenceKeyNode rootNode : super.getRootNodes()){
				string += rootNode.toString() + "\n";
			}
		}
		
		return string;
		
	}

}
