/*
 * Renders a multipart form for one step of a search wizard. On start it finds a RenreviaSearchBase
 * in the HTTP session, keyed first by wizard id and then by unique id, or builds a new one with an
 * empty request. It then refreshes the base's search string if the page's differs, and either
 * fetches the wizard XML or reuses the cached XML. It parses that XML and turns the fields of the
 * current step into a flat list of WizardFieldObjects, which child tags read through getFields. A
 * SearchWizardObject with heading, step and button flags is put in the page under the tag id, and
 * the search base is saved back to the session under both keys.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientApplicationParameters;
import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.utilities.IQSession;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.giml.Field;
import com.renrevia.giml.FieldItem;
import com.renrevia.giml.Section;
import com.renrevia.giml.SectionItem;
import com.renrevia.giml.Step;
import com.renrevia.giml.Wizard;
import com.renrevia.model.EOFactory;
import com.renrevia.model.utilities.RenreviaSearchBase;
import com.renrevia.search.IQXMLParser;
import com.renrevia.search.RenreviaResult;
import com.renrevia.search.SearchWizardObject;
import com.renrevia.search.WizardFieldObject;
import com.renrevia.search.WizardPreviousResponse;
import com.renrevia.services.application.CVLocalizedResourceManager;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.net.MalformedURLException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Custom Tag wizardform
 * Looks for existing RenreviaSearchBase object in session
 * Makes request if need be
 *
 */
public class WizardFormTag extends FormTag {

	public static Logger logger = Logger.getLogger(WizardFormTag.class);
	public static String DEFAULT_ID = "wizardform";
	/**
	 * Search base for this use of the tag: taken from the session or created by
	 * generateEmptyRequest, and written back to the session at the end of startTagHandler.
	 */
	private RenreviaSearchBase iqsb=null;
	/**
	 * Outputs of startTagHandler: fields holds the WizardFieldObjects of the current step and is
	 * read by WizardIteratorTag through getFields.
	 */
	GenericIteratorData descriptions = new GenericIteratorData();
	NSArray fields = new NSArray();
	private String datasetfacets=null;
	private String facettoggle=null;
	private String searchstring = null;
	private String xml=null;
	private String answerid=null;
	private String url=null;
	private boolean imdocs = true;
	private String iqxml = null;
	private String wizardid = null;
	/**
	 * Step to show; the value "1A" marks entry from the wizard home and triggers a fresh wizard
	 * request.
	 */
	private String wizardstepid = null;
	private String wizardnextstep = null;
	private boolean back = false;
	private String baseurl = null;
	private String querysrc = null;
	/**
	 * Session key suffix for the search base; when blank, startTagHandler fills it with the
	 * current time in milliseconds, and it is posted back as the hidden field searchid.
	 */
	private String uniqueid = null;

	/**
	 * Default constructor
	 * Sets default action for form
	 */
	public WizardFormTag() {
		//set the default action
		super.setAction("SearchWizardAction");		
	}

	/**
	 * @throws JspException
	 * @see com.renrevia.client.tags.BaseTag#endTagHandler()
	 */
	public int endTagHandler() throws JspException {
		// Tag instances can be reused by the container, so per-use attributes and the search base
		// are reset to their defaults before the parent handler finishes.
		iqsb=null;
		this.datasetfacets=null;
		this.searchstring = null;
		this.facettoggle=null;
		this.xml=null;
		this.wizardid=null;
		this.wizardstepid=null;
		wizardnextstep=null;
		this.back=false;
		this.imdocs=true;
		this.answerid=null;
		this.url=null;
		iqxml = null;
		baseurl = null;
		querysrc = null;
		uniqueid = null;
		return super.endTagHandler();
	}

