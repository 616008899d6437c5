/*
 * Describes one page link: its page number, batch and URL.
 */
package com.renrevia.client.beans;

public class BatchPageData {
    public int page = 0;

    public int currentbatch = 0;

    public String url = null;
}
