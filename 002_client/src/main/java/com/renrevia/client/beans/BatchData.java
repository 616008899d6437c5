/*
 * Holds paging state for a batched list: totals, batch size and position, previous and next links,
 * and the parent ID.
 */
package com.renrevia.client.beans;

public class BatchData {
    public int total = 0;

    public int batchsize = 0;

    public int index = 0;

    public int offset = 0;

    public int currentbatch = 0;

    public int numberofbatches = 0;

    public String prev = null;

    public String next = null;
    
    /** id of the parent object */
    public String parentid = null;
}
