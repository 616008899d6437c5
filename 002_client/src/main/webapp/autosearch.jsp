<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="autosearch"/>
<html>
<head><title>Search</title></head>
<body>
<form action="index" method="get">
<p><input type="hidden" name="page" value="autosearch"/><input type="text" name="q"/> <input type="submit" value="Search"/></p>
</form>
<im:autosearchaction matchallterms="false"><im:search.term value="${param.q}"/></im:autosearchaction>
<ol>
<im:channeliterator dataset="searchresults">
<im:channelitem><li><im:channel-attribute attribute="TITLE"/> (<im:channel-attribute attribute="DOCUMENTID"/>, <im:channel-attribute attribute="CHANNEL"/>)</li></im:channelitem>
<im:iteratorindex>
<p>Pages:
<im:previousindex><a href="${pageUrl}&amp;q=<im:textencoder text="${param.q}" encodetype="URL"/>">Previous</a></im:previousindex>
<im:indexpages><a href="${pageUrl}&amp;q=<im:textencoder text="${param.q}" encodetype="URL"/>">${pageNumber}</a> </im:indexpages>
<im:nextindex><a href="${pageUrl}&amp;q=<im:textencoder text="${param.q}" encodetype="URL"/>">Next</a></im:nextindex>
</p>
</im:iteratorindex>
</im:channeliterator>
</ol>
</body>
</html>
