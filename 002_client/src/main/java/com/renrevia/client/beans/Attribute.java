package com.renrevia.client.beans;

/**
 *  Wrapper class for an attribute
 */
public class Attribute {
	
	/**
	 * value of the attribute
	 */
	public String value = "";
	
	/**
	 * boolean determines if the attribute is existent or not
	 */
	public boolean exists = false;

	/**
	 * index of the attribute
	 */
	public int index = 0;
	
	/**
	 * intializes a new instance of the Attribute class
	 */
	public Attribute() { }
	
	/**
	 * Returns a string representation of the object.
	 * @return String
	 */
	public String toString() {
		// Index is not included; only existence and value are printed.
		return "exists=" + exists + " value=" + value;
	}
}