	/**
	 * Creates a new search base in iqsb from the site, user, locale, HTTP session id, session id,
	 * base URL and client IP, then sends it an empty request. The response is only logged and an
	 * empty string is returned; any failure is logged and swallowed, leaving iqsb as it was.
	 */
	public String generateEmptyRequest(boolean imonly) {
		String ret = "";
		String searchurl="";
		try {
			//did we set the default imdocs flag and is it false?
			boolean defaultIMDocs = imonly;
		    String s = ClientApplicationParameters.getParameter("RENREVIA_DEFAULT_IM");

			// The flag comes from the RENREVIA_DEFAULT_IM parameter alone: only a case-insensitive
			// "false" turns it off, and any other value or a missing parameter turns it on.
			if (s != null && s.toUpperCase().equals("FALSE"))
				defaultIMDocs = false;
			else
				defaultIMDocs = true;

			searchurl = ClientApplicationParameters.getParameter("RENREVIA_URL_FOR_SEARCH");
				//		 get the IP
			HttpServletRequest request = super.getRequest();
			String ip = request.getRemoteAddr();
					
			iqsb = new RenreviaSearchBase(getSite(), super.getUser(), this.getLocale(), searchurl, this.getSession().getId(), IQSession.getIQSessionID(), "",baseurl,ip);
			// The query source from the tag attribute goes onto the new base before the request is
			// made.
			iqsb.setQuerysrc(querysrc);
			String response = iqsb.emptyRequest(defaultIMDocs);
			if (logger.isDebugEnabled()) logger.debug("RESPONSE : "+response);
			
		} catch (MalformedURLException e) {
			logger.error("The url to the Renrevia Search is malformed " + searchurl, e);
		} catch (Throwable e) {
			logger.error("Couldn't create the RenreviaSearchBase " + searchurl, e);		
		}
		return ret;
	}

