<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.renrevia.client.resources.MessageResources" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="discussionabuse"/>
<%
String topicid = request.getParameter("topicid");
String messageid = request.getParameter("messageid");
String back = "discussionabuse&topicid=" + topicid + (messageid != null ? "&messageid=" + messageid : "");
%>
<html>
<head><title>Report abuse</title></head>
<body>
<p><a href="index?page=discussiontopic&amp;recordid=<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(topicid) %>">Back to the topic</a></p>
<h1>Report abuse</h1>
<% if (request.getParameter("reported") != null) { %><p>Thank you, your report was sent.</p><% } %>
<% String errorcode = request.getParameter("errorcode"); if (errorcode != null && errorcode.matches("[0-9]+")) { %><p><%= MessageResources.getString("errorcodes", request.getLocale(), errorcode) %></p><% } %>
<im:imdiscussionabuseform topicid="<%= topicid %>" messageid="<%= messageid %>" method="post" success="<%= back + \"&reported=true\" %>" error="<%= back %>">
<p>Comments <im:imdiscussionabuseinput attribute="comments"/> <im:actionerror id="comments"/></p>
<p><input type="submit" value="Report"/></p>
</im:imdiscussionabuseform>
</body>
</html>
