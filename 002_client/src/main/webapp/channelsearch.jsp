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
<li><im:channelitem><im:channel-attribute attribute="TITLE"/> (<im:channel-attribute attribute="DOCUMENTID"/>)</im:channelitem></li>
</im:channeliterator>
</ol>
</body>
</html>
