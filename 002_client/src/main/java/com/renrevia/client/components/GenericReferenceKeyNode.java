package com.renrevia.client.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of a tree of objects known by their reference key, shown by their display name.
 *
 * @param <T> the type of the node itself, which is also the type of its children
 */
public abstract class GenericReferenceKeyNode<T extends GenericReferenceKeyNode<T>> {
	private String displayName = null;
	private String referenceKey = null;
	private List<T> children = null;

	public GenericReferenceKeyNode(){
		this.children = new ArrayList<T>();
	}

	public GenericReferenceKeyNode(String displayName, String referenceKey){
		this();
		this.displayName = displayName;
		this.referenceKey = referenceKey;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getReferenceKey() {
		return this.referenceKey;
	}

	public List<T> getChildren(){
		return this.children;
	}

	public void addChild(T child){
		this.children.add(child);
	}

	public boolean hasChildren(){
		return this.children != null && !this.children.isEmpty();
	}

	public abstract String toString();
}
