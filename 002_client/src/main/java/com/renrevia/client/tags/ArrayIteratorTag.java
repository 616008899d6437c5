package com.renrevia.client.tags;

import com.webobjects.foundation.NSArray;

import org.apache.log4j.Logger;

/* Adapter to allow NSArrays to be used as the object to
 * be iterated over by an IteratorBaseTag. The current object is the
 * array element at the current repetition index.
 */
public abstract class ArrayIteratorTag extends IteratorBaseTag
{
	public static Logger logger = Logger.getLogger(ArrayIteratorTag.class);

    private NSArray array = null;

    public Object getCurrentObject()
    {
        Object result = null;
        if (array != null && array.count() > 0) result = array.objectAtIndex(repetitionIndex);
        return result;
    }

    public NSArray getArray() {
        return array;
    }

    /**
     * A new array restarts iteration at the first element. A null array leaves the previous count
     * in place, and getCurrentObject then returns null.
     */
    public void setArray(NSArray array) {
        //Make sure to reset the index and the count.
        super.repetitionIndex = 0;

        this.array = array;
        if (this.array != null) super.setCount(this.array.count());
    }
}
