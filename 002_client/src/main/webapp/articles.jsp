<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="articles"/>
<html>
<head><title>Articles</title></head>
<body>
<h1>Articles</h1>
<h2>Latest</h2>
<im:contentdata dataset="latest" channel="FAQ" sortby="datemodified" direction="descending" maxrecords="5" usecache="false"/>
<ul>
<im:genericiterator dataset="latest"><im:contentrecord>
<li><a href="index?page=article&amp;recordid=${contentrecord.recordid}">${contentrecord.docid}</a> ${contentrecord.datemodified}</li>
</im:contentrecord></im:genericiterator>
</ul>
<h2>All</h2>
<im:channeldata channel="FAQ" dataset="faqs">
<ol>
<im:channeliterator dataset="faqs" id="faqpage" maxPageItems="2" pagination="true">
<im:channelitem impressions="false">
<li><a href="index?page=article&amp;recordid=<im:channelitemrecordid/>"><im:channel-attribute attribute="FAQ/QUESTION"/></a></li>
</im:channelitem>
<im:iteratorindex>
<p>Pages:
<im:previousindex><a href="${pageUrl}">Previous</a></im:previousindex>
<im:indexpages><a href="${pageUrl}">${pageNumber}</a> </im:indexpages>
<im:nextindex><a href="${pageUrl}">Next</a></im:nextindex>
</p>
</im:iteratorindex>
</im:channeliterator>
</ol>
</im:channeldata>
</body>
</html>
