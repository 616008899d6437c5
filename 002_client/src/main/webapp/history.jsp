<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="history"/>
<html>
<head><title>Version history</title></head>
<body>
<h1>Version history</h1>
<im:contenthistorydata dataset="history" recordid="${param.recordid}" documentid="${param.documentid}"/>
<table>
<tr><th>Version</th><th>Date</th><th>By</th><th>Action</th><th>Comment</th></tr>
<im:genericiterator dataset="history"><im:contenthistoryrecord id="contenthistoryrecord">
<tr><td>${contenthistoryrecord.version}</td><td>${contenthistoryrecord.date}</td><td>${contenthistoryrecord.userFullName} (${contenthistoryrecord.login})</td><td>${contenthistoryrecord.action}</td><td>${contenthistoryrecord.comment}</td></tr>
</im:contenthistoryrecord></im:genericiterator>
</table>
<p><a href="index?page=article&amp;recordid=${param.recordid}&amp;documentid=${param.documentid}">Back to the article</a></p>
</body>
</html>