	/**
	 * Start Tag Handler
	 * Checks for existing RenreviaSearchBase in sessionm if not found makes blank request
	 * and makes a request with the existing sessionNode
	 * 
	 * Finds the <wizard> for that id
	 * Parses the Description from the Wizard 
	 * Parses the steps and puts them into an array
	 * Sets the selected option for each wizard field
	 * @throws JspException
	 */
	@SuppressWarnings("unchecked")
	public int startTagHandler() throws JspException {
		// Wizard forms always post as multipart/form-data, whatever enctype the tag was given.
		super.setEnctype("multipart/form-data");

		try {
			//grab the session and check for the RenreviaSearchBase

				if (uniqueid == null || uniqueid.equals("")) {
					// Example: a blank id becomes a value such as "1700000000000", which then
					// names the session key and the searchid hidden field.
					uniqueid = ""+new Date().getTime();
				}
				
				// Lookup order: the base saved under the wizard id wins, and the unique id key is
				// tried only when that one is absent.
				Object o = this.getSession().getAttribute(SearchRequest.DEFAULT_INQ_SEARCH + wizardid);
				
				
				if (o == null) {
					o = this.getSession().getAttribute(SearchRequest.DEFAULT_INQ_SEARCH + uniqueid);
				}
				
				

				//make a request

				boolean showfinish=true;

					
				 	// Anything that is not a RenreviaSearchBase under the key is ignored, and a
				 	// new base is built instead.
				 	if (o != null && o instanceof RenreviaSearchBase) {
				
						if (logger.isDebugEnabled()) logger.debug("Found a search base " + o);
						iqsb = (RenreviaSearchBase) o;
				 	} else {
				 		generateEmptyRequest(true);
				 	}
					
					if (iqsb != null) { 
						if (logger.isDebugEnabled()) logger.debug("IQSB " + o + " Session" + this.getSession() 
								+ "\n iqsb.seachstring " + iqsb.getSearchString());
					}

					iqsb.setQuerysrc(querysrc);
					
					
					


						// Answer history is kept per wizard id; if its first entry belongs to a
						// different wizard, the list is dropped from the session.
						NSMutableArray historyQuestions = (NSMutableArray)this.getSession().getAttribute("HISTORY_QUESTIONS" + wizardid);
						if (historyQuestions != null && historyQuestions.count() > 0) {
							WizardPreviousResponse wpr = (WizardPreviousResponse)historyQuestions.objectAtIndex(0);
							if (wpr != null && wpr.wizid != null && !wpr.wizid.equals(wizardid)) {
								//we are starting a new wizard so we should clear out the old history questions
								if (this.getSession().getAttribute("HISTORY_QUESTIONS" + wizardid) != null) {
									this.getSession().removeAttribute("HISTORY_QUESTIONS" + wizardid);
								}
								
							}							
						}

						// A blank stored search string, or one that differs from the searchstring
						// attribute, means a new search: history is cleared and the string is set
						// against the current session node. Example: stored "boots" with attribute
						// "shoes" resets, while stored "shoes" with "shoes" keeps everything.
						// Failures are only logged.
						if (iqsb.getSearchString() == null || iqsb.getSearchString().equals("") || !iqsb.getSearchString().equals(searchstring)) {
							try {
								
								if (this.getSession().getAttribute("HISTORY_QUESTIONS" + wizardid) != null) {
									this.getSession().removeAttribute("HISTORY_QUESTIONS" + wizardid);
								}
	
								iqsb.setSearchString(searchstring, iqsb.getSessionNode(), "",true,false,false);
							} catch (Throwable t) {
								logger.error(t, t);
							}
	
						}
	
						try {
							//if we are coming from the wizard home set the wizardid and first step and make request
							if ((wizardstepid != null && wizardstepid.equalsIgnoreCase("1A")) || back) {
								String ts = wizardnextstep;
								if (ts == null) {
									ts = "";
								}
								//this will focus on that step id in the wizard control ,show the fields and have teh NEXT, BACK buttons
								xml = iqsb.wizardRequest(wizardid,wizardstepid,ts, iqsb.getSessionNode(),"","",new NSArray(),back);
		
							} else {
								xml = iqsb.getIqXML();
								if (logger.isDebugEnabled()) logger.debug ("\n\n No request made - here is the xml though " + xml + " \n\n");
							}
		
						} catch(Throwable t) {
							logger.error("WizardRequest ", t);
						}
		
						IQXMLParser iparse = new IQXMLParser();
						EOEditingContext ec = EOFactory.editingContext();
						Document xmlDoc = null;
						// The parsed DOM is put in page scope under SEARCHATTDOC_ plus the session
						// id; on a parse failure it is logged and no attribute is set.
						if (xml != null) {
							try {
								xmlDoc = DOMHelper.stringToDocument(xml, true);
							} catch (CVXMLException e) {
								logger.error("Couldn't format doc", e);
							}
							if (xmlDoc != null) {
								pageContext.setAttribute("SEARCHATTDOC_" + this.getSession().getId(), xmlDoc, PageContext.PAGE_SCOPE);
							}
						}
						
						// Parses the XML with the localized RELEVANCY label. The session node it
						// yields is copied back into the search base so that later requests
						// continue the same search session.
						iparse.parseRawXML(ec, getSite(), xml, CVLocalizedResourceManager.resourceForKeyAndLocale("RELEVANCY", this.getLocale()), this.getLocale(), false);
	
						if (logger.isDebugEnabled()) logger.debug(" iqsb = " + iqsb + "? iparse = " + iparse);
		
						if (iparse != null && iqsb != null) {
							
							iqsb.setSessionNode(iparse.getSessionNode());
							
							
							Wizard wizard=null;
							
							// Takes the first result flagged as a wizard whose id matches
							// wizardid, ignoring case; if none matches, wizard stays null.
							if (iparse.getWizards().count() > 0) {
								
								NSArray nsa = iparse.getWizards();
		
								for (int i=0;i<nsa.count();i++)	{
									RenreviaResult ir = (RenreviaResult)nsa.objectAtIndex(i);
									if (ir.isWizard) {
										
										if (logger.isDebugEnabled()) logger.debug(" -- " + ir.wizardId);
		
										if (wizardid != null && wizardid.equalsIgnoreCase(ir.wizardId)) {
												wizard = ir.wizard;
											if (logger.isDebugEnabled()) logger.debug("Found wizard " + wizard);
		
												break;
										}
		
									}
		
								}
								
							}
							
							boolean hassearch=false;
							NSMutableArray descs = new NSMutableArray();
							NSMutableArray fds = new NSMutableArray();	 
							
							// Only steps whose id equals wizardstepid, ignoring case, contribute.
							// In those steps a "fields" section becomes field objects, and a
							// "transitions" section turns showfinish off.
							if (wizard!=null) {
								
								int i = wizard.getStepCount();
		
								for (int x=0;x<i;x++) {
									Step step = wizard.getStep(x);
		
									if (logger.isDebugEnabled()) logger.debug(" this step id = " + step.getId() + "  wizardstep " + wizardstepid);
		
									if (step.getId() != null && step.getId().equalsIgnoreCase(wizardstepid)) {
									   	   
										 for (int y=0;y<step.getSectionCount();y++) {
											 Section sect = step.getSection(y);
											 
											 if (logger.isDebugEnabled()) logger.debug("Section type " + sect.getType());
											
											 if (sect.getType().equalsIgnoreCase("fields")) {
												 	for (int z=0;z<sect.getSectionItemCount();z++){
												 		SectionItem si = sect.getSectionItem(z);
												 		// An html field yields a single object that carries
												 		// its description as text, with no group id or
												 		// order.
												 		if (si.getField()!=null && si.getField().getType().equalsIgnoreCase("html")) {
												 			if (logger.isDebugEnabled()) logger.debug("ADDING " +si.getText());
												 			WizardFieldObject wfo = new WizardFieldObject();
												 			Field f = si.getField();
												 			wfo.text = f.getDescription();
												 			wfo.type= f.getType();
												 			fds.addObject(wfo);
												 		}
												 		else if (si.getField()!=null){
												 			Field f = si.getField();
												 			// Any field of type "search" makes the wizard object
												 			// report hassearch.
												 			if (f.getType()!=null && f.getType().equals("search")) {
												 				hassearch=true;
												 			}
												 			// A field with items yields one object per item, all
												 			// sharing the field's id, description and type as
												 			// group data, with order set to the item index and
												 			// last set on the final item. Example: a radio field
												 			// with three options gives orders 0, 1 and 2, with
												 			// last on 2.
												 			if (f.getFieldItemCount()>0) {
												 				
												 				for (int itemIndex=0;itemIndex<f.getFieldItemCount();itemIndex++) {
												 					
												 					WizardFieldObject wfo = new WizardFieldObject();
												 	   				wfo.groupid = f.getId();
												 	   				wfo.groupdesc = f.getDescription();
												 				 	wfo.type = f.getType();
												 				 	FieldItem fi = f.getFieldItem(itemIndex);
												 				 	wfo.order = itemIndex;
												 				 	
												 				 	if (itemIndex+1==f.getFieldItemCount()) {
												 				 		wfo.last=true;
												 				 	}
												 				 	
												 				 	if (fi.getOption()!=null) {
												 				 		// An option counts as selected when its selected
												 				 		// attribute is present and is anything other than
												 				 		// "false" in any case, so "true", "yes" and "" all
												 				 		// select it.
												 				 		if (fi.getOption().getSelected() != null && !fi.getOption().getSelected().equalsIgnoreCase("false"))
												 				 			wfo.selected=true;
												 				 		else
												 				 			wfo.selected=false;
												 				 		wfo.value = fi.getOption().getValue();
												 				 		wfo.itemid = fi.getOption().getId();
												 				 		wfo.itemdesc = fi.getOption().getContent();
												 				 	}
												 				 	
												 				 	if (logger.isDebugEnabled()) logger.debug("Adding fds  " + fds);
												 	   				fds.addObject(wfo);
												 	   				
												 				}
												 			} else {
												 		    			// A field with no items, such as a text box, yields
												 		    			// one object holding only the group data.
												 		    			WizardFieldObject wfo = new WizardFieldObject();
												 	   				wfo.groupid = f.getId();
												 	   				wfo.groupdesc = f.getDescription();
												 				 	wfo.type = f.getType();
												 				 	
												 	   				fds.addObject(wfo);
												 			}
												 	   			
												 		}
												 		
												 	}
											 	} else if (sect.getType().equalsIgnoreCase("transitions")) {
											 		showfinish=false;
											 	}
										 	
									   }
										 
									}
		
								}
							
							String idname = "";
							WizardFieldObject hold = null;
						
							// the first option of a radio group without a selected option becomes the selected one
							for (int w=0;w<fds.count();w++) {
								WizardFieldObject wfo = (WizardFieldObject)fds.objectAtIndex(w);
								
								if (logger.isDebugEnabled()) logger.debug("Count & " + w + " wfoorder " + wfo.order + " type " + wfo.type + " groupid " + wfo.groupid);
								
								
								if (wfo.order ==0 && wfo.type.equals("radio")) {
									if (hold!=null) {
										hold.selected = true;
										if (logger.isDebugEnabled()) logger.debug("Set selected for " + hold);
									}

									idname = wfo.groupid;
									hold = wfo;
								} else if (wfo.type.equals("radio") && wfo.groupid.equals(idname)) {
									if (wfo.selected) {
										if (logger.isDebugEnabled()) logger.debug("Found a selected one ");
										hold = null;
										idname="";
									}
								} else { 
									if (hold != null) {
										hold.selected=true;
									}
									hold = null;
									idname="";
								}
							}
							
							// Closes the final group when the list ends inside a radio group.
							if (hold != null) {
								hold.selected=true;
							}
					
							// Publishes the step's results, with fields being the list that
							// WizardIteratorTag walks.
							descriptions.setData(descs);
							descriptions.count = descs.count();
							fields = fds;
			
							SearchWizardObject swo = new SearchWizardObject();
							swo.heading = wizard.getLabel();
							swo.subheading = wizard.getDescription();
							// currentstep is the wizard's first step rather than wizardstepid;
							// showback is true for any step other than "1A" and is left unset when
							// wizardstepid is null.
							swo.currentstep = wizard.getFirst_step();
							swo.wizardid = wizard.getId();
							swo.hassearch = hassearch;
							swo.showfinish = showfinish;
							swo.uniqueid = uniqueid;
							if (wizardstepid != null)
								swo.showback = !(wizardstepid.equalsIgnoreCase("1A"));
							
							
							// These hidden fields let the next submit carry the wizard, the
							// current and next step, the action and the unique id.
							super.addHiddenField("wizardid", wizardid);
							this.addHiddenField("wizardstepid", wizardstepid);
							this.addHiddenField("wizardnextstep", wizardnextstep);
							this.addHiddenField("wizaction", "next");
							this.addHiddenField("searchid", uniqueid);
							
							// Stored under the tag id, where the page body reads it as the
							// scripting variable.
							pageContext.setAttribute(id, swo);
						}
					}

				if (logger.isDebugEnabled()) logger.debug("Session = " + this.getSession());

				// Saving under both keys lets the next page find the same search base by either
				// the wizard id or the unique id.
				this.getSession().setAttribute(SearchRequest.DEFAULT_INQ_SEARCH + uniqueid, iqsb);
				this.getSession().setAttribute(SearchRequest.DEFAULT_INQ_SEARCH + wizardid, iqsb);

				// The parent start handler runs after the session writes; the hidden fields below,
				// including searchstring, are added after it.
				super.startTagHandler();

				
				
				super.addHiddenField("wizardid", wizardid);
				this.addHiddenField("wizardstepid", wizardstepid);
				this.addHiddenField("wizardnextstep", wizardnextstep);
				this.addHiddenField("wizaction", "next");
				this.addHiddenField("searchstring", searchstring);
				

				return EVAL_BODY_INCLUDE;
		} catch (Exception e) {
			// Any exception is logged and rethrown as a JspException, which stops rendering of the
			// page.
			logger.error(e,e);
			throw new JspException(e);
		}
	}

