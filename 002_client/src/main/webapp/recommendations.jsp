<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="recommendations"/>
<html>
<head><title>Recommendations</title></head>
<body>
<h1>Recommendations</h1>
<form action="index" method="get">
<input type="hidden" name="page" value="recommendations"/>
<p>Status: <select name="status"><option value="">any</option><option>new</option><option>duplicate</option><option>not_enough_info</option><option>unsuitable</option><option>other</option><option>created</option></select>
Priority: <select name="priority"><option value="">any</option><option>low</option><option>medium</option><option>high</option></select>
<input type="submit" value="Show"/></p>
</form>
<im:recommenddata dataset="recommendations" channels="FAQ" status="${param.status}" priority="${param.priority}" sortby="dateadded" direction="descending"/>
<table>
<tr><th>Title</th><th>Text</th><th>Article</th><th>Priority</th><th>Status</th><th>Requested by</th><th>Case</th><th>Added</th></tr>
<im:genericiterator dataset="recommendations"><im:recommendrecord>
<tr><td><im:recommendproperty attribute="title"/></td><td><im:recommendproperty attribute="text"/></td><td><im:recommendproperty attribute="docid"/></td>
<td><im:recommendproperty attribute="priority"/></td><td><im:recommendproperty attribute="status"/></td><td><im:recommendproperty attribute="requestedby"/></td>
<td><im:recommendproperty attribute="casenumber"/></td><td><im:recommendproperty attribute="dateadded"/></td></tr>
</im:recommendrecord></im:genericiterator>
</table>
</body>
</html>
