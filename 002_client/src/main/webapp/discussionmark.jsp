<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="discussionmark"/>
<html>
<head><title>Mark a reply</title></head>
<body>
<im:imdiscussionmessagemark recordid="<%= request.getParameter(\"recordid\") %>" status="<%= request.getParameter(\"status\") %>">
<p><%= discussionmessagemark.success ? "The reply is marked." : "The reply could not be marked." %></p>
</im:imdiscussionmessagemark>
<p><a href="index?page=discussiontopic&amp;recordid=<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(request.getParameter("topicid")) %>">Back to the topic</a></p>
</body>
</html>
