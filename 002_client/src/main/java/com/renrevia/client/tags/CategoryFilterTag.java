/*
 * Renders, as a JSP tag, an HTML filter panel of category tags for the content of the channels and
 * views named in the tag attributes. startTagHandler calls displayCatFilter, which first derives
 * the top-level tags from the channels, the views or both. Only when that yields tags does
 * initParameters read the request (page, channel, user, case, id, draft, cat) and filter the
 * channel content down to availableContents. The tags are then written depth first into the shared
 * outputStream buffer, each as a link that adds its reference key to the cat parameter or, when
 * already selected, removes it along with the tags under it. The buffer reaches the page only if
 * at least one tag matched available content, and endTagHandler clears the per-use fields
 * afterwards.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.CategoryData;
import com.renrevia.client.resources.MessageResources;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.Content;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.ContentText;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableSet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

/**
 * Relies on BaseTag for the site, default locale, security tags, channel lookup, the messages list
 * and pageContext; all per-use state lives in instance fields that endTagHandler resets.
 */
public class CategoryFilterTag extends BaseTag {

    private static final long serialVersionUID = 4448769535023254590L;

    public static Logger logger = Logger.getLogger(CategoryFilterTag.class);

    /**
     * Depth of top-level filter rows; deeper rows get the im-firstlast-child style, and recursion
     * past this depth happens only beneath active tags.
     */
    public static final int ROOT_FILTER_LEVEL = 1;

    /**
     * URL-encoded plus sign, used to join category keys inside the cat parameter so they arrive as
     * one value and split again on '+' in initParameters.
     */
    public static final String POSITIVE_SIGN = "%2B";
    /**
     * Uppercased, '+'-separated site reference keys from the view attribute.
     */
    private String view = null;

    /**
     * Uppercased, '+'-separated channel reference keys from the channel attribute.
     */
    private String channel = null;

    private String localecode = null;

    private String sortby = null;

    private String direction = null;

    private String linkPage = null;

    private String channelParam = null;

    private String userParam = null;

    private String caseParam = null;

    /**
     * Resolved from localecode or, when that is blank, the BaseTag default; used for content text,
     * publications and tag sorting.
     */
    private Locale locale = null;

    /**
     * Link that drops every selected category; null when no cat parameter was given, which hides
     * the Clear link in the header.
     */
    private String clearURL = null;

    /**
     * "Y" only for an admin session that asked for drafts, otherwise "N"; with "N", content
     * without a publication in the locale is skipped.
     */
    private String draft = null;

    /**
     * Raw cat parameter with '+' turned into %2B, prefixed to every link that adds a category.
     */
    private String baseCat = null;

    /**
     * Selected category keys, uppercased and URL-decoded, plus the ancestors of each selected tag
     * below the top level.
     */
    private List<String> categories = null;

    /**
     * One list per selected key found as a subject tag: the reference keys of that tag's
     * hierarchy; content must hit every list to stay available.
     */
    private List<List<String>> allTagsAndChildrenList = null;

    /**
     * Set false in initParameters and true once any tag row is written; printAll emits nothing
     * while it stays false.
     */
    private boolean hasAvailableCates = true;

    /**
     * Content that passed the locale, publication, security and category checks; decides which
     * tags are shown.
     */
    private NSArray<Content> availableContents = null;

    /**
     * HTML is assembled here first so insertPadding can still edit the last row before printAll
     * writes it out.
     */
    private StringBuffer outputStream = null;

    public String getSortby() {
        return sortby;
    }

    /**
     * Null is ignored, so an earlier value stays until endTagHandler clears it.
     */
    public void setSortby(String value) {
        if (value != null)
            this.sortby = value;
    }

    public String getLocalecode() {
        return this.localecode;
    }

    public void setLocalecode(String localecode) {
        this.localecode = localecode;
    }

