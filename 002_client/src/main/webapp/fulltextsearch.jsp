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
<li><im:channelitem><im:channel-attribute attribute="TITLE"/> (<im:channel-attribute attribute="DOCUMENTID"/>, <im:channel-attribute attribute="CHANNEL"/>)</im:channelitem></li>
</im:channeliterator>
</ol>
</body>
</html>
