<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.renrevia.foundation.utilities.CVEncryption, com.renrevia.client.resources.MessageResources" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="faq"/>
<% String back = "faq&recordid=" + request.getParameter("recordid"), errorcode = request.getParameter("errorcode"); %>
<html>
<head><title>Ask a question</title></head>
<body>
<im:channelitem recordid="${param.recordid}" impressions="false">
<h1><im:channel-attribute attribute="FAQ/QUESTION"/></h1>
<p><im:channel-attribute attribute="FAQ/ANSWER"/></p>
</im:channelitem>
<% if (request.getParameter("newguid") != null) { %>
<im:channelitem recordid="${param.newguid}" includedraft="true" impressions="false">
<p>Your question "<im:channel-attribute attribute="FAQ/QUESTION"/>" (asked by <im:channel-attribute attribute="FAQ/AUTHOR/FIRSTNAME"/> on <im:channel-attribute attribute="FAQ/DATEADDED"/>) waits for an answer.</p>
</im:channelitem>
<% } %>
<% if (errorcode != null && errorcode.matches("[0-9]+")) { %><p><%= MessageResources.getString("errorcodes", request.getLocale(), errorcode) %></p><% } %>
<form action="index" method="post">
<input type="hidden" name="action" value="CreateFAQAction"/>
<input type="hidden" name="success" value="<%= CVEncryption.encryptUrl(back) %>"/>
<input type="hidden" name="error" value="<%= CVEncryption.encryptUrl(back) %>"/>
<input type="hidden" name="parentid" value="${param.recordid}"/>
<p>Your question: <input type="text" name="faqquestion"/> <input type="submit" value="Ask"/></p>
</form>
</body>
</html>
