<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="article"/>
<html>
<head><title>Article</title></head>
<body>
<im:channelitem id="article" recordid="${param.recordid}" documentid="${param.documentid}" impressions="false" features="CASELINKS">
<im:updatecontentcount recordid="<%= article.recordid %>"/>
<h1><im:channel-attribute attribute="FAQ/QUESTION"/></h1>
<div><im:channel-attribute attribute="FAQ/ANSWER"/></div>
<p>Document <im:channel-attribute attribute="DOCUMENTID"/>, <im:contentidentifier recordid="${param.recordid}" documentid="${param.documentid}"/>, viewed <im:channel-attribute attribute="METRICS/DEFAULT/VALUE"/> times.</p>
<im:conditionalattributeexists attribute="FAQ/ATTACHMENT">
<p>File: <im:channel-attribute attribute="FAQ/ATTACHMENT" processbody="true"><im:channel-attribute attribute="FAQ/ATTACHMENT"/>, its download token: <im:securefiletoken/></im:channel-attribute></p>
</im:conditionalattributeexists>
<!--SC_COMMENT_REPLACE-->
<h2>Cases</h2>
<ul>
<im:channeliterator node="CASELINKS/CASELINK"><im:channelitem><li><im:channel-attribute attribute="."/></li></im:channelitem></im:channeliterator>
</ul>
<h2>Related</h2>
<ul>
<im:relatedcontentiterator id="related"><im:channelitem impressions="false"><li><a href="index?page=article&amp;recordid=<im:channelitemrecordid/>"><im:channel-attribute attribute="FAQ/QUESTION"/></a></li></im:channelitem></im:relatedcontentiterator>
</ul>
<h2>Part of</h2>
<ul>
<im:parentcontentiterator id="parents"><im:channelitem impressions="false"><li><a href="index?page=article&amp;recordid=<im:channelitemrecordid/>"><im:channel-attribute attribute="FAQ/QUESTION"/></a></li></im:channelitem></im:parentcontentiterator>
</ul>
<h2>Other languages</h2>
<im:localizeddata dataset="translations" contentid="${param.recordid}" documentid="${param.documentid}"/>
<ul>
<im:genericiterator dataset="translations"><im:localerecord><li><im:localeproperty attribute="description"/> (<im:localeproperty attribute="code"/>)</li></im:localerecord></im:genericiterator>
</ul>
<p><a href="index?page=history&amp;recordid=<im:channelitemrecordid/>">Version history</a>
| <a href="index?page=emailpage&amp;recordid=<im:channelitemrecordid/>">E-mail this article</a>
| <a href="index?page=articlepdf&amp;recordid=<im:channelitemrecordid/>">PDF</a>
</p>
</im:channelitem>
</body>
</html>