	public String getAnswerid() {
		return answerid;
	}

	/**
	 * @param answerid
	 */
	public void setAnswerid(String answerid) {
		this.answerid = answerid;
	}

	public String getDatasetfacets() {
		return datasetfacets;
	}

	/**
	 * @param datasetfacets
	 */
	public void setDatasetfacets(String datasetfacets) {
		this.datasetfacets = datasetfacets;
	}

	public String getFacettoggle() {
		return facettoggle;
	}

	/**
	 * @param facettoggle
	 */
	public void setFacettoggle(String facettoggle) {
		this.facettoggle = facettoggle;
	}

	public boolean isImdocs() {
		return imdocs;
	}

	/**
	 * @param imdocs
	 */
	public void setImdocs(boolean imdocs) {
		this.imdocs = imdocs;
	}

	public RenreviaSearchBase getIqsb() {
		return iqsb;
	}

	/**
	 * @param iqsb
	 */
	public void setIqsb(RenreviaSearchBase iqsb) {
		this.iqsb = iqsb;
	}

	public String getIqxml() {
		return iqxml;
	}

	/**
	 * @param iqxml
	 */
	public void setIqxml(String iqxml) {
		this.iqxml = iqxml;
	}

	public String getSearchstring() {
		return searchstring;
	}

	/**
	 * @param searchstring
	 */
	public void setSearchstring(String searchstring) {
		this.searchstring = searchstring;
	}


	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	
	
	
	public String getWizardid() {
		return wizardid;
	}
	public void setWizardid(String wizardid) {
		this.wizardid = wizardid;
	}
	public String getWizardnextstep() {
		return wizardnextstep;
	}
	/**
	 * Sent as the next step in the wizard request; a null value is sent as an empty string.
	 */
	public void setWizardnextstep(String wizardnextstep) {
		this.wizardnextstep = wizardnextstep;
	}
	public String getWizardstepid() {
		return wizardstepid;
	}
	public void setWizardstepid(String wizardstepid) {
		this.wizardstepid = wizardstepid;
	}
	public String getXml() {
		return xml;
	}
	public void setXml(String xml) {
		this.xml = xml;
	}
	public GenericIteratorData getDescriptions() {
		return descriptions;
	}
	public void setDescriptions(GenericIteratorData descriptions) {
		this.descriptions = descriptions;
	}
	public NSArray getFields() {
		return fields;
	}
	public void setFields(NSArray fields) {
		this.fields = fields;
	}
	public boolean isBack() {
		return back;
	}
	/**
	 * true forces a wizard request even when the step is not "1A".
	 */
	public void setBack(boolean back) {
		this.back = back;
	}
	/**
	 * @return the baseurl
	 */
	public String getBaseurl() {
		return baseurl;
	}
	/**
	 * @param baseurl the baseurl to set
	 */
	public void setBaseurl(String baseurl) {
		this.baseurl = baseurl;
	}
	/**
	 * @return the querysrc
	 */
	public String getQuerysrc() {
		return querysrc;
	}
	/**
	 * @param querysrc the querysrc to set
	 */
	public void setQuerysrc(String querysrc) {
		this.querysrc = querysrc;
	}
	/**
	 * @return the uniqueid
	 */
	public String getUniqueid() {
		return uniqueid;
	}
	/**
	 * @param uniqueid the uniqueid to set
	 */
	public void setUniqueid(String uniqueid) {
		this.uniqueid = uniqueid;
	}		
}
