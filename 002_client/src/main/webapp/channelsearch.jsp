<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="channelsearch"/>
<html>
<head><title>Search the FAQ</title></head>
<body>
<im:channelsearch channel="FAQ" matchtype="all" success="channelsearch" error="channelsearch">
<p><im:actionerror id="channel"/></p>
<p>Question: <im:channelattributesearchinput attribute="FAQ/QUESTION"/></p>
<p>Answer: <im:channelattributesearchinput attribute="FAQ/ANSWER"/></p>
<p><input type="submit" value="Search"/></p>
</im:channelsearch>
<ol>
<im:channeliterator dataset="searchresults">
<im:channelitem><li><im:channel-attribute attribute="TITLE"/> (<im:channel-attribute attribute="DOCUMENTID"/>)</li></im:channelitem>
<im:iteratorindex>
<p>Pages:
<im:previousindex><a href="${pageUrl}">Previous</a></im:previousindex>
<im:indexpages><a href="${pageUrl}">${pageNumber}</a> </im:indexpages>
<im:nextindex><a href="${pageUrl}">Next</a></im:nextindex>
</p>
</im:iteratorindex>
</im:channeliterator>
</ol>
</body>
</html>