    public String getDirection() {
        return this.direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getChannel() {
        return this.channel;
    }

    /**
     * Blank values are ignored; keys are uppercased before they are matched.
     */
    public void setChannel(String val) {
        if (val != null && !val.equals("")) {
            channel = val.toUpperCase();
        }
    }

    public String getView() {
        return this.view;
    }

    public void setView(String val) {
        if (val != null && !val.equals("")) {
            this.view = val.toUpperCase();
        }
    }

    /**
     * Splits view on '+', trims each key and resolves it as a site relative to the BaseTag site;
     * unknown keys become messages. Returns null rather than an empty array when nothing resolves,
     * which initParameters replaces with the current site alone.
     */
    private NSArray parseViews() throws CVDatabaseException {
        NSMutableArray sites = new NSMutableArray();
        StringTokenizer tokenizer;
        if (this.view != null && this.view.trim().length() > 0) {
            if (logger.isDebugEnabled()) {
                logger.debug("Parsing view data with input string: " + this.view);
            }
            Site foundSite;
            EOEditingContext ec = EOFactory.editingContext();
            tokenizer = new StringTokenizer(this.view, "+");
            try {
                Site superSite = super.getSite();
                while (tokenizer.hasMoreTokens()) {
                    String deptToken = tokenizer.nextToken().trim();
                    if (logger.isDebugEnabled())
                        logger.debug("looking for site " + deptToken);
                    foundSite = Site.siteFromRefKey(ec, superSite, deptToken.trim());
                    if (foundSite != null) {
                        if (logger.isDebugEnabled())
                            logger.debug("Found view with referencekey: " + foundSite.referenceKey());
                        sites.addObject(foundSite);
                    } else
                        messages.add(deptToken.trim() + " is not a valid view.");
                }
            } catch (CVDatabaseException e) {
                throw (e);
            }
        }
        if (sites.count() > 0)
            return sites;
        else
            return null;
    }

    /**
     * Resolves each '+'-separated key through channelForReferenceKey and records unknown keys as
     * messages. Returns null when the attribute is blank or no key resolves; a database failure
     * gets the full key list appended to its log info before it is rethrown.
     */
    private NSArray parseChannels() throws CVDatabaseException {
        NSArray results = null;
        if (logger.isDebugEnabled())
            logger.debug("Parsing Channel Data with input string: " + channel);
        if (channel != null && channel.trim().length() > 0) {
            try {

                NSMutableArray tmp = new NSMutableArray();
                StringTokenizer st = new StringTokenizer(channel, "+");
                while (st.hasMoreTokens()) {
                    String refKey = st.nextToken();
                    if (logger.isDebugEnabled())
                        logger.debug("looking for channel with refkey: " + refKey);
                    ContentChannel tmpChannel = super.channelForReferenceKey(refKey);

                    if (tmpChannel != null) {
                        if (logger.isDebugEnabled())
                            logger.debug("Found channel with referencekey: " + tmpChannel.referenceKey());
                        tmp.addObject(tmpChannel);
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug(refKey.trim() + " is not a valid channel.");
                        }
                        messages.add(refKey.trim() + " is not a valid channel.");
                    }
                }
                if (tmp.count() > 0) {
                    if (logger.isDebugEnabled())
                        logger.debug("channel found count: " + tmp.count());
                    results = tmp;;
                }
            } catch (CVDatabaseException e) {
                e.appendLogInfo("CategoryFilterTag unable to fetch channels with refKeys: " + channel);
                throw e;
            }
        }
        return results;
    }

