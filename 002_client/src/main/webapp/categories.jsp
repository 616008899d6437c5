<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="categories"/>
<html>
<head><title>Categories</title></head>
<body>
<h1>Categories</h1>
<p><a href="index?page=categories">All categories</a>
<im:categoryparentslist dataset="parents" referencekey="${param.cat}"/>
<im:genericiterator dataset="parents"><im:categoryrecord> / <a href="index?page=categories&amp;cat=<im:categoryproperty attribute="referencekey"/>"><im:categoryproperty attribute="name"/></a></im:categoryrecord></im:genericiterator>
</p>
<im:channelhascategory channel="FAQ" category="${param.cat}"><p>The FAQ channel files articles under this category.</p></im:channelhascategory>
<h2>Subcategories</h2>
<im:categorydata dataset="categories" referencekey="${param.cat}" sortby="name"/>
<ul>
<im:genericiterator dataset="categories"><im:categoryrecord>
<li><a href="index?page=categories&amp;cat=<im:categoryproperty attribute="referencekey"/>"><im:categoryproperty attribute="name"/></a></li>
</im:categoryrecord></im:genericiterator>
</ul>
<h2>Articles</h2>
<im:contentcategorydata dataset="articles" channel="FAQ" categories="${param.cat}" hierarchicalcategories="true" matchallcategories="true" usecache="false"/>
<ul>
<im:genericiterator dataset="articles"><im:contentrecord>
<li><a href="index?page=article&amp;recordid=${contentrecord.recordid}">${contentrecord.docid}</a></li>
</im:contentrecord></im:genericiterator>
</ul>
<h2>Narrow by category</h2>
<im:contentcategoryfilterdata dataset="narrow" sortby="name"/>
<ul>
<im:genericiterator dataset="narrow"><im:categoryrecord>
<li><a href="index?page=categories&amp;cat=<im:categoryproperty attribute="referencekey"/>"><im:categoryproperty attribute="name"/></a></li>
</im:categoryrecord></im:genericiterator>
</ul>
<h2>Filter</h2>
<im:categoryfilter channel="FAQ" sortby="name"/>
</body>
</html>
