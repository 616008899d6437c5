/*
 * Wraps a single public count, zero by default, which toString prints.
 */
package com.renrevia.client.beans;

/**
 * NodeCount data bean.
 */
public class NodeCount {

	public int count = 0;
	
	public String toString() {
		return "count=" + count;
	}
}
