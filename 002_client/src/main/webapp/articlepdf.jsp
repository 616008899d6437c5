<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="articlepdf"/>
<im:generatepdf><html>
<head><title>Article</title></head>
<body>
<im:channelitem recordid="${param.recordid}" impressions="false">
<h1><im:channel-attribute attribute="FAQ/QUESTION"/></h1>
<p><im:channel-attribute attribute="FAQ/ANSWER"/></p>
</im:channelitem>
</body>
</html></im:generatepdf>
