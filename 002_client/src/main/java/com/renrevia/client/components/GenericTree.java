/*
 * Holds a mutable list of root nodes of any type, and subclasses supply toString. setRootNodes
 * keeps the caller's list, so later add and remove calls change that same list.
 */
package com.renrevia.client.components;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericTree<T> {
	protected List<T> rootNodes = null;
	
	public GenericTree(){
		this.rootNodes = new ArrayList<T>();
	}
	
	public void setRootNodes(List<T> rootNode) {
		this.rootNodes = rootNode;
	}

	public List<T> getRootNodes(){
		return this.rootNodes;
	}

	public void addRootNode(T node){
		this.rootNodes.add(node);
	}

	public void removeRootNode(T node){
		this.rootNodes.remove(node);
	}
	
	public abstract String toString();
}
