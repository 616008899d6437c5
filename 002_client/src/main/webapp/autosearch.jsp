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
<li><im:channelitem><im:channel-attribute attribute="TITLE"/> (<im:channel-attribute attribute="DOCUMENTID"/>, <im:channel-attribute attribute="CHANNEL"/>)</im:channelitem></li>
</im:channeliterator>
</ol>
</body>
</html>
