<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="recommend"/>
<html>
<head><title>Recommend</title></head>
<body>
<% if (request.getParameter("docid") != null) { %>
<im:channelitem documentid="${param.docid}" impressions="false">
<h1>Recommend a change to <im:channel-attribute attribute="DOCUMENTID"/>: <im:channel-attribute attribute="FAQ/QUESTION"/></h1>
</im:channelitem>
<% } else { %>
<h1>Request an article</h1>
<% } %>
<im:contributerecommendation channel="FAQ" docid="${param.docid}" success="recommendations" error="<%= request.getParameter(\"docid\") == null ? \"recommend\" : \"recommend&docid=\" + request.getParameter(\"docid\") %>">
<p>Title: <im:recommendinput attribute="title"/> <im:actionerror id="title"/></p>
<p>Text: <im:recommendinput attribute="text"/> <im:actionerror id="textVal"/></p>
<p>Priority: <im:recommendinput attribute="priority"/></p>
<p>Case number: <im:recommendinput attribute="casenumber"/></p>
<input type="submit" value="Recommend"/>
</im:contributerecommendation>
</body>
</html>
