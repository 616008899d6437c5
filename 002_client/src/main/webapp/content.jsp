<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="content"/>
<html>
<head><title>Article</title></head>
<body>
<im:channelitem documentid="${param.id}" localecode="${param.viewlocale}" impressions="false">
<h1><im:channel-attribute attribute="FAQ/QUESTION"/></h1>
<div><im:channel-attribute attribute="FAQ/ANSWER"/></div>
<p>Document <im:channel-attribute attribute="DOCUMENTID"/>: <a href="index?page=article&amp;recordid=<im:channelitemrecordid/>">the article with its links</a></p>
</im:channelitem>
</body>
</html>
