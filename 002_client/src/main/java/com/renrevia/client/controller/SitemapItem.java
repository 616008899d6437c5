/*
 * Holds the string attributes of one sitemap page, which Sitemap indexes by page name, namespace
 * and file path and reads by attribute code. Values are kept as raw strings, and only
 * isDefaultPage interprets one of them.
 */
package com.renrevia.client.controller;

public class SitemapItem {


	/**
	 * All attributes start as null. Sitemap uses pageNameAttr and fileAttr as Hashtable keys, so
	 * both must be set before the item is handed to setItem. A null namespaceAttr places the item
	 * in the plain map.
	 */
	private String pageNameAttr = null;
	private String sslAttr = null;
	private String requiresLogonAttr = null;
	private String logonPageAttr = null;
	private String defaultPageAttr = null;
	private String fileAttr = null;
    private String namespaceAttr = null;    
    private String securityHandler = null;

	/**
	 * For example, " TRUE " gives true, while "yes" or null gives false.
	 */
	public boolean isDefaultPage() {
		return this.getDefaultPageAttr() != null &&
			this.getDefaultPageAttr().trim().equalsIgnoreCase("true");
	}

	public String getDefaultPageAttr() {
		return defaultPageAttr;
	}
	public void setDefaultPageAttr(String defaultPageAttr) {
		this.defaultPageAttr = defaultPageAttr;
	}
	
	public String getLogonPageAttr() {
		return logonPageAttr;
	}
	public void setLogonPageAttr(String logonPageAttr) {
		this.logonPageAttr = logonPageAttr;
	}

	public String getPageNameAttr() {
		return pageNameAttr;
	}
	public void setPageNameAttr(String pageNameAttr) {
		this.pageNameAttr = pageNameAttr;
	}
	public String getRequiresLogonAttr() {
		return requiresLogonAttr;
	}
	public void setRequiresLogonAttr(String requiresLogonAttr) {
		this.requiresLogonAttr = requiresLogonAttr;
	}
	/**
	 * Backed by the field securityHandler. Sitemap reads it through valueForMap under the
	 * SECURITY_HANDLER code.
	 */
	public String getSecurityHandlerAttr() {
		return securityHandler;
	}
	public void setSecurityHandlerAttr(String securityHandler) {
		this.securityHandler = securityHandler;
	}

	public String getSslAttr() {
		return sslAttr;
	}
	public void setSslAttr(String sslAttr) {
		this.sslAttr = sslAttr;
	}
	public String getFileAttr() {
		return fileAttr;
	}
	public void setFileAttr(String fileAttr) {
		this.fileAttr = fileAttr;
	}
	


	/**
	 * Builds the multi-line dump that Sitemap puts into its duplicate warnings and its toString
	 * output. The security handler is not included.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n\nSitemapItem:");
		sb.append("\npageNameAttr = " + pageNameAttr);
		sb.append("\nfileAttr = " + fileAttr);
		sb.append("\nsslAttr = " + sslAttr);
		sb.append("\nrequiresLogonAttr = " + requiresLogonAttr);
		sb.append("\nlogonPageAttr = " + logonPageAttr);
		sb.append("\ndefaultPageAttr = " + defaultPageAttr);
        sb.append("\nnamespaceAttr = " + namespaceAttr);
		return sb.toString();
	}
    /**
     * @return Returns the namespaceAttr.
     */
    public String getNamespaceAttr() {
        return namespaceAttr;
    }
    /**
     * @param namespaceAttr The namespaceAttr to set.
     */
    public void setNamespaceAttr(String namespaceAttr) {
        this.namespaceAttr = namespaceAttr;
    }
}