    /**
     * Copies request and session state into fields, then builds availableContents. It must run
     * before the header and rows are written, since they read clearURL, categories, draft and the
     * URL fragments set here. Content is gathered only when at least one channel resolves; with
     * views alone availableContents stays empty and no tag row is written.
     */
    private void initParameters(EOEditingContext ec) throws CVDatabaseException {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

        //if no locale sent in then use default, else find locale
        if (this.localecode != null && this.localecode.trim().length() > 0) {
            this.locale = Locale.localeForLocaleCode(EOFactory.editingContext(), this.localecode);
        } else {
            this.locale = super.getLocale();
        }

        // A missing page parameter gives an empty value, so links start with index?page=&.
        linkPage = request.getParameter("page");
        if (linkPage == null) {
            linkPage = "";
        }
        channelParam = "&channel=";
        channelParam += request.getParameter("channel");

        userParam = "";
        String strUser = request.getParameter("user");
        if ((null != strUser) && (!"".equals(strUser))) {
            userParam = "&user=" + strUser;
        }

        // Only a session flagged isadmin may see drafts; any draft value other than "Y" becomes
        // "N".
        Boolean isAdmin = (Boolean) pageContext.getAttribute("isadmin", PageContext.SESSION_SCOPE);
        if ((null != isAdmin) && isAdmin) {
            draft = request.getParameter("draft");
            draft = "Y".equals(draft) ? "Y" : "N";
        } else {
            draft = "N";
        }
        String strID = request.getParameter("id");
        String strCase = request.getParameter("case");
        caseParam = "";
        // The id is passed on only together with case.
        if (strCase != null) {
            caseParam = "&case=" + strCase;
            if (strID != null) {
                caseParam += "&id=" + strID;
            }
        }

        categories = new ArrayList<String>();
        baseCat = request.getParameter("cat");
        if (baseCat != null && !"".equals(baseCat)) {
            // A '+' in the query string arrives here as a space after parameter decoding, so
            // spaces are turned back into the separator. Example: cat=NEWS+SPORT arrives as "NEWS
            // SPORT", giving categories NEWS and SPORT and baseCat NEWS%2BSPORT.
            baseCat = baseCat.replaceAll("\\s", "+");
            StringTokenizer st = new StringTokenizer(baseCat, "+");
            while (st.hasMoreTokens()) {
                // Keys are uppercased before percent-decoding; if decoding fails it is only logged
                // and the undecoded key is kept.
                String cate = st.nextToken().toUpperCase();
                try {
                    cate = URLDecoder.decode(cate, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    logger.error(e, e);
                }
                categories.add(cate);
            }
            // Rewritten to %2B so baseCat can be pasted into new links without its separators
            // becoming spaces again.
            if (baseCat.contains("+")) {
                baseCat = baseCat.replace("+", POSITIVE_SIGN);
            }
        }

        // The no-argument form passes no categories, so this link has no cat parameter at all.
        if (categories.size() > 0) {
            clearURL = buildClearUrl();
        } else {
            clearURL = null;
        }

        // Both are reset here, so each rendering starts with an empty buffer and no shown tag.
        hasAvailableCates = false;
        outputStream = new StringBuffer();

        NSArray channels = parseChannels();
        Site site = super.getSite();
        NSArray sites = parseViews();
        // With no resolvable view, content is looked up for the current site only.
        if (sites == null) {
            sites = new NSMutableArray();
            sites.add(site);
        }

        NSArray<Content> contents = new NSMutableArray<Content>();
        availableContents = new NSMutableArray<Content>();
        if (channels != null && channels.count() > 0) {
            for (int i = 0; i < channels.count(); i++) {
                ContentChannel channel = (ContentChannel) channels.objectAtIndex(i);
                contents.addAll(Content.getContentForContentChannelAndSitesInLocale(ec, channel, sites, locale));
            }
            // get the site security tags for this user
            NSArray securityTags = super.getSecurityTags();

            allTagsAndChildrenList = new ArrayList<List<String>>();
            NSArray<Tag> tempTags = new NSMutableArray<Tag>();
            List<String> extraTags = new ArrayList<String>();
            // For each selected key found as a subject tag in the site, records its hierarchy keys
            // and collects its ancestors. Example: selecting C whose parent is B, and B's parent A
            // has none, adds B to extraTags but not A, because the walk stops at a tag without a
            // parent.
            for (String tagRef : categories) {
                Tag tag = Tag.subjectTagForReferenceKeyInDomain(ec, tagRef, site);
                if (tag == null) {
                    continue;
                }
                Tag parentTag = tag.parent();
                while (parentTag != null && parentTag.parent() != null) {
                    String tagReferenceKey = parentTag.referenceKey();
                    if (!categories.contains(tagReferenceKey)) {
                        extraTags.add(tagReferenceKey);
                    }
                    parentTag = parentTag.parent();
                }
                // tempTags is reused: it is replaced by the hierarchy array and cleared
                // afterwards, so each list covers one selected tag only.
                tempTags.add(tag);
                tempTags = Tag.allChildrenTagsForArrayOfTags(ec, tempTags);
                List<String> refList = new ArrayList<String>();
                for (Tag x : tempTags) {
                    refList.add(x.referenceKey());
                }
                allTagsAndChildrenList.add(refList);
                tempTags.clear();
            }

            // Added after the loop, since adding to categories while iterating over it would throw
            // ConcurrentModificationException; the ancestors mark tags active in the display but
            // do not narrow the content filter.
            categories.addAll(extraTags);
            for (Content content : contents) {
                // Content without text in the locale, or whose text has no categories, is never
                // offered.
                ContentText contentText = content.latestContentTextForLocale(locale);
                if (contentText != null) {

                    NSArray cSecurityTags = contentText.userGroups();
                    if (contentText.categories() == null || contentText.categories().size() == 0) {
                        continue;
                    }

                    // Unless drafts were requested, content needs a publication in exactly this
                    // locale.
                    if ("N".equals(draft)) {
                        NSArray<ContentTextPub> cPubs = content.contentTextPubs();
                        boolean noPubFlag = true;
                        if (null != cPubs && cPubs.size() > 0) {
                            for (ContentTextPub cp : cPubs) {
                                if (cp.locale().equals(locale)) {
                                    noPubFlag = false;
                                    break;
                                }
                            }
                        }
                        if (noPubFlag) {
                            continue;
                        }
                    }

                    // Content with user groups must share at least one with the user's security
                    // tags; removeAll returns true only when something was removed, that is, when
                    // the two overlap. A single group whose guid is "-5" skips the check, and so
                    // does a null user tag list.
                    if (null != cSecurityTags && cSecurityTags.size() > 0) {
                        if (cSecurityTags.size() == 1 && "-5".equals(((Tag) cSecurityTags.get(0)).guid())) {
                        } else {
                            if (null != securityTags) {
                                NSArray cTags = new NSMutableArray();
                                cTags.addAll(cSecurityTags);
                                if (!cTags.removeAll(securityTags)) {
                                    continue;
                                }
                            }
                        }
                    }

                    // categories holds the added ancestors too, but isCatesNotIncluded tests only
                    // the per-tag hierarchy lists.
                    if (categories.size() != 0) {
                        if (isCatesNotIncluded(content)) {
                            continue;
                        }
                    }
                    availableContents.add(content);
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("secutiryTags size:" + securityTags.size());
                logger.debug("availableContents size:" + availableContents.size());
            }
        }
    }

    /**
     * Returns true when the content's latest locale text shares no category with at least one
     * selected tag's hierarchy list, so selections combine as AND while each one matches the tag
     * or any tag in its hierarchy. Example: lists [A, A1] and [B]; content tagged A1 and B passes,
     * content tagged only A1 is excluded. With no lists nothing is excluded; the caller has
     * already checked that the text exists.
     */
    private boolean isCatesNotIncluded(Content content) throws CVDatabaseException {
        boolean result = false;

        ContentText contentText = content.latestContentTextForLocale(locale);
        NSArray<Tag> cTags = contentText.categories();
        List<String> tagsRef = new ArrayList<String>();
        for (Tag tag : cTags) {
            tagsRef.add(tag.referenceKey());
        }

        for (List<String> cateAndChildren : allTagsAndChildrenList) {
            List<String> tempList = new ArrayList<String>();
            tempList.addAll(tagsRef);
            // Works on a copy so removeAll can test overlap without changing tagsRef for the next
            // list.
            if (!tempList.removeAll(cateAndChildren)) {
                result = true;
                break;
            } else {
                tempList.clear();
            }
        }
        tagsRef.clear();
        return result;
    }

    /**
     * Picks the top-level tags: channel and view together go through
     * Tag.clientTagsForChannelsAndAllowedViews, while either one alone unions the tags of each
     * channel or each view in a set so duplicates collapse. The array from
     * Tag.parentTagsForAllowedTags is then rendered; with no channel or view, or no tags, nothing
     * is written and initParameters never runs. Database and sorting failures are logged and
     * swallowed here, while other errors reach startTagHandler.
     */
    private void displayCatFilter(EOEditingContext ec) {
        NSArray results = null;
        try {

            if (logger.isDebugEnabled())
                logger.debug(" channel=" + channel);
            if ((channel != null && channel.trim().length() > 0) || (view != null && view.trim().length() > 0)) {
                NSArray fetchedCats = null;
                boolean hasChannel = channel != null && channel.trim().length() > 0;
                boolean hasViews = view != null && view.trim().length() > 0;
                if (hasChannel && hasViews) {
                    // we have views and channel
                    fetchedCats = Tag.clientTagsForChannelsAndAllowedViews(ec, this.parseChannels(),
                            this.parseViews());
                } else if (hasChannel) {
                    NSArray channels = this.parseChannels();
                    NSMutableSet channelTagSet = null;
                    if (channels != null && channels.count() > 0) {
                        ContentChannel channel;
                        for (int i = 0; i < channels.count(); i++) {
                            channel = (ContentChannel) channels.objectAtIndex(i);
                            if (channel.tags() != null) {
                                if (channelTagSet == null)
                                    channelTagSet = new NSMutableSet();
                                channelTagSet.addObjectsFromArray(channel.tags());
                            }
                        }
                        if (channelTagSet != null)
                            fetchedCats = channelTagSet.allObjects();
                    }
                } else if (hasViews) {
                    NSArray views = this.parseViews();
                    NSMutableSet viewTagSet = null;
                    Site next;
                    if (views != null && views.count() > 0) {
                        for (int i = 0; i < views.count(); i++) {
                            next = (Site) views.objectAtIndex(i);
                            if (next.tagsAssignedToView() != null && next.tagsAssignedToView().count() > 0) {
                                if (viewTagSet == null)
                                    viewTagSet = new NSMutableSet();
                                viewTagSet.addObjectsFromArray(next.tagsAssignedToView());
                            }
                        }
                    }
                    if (viewTagSet != null)
                        fetchedCats = viewTagSet.allObjects();
                }
                if (fetchedCats != null && fetchedCats.count() > 0) {
                    results = Tag.parentTagsForAllowedTags(fetchedCats);
                }
            }
            // Order matters: initParameters fills the fields the header and rows read, and
            // insertPadding must see the last tag row before the footer is appended and printAll
            // emits the buffer.
            if (results != null) {
                initParameters(ec);
                displayFilterHeader();
                displayAllTags(ec, results);
                insertPadding();
                displayFilterFooter();
                printAll();

                if (logger.isDebugEnabled())
                    logger.debug("tag display ok");
            }
        } catch (CVDatabaseException e) {
            logger.error(e.loggedInfo());
        } catch (NSComparator.ComparisonException e) {
            logger.error(e, e);
        }
    }

    /**
     * Adds im-facet-bottom to the last double-quoted div class in the buffer, which is the last
     * tag row, because the header div uses single quotes and the footer has no div. Example: <div
     * class="level2"> becomes <div class="im-facet-bottom level2">.
     */
    private void insertPadding() {
        String regex = "div class=\"";
        int index = outputStream.lastIndexOf(regex);
        if (index != -1) {
            outputStream.insert(index + regex.length(), "im-facet-bottom ");
        }
    }

    /**
     * Writes and flushes the buffer only when some tag had content; write errors are logged, not
     * rethrown.
     */
    private void printAll() {
        if (hasAvailableCates) {
            JspWriter out = pageContext.getOut();
            try {
                out.print(outputStream.toString());
                out.flush();
            } catch (IOException e) {
                logger.error(e, e);
            }
        }
    }

    /**
     * Link that adds newCat to the current selection: the request fragments and draft flag, then
     * baseCat followed by %2B, then the UTF-8-encoded key. Example: baseCat A%2BB and newCat C end
     * the link with &cat=A%2BB%2BC; with no baseCat it ends with &cat=C.
     */
    private String buildFilterUrl(String newCat) {
        StringBuffer link = new StringBuffer("index?page=");
        link.append(this.linkPage);
        link.append(channelParam);
        link.append(userParam);
        link.append(caseParam);
        link.append("&draft=");
        link.append(draft);
        link.append("&cat=");

        if (baseCat != null && !"".equals(baseCat)) {
            link.append(baseCat);
            link.append(POSITIVE_SIGN);
        }
        // If encoding fails it is only logged and the raw key is appended.
        try {
            newCat = URLEncoder.encode(newCat, "utf-8");
        } catch (UnsupportedEncodingException e) {
            logger.error(e, e);
        }
        link.append(newCat);
        return link.toString();
    }

    private String buildClearUrl() {
        return buildClearUrl(null);
    }

    /**
     * Link for clicking an active tag. It keeps each selected key that matches, ignoring case,
     * neither the tag nor any tag in the array Tag.allChildrenTagsForArrayOfTags returns for it,
     * then encodes those keys and joins them with %2B. Example: categories A, B, C with C under B;
     * clicking B leaves "A%2B", trimmed to "A", giving a link ending in &cat=A.
     */
    private String buildClearUrl(EOEditingContext ec, Tag tag) throws CVDatabaseException {
        NSArray parentTag = new NSMutableArray();
        parentTag.add(tag);
        NSArray tags = Tag.allChildrenTagsForArrayOfTags(ec, parentTag);
        StringBuffer leftCates = new StringBuffer();

        String x = "";
        boolean leftFlag = true;
        Object y = null;
        if (categories.size() > 0) {
            for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
                x = (String) iterator.next();
                leftFlag = true;
                for (Iterator iterator2 = tags.iterator(); iterator2.hasNext();) {
                    y = iterator2.next();
                    if (x.equalsIgnoreCase(((Tag) y).referenceKey())) {
                        leftFlag = false;
                        break;
                    }
                }
                if (leftFlag) {
                    try {
                        x = URLEncoder.encode(x, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        logger.error(e, e);
                    }
                    leftCates.append(x);
                    leftCates.append(POSITIVE_SIGN);
                }
            }
        }
        // The three single-character deletes drop the trailing %2B; if nothing is left, the link
        // gets no cat parameter.
        if (leftCates.toString().endsWith(POSITIVE_SIGN)) {
            leftCates.deleteCharAt(leftCates.length() - 1);// remove 'B'
            leftCates.deleteCharAt(leftCates.length() - 1);// remove '2'
            leftCates.deleteCharAt(leftCates.length() - 1);// remove '%'
        }
        return buildClearUrl(leftCates.toString());
    }

    /**
     * Shared base of every link; cat is added only for a non-empty leftCates, which is appended as
     * given, so callers pass it already encoded.
     */
    private String buildClearUrl(String leftCates) {
        StringBuffer link = new StringBuffer("index?page=");
        link.append(this.linkPage);
        link.append(this.channelParam);
        link.append(userParam);
        link.append(caseParam);
        link.append("&draft=");
        link.append(draft);
        if (leftCates != null && !"".equals(leftCates)) {
            link.append("&cat=");
            link.append(leftCates);
        }
        return link.toString();
    }

    // Escapes a value for use inside a quoted HTML attribute
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        // Replaces the five characters that can end a quoted attribute or start markup; every
        // other character is copied unchanged.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Order comes from CategoryData.sortCategories using the locale and the sortby and direction
     * attributes; null passes through unsorted.
     */
    private NSArray sortTags(NSArray tags) throws CVDatabaseException, NSComparator.ComparisonException {
        if (tags != null) {
            tags = CategoryData.sortCategories(tags, locale, this.sortby, this.direction);
        }
        return tags;
    }

    private void displayAllTags(EOEditingContext ec, NSArray tags) throws CVDatabaseException,
            NSComparator.ComparisonException {
        displayAllTags(ec, tags, ROOT_FILTER_LEVEL);
    }

    /**
     * Renders the given tags at one depth, depth first. A tag is shown only if some available
     * content carries a tag from its hierarchy; at the root, a tag whose content sits on a tag
     * below it is written as a plain heading rather than a link. Recursion goes below every root
     * tag and below any deeper tag that is active.
     */
    private void displayAllTags(EOEditingContext ec, NSArray tags, int level) throws CVDatabaseException,
            NSComparator.ComparisonException {
        tags = sortTags(tags);
        boolean containContent = false;

        boolean subTagcontainContent = false;
        Tag tag = null;
        NSArray selfTags = new NSMutableArray();
        NSArray cTags = null;
        NSArray childTags = null;
        for (Object x : tags) {
            tag = (Tag) x;
            containContent = false;
            // selfTags is reused for each tag and then replaced by the hierarchy array, so
            // removeAll below changes only this tag's copy.
            selfTags.clear();
            selfTags.add(tag);
            selfTags = Tag.allChildrenTagsForArrayOfTags(ec, selfTags);
            childTags = null;
            // Only root tags track whether content sits on a tag below them, using the hierarchy
            // without the tag itself.
            if (level == ROOT_FILTER_LEVEL) {
                subTagcontainContent = false;
                childTags = new NSMutableArray();
                childTags.addAll(selfTags);
                childTags.remove(tag);
                if (childTags.size() == 0) {
                    subTagcontainContent = false;
                }
            }
            for (Content content : availableContents) {

                ContentText contentText = content.latestContentTextForLocale(locale);
                cTags = contentText.categories();
                if (childTags != null) {
                    // A match below a root tag settles the question, so the scan stops.
                    if (childTags.removeAll(cTags)) {
                        subTagcontainContent = true;
                        containContent = true;
                        break;
                    }
                }
                // Below the root one match is enough; at the root a match on the tag itself keeps
                // scanning in case a tag below it also matches, which would turn the row into a
                // heading.
                if (selfTags.removeAll(cTags)) {
                    containContent = true;
                    if (childTags == null) {
                        break;
                    } else if (subTagcontainContent) {
                        break;
                    }
                }
            }
            // Case-sensitive test against the uppercased, decoded selection plus the added
            // ancestors.
            boolean isActive = categories.contains(tag.referenceKey());
            if (containContent) {
                String link = "";
                // Active tags link to a URL that removes them and the tags under them; inactive
                // ones link to a URL that adds them.
                if (isActive) {
                    link = buildClearUrl(ec, tag);
                } else {
                    link = buildFilterUrl(tag.referenceKey());
                }
                if (level == ROOT_FILTER_LEVEL) {
                    if (subTagcontainContent) {
                        displayRootTag(tag.name());
                    } else {
                        displayRootTag(tag.name(), link, isActive);
                    }
                } else {
                    displayTag(tag.name(), level, link, isActive);

                }

                hasAvailableCates = true;
            }
            // Children are visited under every root tag and, deeper down, only under active tags,
            // so the tree opens along the selection.
            if (isActive || level < (ROOT_FILTER_LEVEL + 1)) {
                NSArray<Tag> children = tag.children();
                if ((children != null) && (children.size() > 0)) {
                    NSArray<Tag> childrenArray = new NSMutableArray<Tag>();
                    childrenArray.addAll(children);
                    Tag selectedTag = null;
                    // When a selected key names one of the children, only that child is kept, and
                    // later keys are matched against that one child, so the first matching key in
                    // categories order wins. Example: children P, Q, R with categories Q, R leave
                    // only Q.
                    for (String cate : categories) {
                        selectedTag = null;
                        for (Tag subTag : childrenArray) {
                            if (cate.equalsIgnoreCase(subTag.referenceKey())) {
                                selectedTag = subTag;
                                break;
                            }
                        }
                        if (selectedTag != null) {
                            childrenArray.clear();
                            childrenArray.add(selectedTag);
                        }

                    }
                    displayAllTags(ec, childrenArray, level + 1);
                }
            }

        }
    }

    /**
     * Opens the panel cell and table with the localized Filters title and, when clearURL is set, a
     * right-aligned Clear link.
     */
    private void displayFilterHeader() {
        outputStream
                .append("<td valign=\"top\">")
                .append("<table summary=\"Topics pagination\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"200\" >")
                .append("<tr><td><div class='im-paginationtop im-bottom-border im-filter-title'><table width=\"100%\"><tbody><tr><td>")
                .append(MessageResources.get("CategoryFilter.Filters", ""))
                .append("</td>");
        if (null != clearURL) {
            outputStream.append("<td align=\"right\"><a href=\"")
                    .append(escapeAttribute(clearURL))
                    .append("\">")
                    .append(MessageResources.get("CategoryFilter.FilterClear", ""))
                    .append("</a></td>");
        }
        outputStream.append("</tr></tbody></table></div></td></tr>");
    }

    /**
     * Closes the table and cell opened by the header and adds a 1px spacer cell.
     */
    private void displayFilterFooter() {
        outputStream.append("<tr><td class=\"im-top-border\">&nbsp;</td></tr></table>");
        outputStream.append("</td><td width=\"1px\">&nbsp;</td>");
    }

    /**
     * Root row without a link, used when content sits on a tag below this one rather than on the
     * tag itself.
     */
    private void displayRootTag(String tagName) {
        displayRootTag(tagName, null);
    }

    /**
     * Active root tags use the active-filter row with the root style; inactive ones use the
     * root-filter row.
     */
    private void displayRootTag(String tagName, String strLink, boolean active) {
        if (active) {
            displayTag(tagName, ROOT_FILTER_LEVEL, strLink, active);
        } else {
            displayRootTag(tagName, strLink);
        }
    }

    /**
     * The link is escaped for the attribute, while the tag name is appended as it is.
     */
    private void displayRootTag(String tagName, String strLink) {
        boolean hasStrLink = (null != strLink);

        outputStream.append("<tr><td class=\"im-firstlast-root\">")
                .append("<div class=\"im-root-filter\">");
        if (hasStrLink) {
            outputStream.append("<a href=\"").append(escapeAttribute(strLink)).append("\">");
        }
        outputStream.append(tagName);
        if (hasStrLink) {
            outputStream.append("</a>");
        }
        outputStream.append("</div>")
                .append("</td></tr>");
    }

    /**
     * The level becomes part of a class name such as level1 or level2, placed on the div for
     * inactive rows and on the anchor for active ones.
     */
    private void displayTag(String tagName, int level, String strLink, boolean isActive) {
        String css = level == ROOT_FILTER_LEVEL ? "im-firstlast-root" : "im-firstlast-child";
        outputStream.append("<tr><td class=\"").append(css).append("\">");
        if (isActive) {
            outputStream.append("<div class=\"im-active-filter\">")
                    .append("<a class='level").append(level).append("' href=\"").append(escapeAttribute(strLink)).append("\">");
        } else {
            outputStream.append("<div class=\"level").append(level).append("\">")
                    .append("<a href=\"").append(escapeAttribute(strLink)).append("\">");
        }
        outputStream.append(tagName).append("</a>");
        outputStream.append("</div>");
        outputStream.append("</td></tr>");
    }

    /**
     * Any error that displayCatFilter does not log itself is added to messages and rethrown as a
     * JspException; the tag body is skipped in every case.
     */
    @Override
    public int startTagHandler() throws JspException {

        EOEditingContext ec = EOFactory.editingContext();
        try {
            displayCatFilter(ec);
        } catch (Throwable e) {
            messages.add(e);
            throw new JspException(e);
        }

        return SKIP_BODY;
    }

    /**
     * Clears the per-use fields so a reused handler instance carries no attributes or selections
     * into its next use; this matters because the setters ignore null or blank values and would
     * otherwise keep old ones.
     */
    @Override
    public int endTagHandler() throws JspException {

        channel = null;
        view = null;
        localecode = null;
        sortby = null;
        direction = null;
        linkPage = null;
        channelParam = null;
        userParam = null;
        caseParam = null;
        locale = null;
        clearURL = null;
        draft = null;

        baseCat = null;
        if (null != categories) {
            categories.clear();
        }
        categories = null;
        availableContents = null;
        return EVAL_PAGE;
    }

}
