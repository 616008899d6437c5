<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="fulltextsearch"/>
<html>
<head><title>Full-text search</title></head>
<body>
<im:fulltextsearch success="fulltextsearch" error="fulltextsearch" matchallterms="false">
<p><im:actionerror id="searchString"/></p>
<p><im:searchinput/> case number <input type="text" name="casenumber"/> <input type="submit" value="Search"/></p>
</im:fulltextsearch>
<ol>
<im:channeliterator dataset="searchresults">
<im:channelitem><li><im:channel-attribute attribute="TITLE"/> (<im:channel-attribute attribute="DOCUMENTID"/>, <im:channel-attribute attribute="CHANNEL"/>)</li></im:channelitem>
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
