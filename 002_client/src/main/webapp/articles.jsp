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
<h2>All, formatted by the FAQLIST stylesheet</h2>
<im:channel-format dataset="faqs" template="FAQLIST"/>
</im:channeldata>
<h2>Channels</h2>
<im:metadatachannel dataset="channels" registered="true"/>
<ul>
<im:metadataiterator dataset="channels"><im:metadatachannelitem id="metaitem"><li><im:metadataattribute attribute="name"/> (<im:metadataattribute attribute="referencekey"/>)</li></im:metadatachannelitem></im:metadataiterator>
</ul>
<h2>Views</h2>
<im:departmentlist dataset="views"/>
<ul>
<im:channeliterator dataset="views" id="viewlist" topLevelNode="//VIEW"><im:channelitem impressions="false"><li><im:channel-attribute attribute="NAME"/> (<im:channel-attribute attribute="REF"/>)</li></im:channelitem></im:channeliterator>
</ul>
<p>Template of this view: <im:getviewtemplate id="viewid"/></p>
<h2>Discussions</h2>
<im:discussion dataset="discussions">
<ul>
<im:channeliterator dataset="discussions" id="discussionlist"><im:channelitem impressions="false"><li><im:channel-attribute attribute="DISCUSSION/TITLE"/></li></im:channelitem></im:channeliterator>
</ul>
</im:discussion>
</body>
</html>
