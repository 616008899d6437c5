// Stand-in for the IM platform's search engine (not in this project), written from its callers in 002_client.
package com.renrevia.services.search;

import com.renrevia.foundation.database.IMConnectionPool;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Searches the stored articles: the latest version of each record's text (CONTENTTEXT with CONTENT, its channel and
 * locale), filtered by the criteria, then matched against the question's terms (full text) or against values at
 * xpaths of the article (field search), and ranked by how many terms or fields match.
 * <p>
 * Criteria: searchstring, matchAllTerms, channels (reference keys, ',' or '+' separated), locale (code),
 * domainObject (Site) or domain (site reference key), securitytags (the user's groups, NSArray of Tag), categoryParams
 * (tag object ids, '+') or categories (tag reference keys, ','), matchAllCategories, viewsParams (site object ids, '+')
 * or views (site reference keys, ','), usergroups (tag reference keys, ','), recordids (content record ids, ','),
 * casenumber (case link guids, '+'; empty when the case numbers asked for link no article), xpathparms (xpath to value),
 * startdate and enddate (milliseconds, on the date modified).
 * <p>
 * Each result is an NSDictionary: RECORDID (the content record), CONTENTTEXTID, DOCUMENTID, CHANNEL, CHANNELNAME,
 * LOCALE, XML, TITLE, TEXT (the article's words), DATEMODIFIED, SCORE (matches) and CATEGORIES (reference key to name).
 */
public class SearchEngine
{
	private static final Logger logger = Logger.getLogger(SearchEngine.class);

	public static final int FULL_TEXT = 0;

	public static final int FIELDS = 1;

	public static final int MATCH_ALL = 2;

	public static final int MATCH_ANY = 3;

	private static final Set<String> STOP_WORDS = new HashSet<String>(Arrays.asList("a", "an", "the", "to", "of", "and", "or", "is", "are", "how", "do", "does", "i", "what", "in", "on", "for", "my", "can", "it", "with"));

	private static final String[] TITLE_ELEMENTS = { "TITLE", "QUESTION", "SUBJECT", "NAME" };

	private int searchType = FULL_TEXT;

	private boolean security = false;

	private final Map<String, Object> criteria = new HashMap<String, Object>();

	private String sortBy;

	private String direction;

	private int maxRecords = 200;

	private boolean publishedOnly = false;

	private boolean unexpiredOnly = false;

	private String repositoryReferenceKey;

	private int matchType = MATCH_ANY;

	private NSMutableArray<NSDictionary<String, Object>> results = new NSMutableArray<NSDictionary<String, Object>>();

	public void setSearchType(int searchType)
	{
		this.searchType = searchType;
	}

	public void checkSecurity(boolean security)
	{
		this.security = security;
	}

	public void addCriteria(String key, Object value)
	{
		if (value == null)
		{
			criteria.remove(key);
		}
		else
		{
			criteria.put(key, value);
		}
	}

	public void setSortBy(String sortBy)
	{
		this.sortBy = sortBy;
	}

	public void setDirection(String direction)
	{
		this.direction = direction;
	}

	public void setMaxRecords(int maxRecords)
	{
		this.maxRecords = maxRecords;
	}

	public void setPublishedRecordsOnly(boolean publishedOnly)
	{
		this.publishedOnly = publishedOnly;
	}

	public void setUnexpiredRecordsOnly(boolean unexpiredOnly)
	{
		this.unexpiredOnly = unexpiredOnly;
	}

	public void setRepositoryReferenceKey(String repositoryReferenceKey)
	{
		this.repositoryReferenceKey = repositoryReferenceKey;
	}

	public void setMatchType(int matchType)
	{
		this.matchType = matchType;
	}

	/** @return the results of the last search, best first */
	public NSArray<NSDictionary<String, Object>> getResults()
	{
		return results;
	}

	/** @return true when the search ran (whether or not it found anything), false when the database failed */
	public boolean performSearch()
	{
		results = new NSMutableArray<NSDictionary<String, Object>>();
		List<Object> args = new ArrayList<Object>();
		String sql = buildQuery(args);
		List<String> terms = terms(string("searchstring"));
		boolean allTerms = "true".equalsIgnoreCase(string("matchAllTerms"));
		List<NSMutableDictionary<String, Object>> found = new ArrayList<NSMutableDictionary<String, Object>>();
		try (Connection connection = IMConnectionPool.getConnection(); PreparedStatement statement = connection.prepareStatement(sql))
		{
			for (int i = 0; i < args.size(); i++)
			{
				statement.setObject(i + 1, args.get(i));
			}
			try (ResultSet rs = statement.executeQuery())
			{
				while (rs.next())
				{
					NSMutableDictionary<String, Object> row = row(rs);
					int score = score(row, terms, allTerms);
					if (score >= 0)
					{
						row.setObjectForKey(Integer.valueOf(score), "SCORE");
						found.add(row);
					}
				}
			}
			sort(found);
			if (maxRecords > 0 && found.size() > maxRecords)
			{
				found = found.subList(0, maxRecords);
			}
			addCategories(connection, found);
		}
		catch (SQLException e)
		{
			logger.error("Search failed: " + sql, e);
			return false;
		}
		results.addAll(found);
		return true;
	}

	private String string(String key)
	{
		Object value = criteria.get(key);
		return value == null ? null : value.toString();
	}

	private static List<String> list(String value, String separators)
	{
		List<String> list = new ArrayList<String>();
		if (value != null)
		{
			for (String each : value.split("[" + separators + "]"))
			{
				if (each.trim().length() > 0)
				{
					list.add(each.trim());
				}
			}
		}
		return list;
	}

	private static String marks(int count)
	{
		return String.join(",", Collections.nCopies(count, "?"));
	}

	private String buildQuery(List<Object> args)
	{
		StringBuilder sql = new StringBuilder("SELECT t.RECORDID, t.CONTENTID, t.XML, t.INDEXMASTERIDENTIFIERS, t.DATEMODIFIED, c.DOCUMENTID, ch.REFERENCEKEY, ch.NAME, l.LOCALECODE"
			+ " FROM CONTENTTEXT t JOIN CONTENT c ON t.CONTENTID = c.RECORDID LEFT JOIN CONTENTCHANNEL ch ON c.CONTENTCHANNELID = ch.RECORDID"
			+ " LEFT JOIN LOCALE l ON t.LOCALEID = l.RECORDID WHERE t.LATESTVERSION = 'Y'");
		if (publishedOnly)
		{
			sql.append(" AND t.PUBLISHED = 'Y'");
		}
		if (unexpiredOnly)
		{
			sql.append(" AND (t.DISPLAYENDDATE IS NULL OR t.DISPLAYENDDATE > CURRENT_TIMESTAMP) AND (t.DISPLAYSTARTDATE IS NULL OR t.DISPLAYSTARTDATE <= CURRENT_TIMESTAMP)");
		}
		List<String> channels = list(string("channels"), ",+");
		if (!channels.isEmpty())
		{
			sql.append(" AND ch.REFERENCEKEY IN (").append(marks(channels.size())).append(")");
			args.addAll(channels);
		}
		if (string("locale") != null)
		{
			sql.append(" AND l.LOCALECODE = ?");
			args.add(string("locale"));
		}
		Site site = (Site) criteria.get("domainObject");
		if (site != null)
		{
			List<String> sites = new ArrayList<String>();
			for (Site each = site; each != null; each = each.parent())
			{
				sites.add(each.recordID());
			}
			sql.append(" AND c.OWNERSITEID IN (").append(marks(sites.size())).append(")");
			args.addAll(sites);
		}
		else if (string("domain") != null || repositoryReferenceKey != null)
		{
			sql.append(" AND c.OWNERSITEID IN (SELECT RECORDID FROM SITE WHERE REFERENCEKEY = ?)");
			args.add(string("domain") != null ? string("domain") : repositoryReferenceKey);
		}
		boolean allCategories = "true".equalsIgnoreCase(string("matchAllCategories"));
		appendLinks(sql, args, list(string("categoryParams"), "+"), allCategories, "CONTENTTEXTCATEGORY x JOIN TAG g ON x.TAGID = g.RECORDID", "x.CONTENTTEXTID", "g.OBJECTID");
		appendLinks(sql, args, list(string("categories"), ","), allCategories, "CONTENTTEXTCATEGORY x JOIN TAG g ON x.TAGID = g.RECORDID", "x.CONTENTTEXTID", "g.REFERENCEKEY");
		appendLinks(sql, args, list(string("viewsParams"), "+"), false, "CONTENTTEXTVIEW v JOIN SITE s ON v.SITEID = s.RECORDID", "v.CONTENTTEXTID", "s.OBJECTID");
		appendLinks(sql, args, list(string("views"), ","), false, "CONTENTTEXTVIEW v JOIN SITE s ON v.SITEID = s.RECORDID", "v.CONTENTTEXTID", "s.REFERENCEKEY");
		appendLinks(sql, args, list(string("usergroups"), ","), false, "CONTENTTEXTUSERGROUP u JOIN TAG g ON u.TAGID = g.RECORDID", "u.CONTENTTEXTID", "g.REFERENCEKEY");
		List<String> records = list(string("recordids"), ",+");
		if (!records.isEmpty())
		{
			sql.append(" AND c.RECORDID IN (").append(marks(records.size())).append(")");
			args.addAll(records);
		}
		List<String> cases = list(string("casenumber"), "+");
		if (string("casenumber") != null)
		{
			// a case number given but linked to no article (no guid) matches nothing
			sql.append(" AND EXISTS (SELECT 1 FROM CASELINKCONTENT k WHERE k.CONTENTID = c.RECORDID AND k.CASELINKID IN (").append(cases.isEmpty() ? "NULL" : marks(cases.size())).append("))");
			args.addAll(cases);
		}
		if (security)
		{
			List<String> groups = new ArrayList<String>();
			groups.add(Tag.NULL_SECURITY_TAG_ID);
			Object tags = criteria.get("securitytags");
			if (tags instanceof NSArray)
			{
				for (Object tag : (NSArray<?>) tags)
				{
					groups.add(((Tag) tag).recordID());
				}
			}
			sql.append(" AND (NOT EXISTS (SELECT 1 FROM CONTENTTEXTUSERGROUP u WHERE u.CONTENTTEXTID = t.RECORDID)"
				+ " OR EXISTS (SELECT 1 FROM CONTENTTEXTUSERGROUP u WHERE u.CONTENTTEXTID = t.RECORDID AND u.TAGID IN (").append(marks(groups.size())).append(")))");
			args.addAll(groups);
		}
		if (string("startdate") != null && string("startdate").matches("\\d+"))
		{
			sql.append(" AND t.DATEMODIFIED >= ?");
			args.add(new Timestamp(Long.parseLong(string("startdate"))));
		}
		if (string("enddate") != null && string("enddate").matches("\\d+"))
		{
			sql.append(" AND t.DATEMODIFIED <= ?");
			args.add(new Timestamp(Long.parseLong(string("enddate"))));
		}
		return sql.toString();
	}

	/** Requires the text to be linked to one of the keys, or to each of them when all is true. */
	private static void appendLinks(StringBuilder sql, List<Object> args, List<String> keys, boolean all, String from, String textColumn, String keyColumn)
	{
		if (keys.isEmpty())
		{
			return;
		}
		String exists = " AND EXISTS (SELECT 1 FROM " + from + " WHERE " + textColumn + " = t.RECORDID AND " + keyColumn;
		if (all)
		{
			for (String key : keys)
			{
				sql.append(exists).append(" = ?)");
				args.add(key);
			}
		}
		else
		{
			sql.append(exists).append(" IN (").append(marks(keys.size())).append("))");
			args.addAll(keys);
		}
	}

	private static NSMutableDictionary<String, Object> row(ResultSet rs) throws SQLException
	{
		NSMutableDictionary<String, Object> row = new NSMutableDictionary<String, Object>();
		put(row, "CONTENTTEXTID", rs.getString(1));
		put(row, "RECORDID", rs.getString(2));
		put(row, "XML", rs.getString(3));
		put(row, "DOCUMENTID", rs.getString(6));
		put(row, "CHANNEL", rs.getString(7));
		put(row, "CHANNELNAME", rs.getString(8));
		put(row, "LOCALE", rs.getString(9));
		Timestamp modified = rs.getTimestamp(5);
		if (modified != null)
		{
			row.setObjectForKey(new NSTimestamp(modified), "DATEMODIFIED");
		}
		Document doc = parse((String) row.get("XML"));
		put(row, "TEXT", doc == null ? "" : text(doc.getDocumentElement(), new StringBuilder()).toString().replaceAll("\\s+", " ").trim());
		String title = rs.getString(4);
		if (title == null || title.trim().length() == 0)
		{
			title = title(doc);
		}
		put(row, "TITLE", title == null ? row.get("DOCUMENTID") : title);
		return row;
	}

	/** Appends the texts under the node, a space between the texts of different elements. */
	private static StringBuilder text(Node node, StringBuilder sb)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				sb.append(child.getNodeValue());
			}
			else if (child instanceof Element)
			{
				text(child, sb.append(' ')).append(' ');
			}
		}
		return sb;
	}

	private static void put(NSMutableDictionary<String, Object> row, String key, Object value)
	{
		if (value != null)
		{
			row.setObjectForKey(value, key);
		}
	}

	public static Document parse(String xml)
	{
		if (xml == null || xml.trim().length() == 0)
		{
			return null;
		}
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			logger.warn("Article XML does not parse: " + e.getMessage());
			return null;
		}
	}

	private static String title(Document doc)
	{
		if (doc == null)
		{
			return null;
		}
		for (String name : TITLE_ELEMENTS)
		{
			NodeList nodes = doc.getElementsByTagName(name);
			if (nodes.getLength() > 0 && nodes.item(0).getTextContent().trim().length() > 0)
			{
				return nodes.item(0).getTextContent().trim();
			}
		}
		NodeList all = doc.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++)
		{
			Element element = (Element) all.item(i);
			if (element.getElementsByTagName("*").getLength() == 0 && element.getTextContent().trim().length() > 0)
			{
				return element.getTextContent().trim();
			}
		}
		return null;
	}

	/** @return the distinct lower-case words of the text, without stop words unless it has nothing else */
	public static List<String> terms(String text)
	{
		Set<String> words = new LinkedHashSet<String>();
		if (text != null)
		{
			for (String word : text.toLowerCase().split("[^\\p{L}\\p{N}]+"))
			{
				if (word.length() > 0)
				{
					words.add(word);
				}
			}
		}
		Set<String> meaningful = new LinkedHashSet<String>(words);
		meaningful.removeAll(STOP_WORDS);
		return new ArrayList<String>(meaningful.isEmpty() ? words : meaningful);
	}

	/** @return whether the word of a text matches the term: the same word, or the term's word with an ending */
	public static boolean matches(String word, String term)
	{
		return word.equals(term) || (term.length() >= 3 && word.startsWith(term) && word.length() - term.length() <= 3);
	}

	/** @return how many of the terms the text holds */
	public static int countMatches(String text, List<String> terms)
	{
		List<String> words = Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+"));
		int count = 0;
		for (String term : terms)
		{
			for (String word : words)
			{
				if (matches(word, term))
				{
					count++;
					break;
				}
			}
		}
		return count;
	}

	/** @return the number of matches, or -1 when the row does not match */
	private int score(NSDictionary<String, Object> row, List<String> terms, boolean allTerms)
	{
		if (searchType == FIELDS)
		{
			return fieldScore(row);
		}
		if (terms.isEmpty())
		{
			return 0;
		}
		int count = countMatches(row.get("TITLE") + " " + row.get("TEXT") + " " + row.get("DOCUMENTID"), terms);
		if (count == 0 || (allTerms && count < terms.size()))
		{
			return -1;
		}
		return count;
	}

	@SuppressWarnings("unchecked")
	private int fieldScore(NSDictionary<String, Object> row)
	{
		Map<String, Object> fields = (Map<String, Object>) criteria.get("xpathparms");
		if (fields == null || fields.isEmpty())
		{
			return 0;
		}
		Document doc = parse((String) row.get("XML"));
		int count = 0;
		for (Map.Entry<String, Object> field : fields.entrySet())
		{
			String wanted = String.valueOf(field.getValue()).toLowerCase();
			if (doc != null && valueAt(doc, field.getKey()).toLowerCase().contains(wanted))
			{
				count++;
			}
		}
		if (count == 0 || (matchType == MATCH_ALL && count < fields.size()))
		{
			return -1;
		}
		return count;
	}

	/** @return the text of the nodes at the xpath in the document, "" when the xpath is not valid */
	public static String valueAt(Document doc, String xpath)
	{
		try
		{
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODESET);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Node node = nodes.item(i);
				sb.append(i > 0 ? " " : "").append(node.getTextContent());
			}
			return sb.toString().trim();
		}
		catch (Exception e)
		{
			logger.warn("Not a valid xpath: " + xpath);
			return "";
		}
	}

	private void sort(List<NSMutableDictionary<String, Object>> rows)
	{
		String key = sortBy == null ? "" : sortBy.trim().toUpperCase();
		Comparator<NSDictionary<String, Object>> comparator;
		boolean descending;
		if (key.length() == 0 || key.equals("SCORE") || key.equals("RELEVANCE"))
		{
			comparator = Comparator.comparing(row -> (Integer) row.get("SCORE"));
			comparator = comparator.thenComparing(row -> modified(row));
			descending = direction == null || !direction.toUpperCase().startsWith("ASC");
		}
		else if (key.equals("DATEMODIFIED") || key.equals("MODIFIED_TIME") || key.equals("DATE"))
		{
			comparator = Comparator.comparing(row -> modified(row));
			descending = direction == null || !direction.toUpperCase().startsWith("ASC");
		}
		else
		{
			comparator = Comparator.comparing(row -> sortValue(row, key));
			descending = direction != null && direction.toUpperCase().startsWith("DESC");
		}
		rows.sort(descending ? comparator.reversed() : comparator);
	}

	private static Long modified(NSDictionary<String, Object> row)
	{
		NSTimestamp modified = (NSTimestamp) row.get("DATEMODIFIED");
		return Long.valueOf(modified == null ? 0L : modified.getTime());
	}

	private static String sortValue(NSDictionary<String, Object> row, String key)
	{
		Object value = row.get(key);
		if (value == null)
		{
			Document doc = parse((String) row.get("XML"));
			value = doc == null ? "" : valueAt(doc, key.startsWith("/") ? key : "//" + key);
		}
		return value.toString().toLowerCase();
	}

	private static void addCategories(Connection connection, List<NSMutableDictionary<String, Object>> rows) throws SQLException
	{
		if (rows.isEmpty())
		{
			return;
		}
		Map<String, NSMutableDictionary<String, Object>> byText = new HashMap<String, NSMutableDictionary<String, Object>>();
		for (NSMutableDictionary<String, Object> row : rows)
		{
			row.setObjectForKey(new NSMutableDictionary<String, String>(), "CATEGORIES");
			byText.put((String) row.get("CONTENTTEXTID"), row);
		}
		String sql = "SELECT x.CONTENTTEXTID, g.REFERENCEKEY, g.NAME FROM CONTENTTEXTCATEGORY x JOIN TAG g ON x.TAGID = g.RECORDID WHERE x.CONTENTTEXTID IN (" + marks(byText.size()) + ")";
		try (PreparedStatement statement = connection.prepareStatement(sql))
		{
			int i = 1;
			for (String id : byText.keySet())
			{
				statement.setString(i++, id);
			}
			try (ResultSet rs = statement.executeQuery())
			{
				while (rs.next())
				{
					@SuppressWarnings("unchecked")
					NSMutableDictionary<String, String> categories = (NSMutableDictionary<String, String>) byText.get(rs.getString(1)).get("CATEGORIES");
					String name = rs.getString(3);
					categories.setObjectForKey(name == null ? rs.getString(2) : name, rs.getString(2));
				}
			}
		}
	}
}
