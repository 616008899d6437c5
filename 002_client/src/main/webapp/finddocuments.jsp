<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="finddocuments"/>
<html>
<head><title>Find documents</title></head>
<body>
<h1>Find documents</h1>
<form action="index" method="get">
<p><input type="hidden" name="page" value="finddocuments"/>
Channels (FAQ+DISCUSSION): <input type="text" name="channels"/>
Categories (ACCOUNT+PASSWORDS): <input type="text" name="categories"/>
Modified from (mm/dd/yyyy): <input type="text" name="startdate"/> to <input type="text" name="enddate"/>
Sorted by <select name="sortby"><option value="MODIFIED_TIME">date</option><option value="TITLE">title</option></select>
<select name="direction"><option value="DESCENDING">descending</option><option value="ASCENDING">ascending</option></select>
<input type="submit" value="Find"/></p>
</form>
<im:searchfinddocuments id="found" dataset="documents" detailobjects="true" channels="${param.channels}" categories="${param.categories}"
	startdate="${param.startdate}" enddate="${param.enddate}" sortby="${param.sortby}" direction="${param.direction}"/>
<p>Documents found: <%= found.total %></p>
<ul>
<im:genericiterator dataset="documents"><im:searchfinddocumentrecord id="document">
<li><a href="index?page=article&amp;recordid=<%= document.recordid %>"><%= document.title %></a> (<%= document.docid %>, <%= document.channel %>, <%= document.datemodified %>)</li>
</im:searchfinddocumentrecord></im:genericiterator>
</ul>
</body>
</html>
