<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="talkback"/>
<% String back = "talkback&recordid=" + request.getParameter("recordid"); %>
<html>
<head><title>Comments</title></head>
<body>
<im:channelitem recordid="${param.recordid}" impressions="false">
<h1><im:channel-attribute attribute="FAQ/QUESTION"/></h1>
<p><im:channel-attribute attribute="FAQ/ANSWER"/></p>
<h2>Comments</h2>
<im:talkbackiterator>
<im:talkback>
<p><im:talkbacktitle/> (by <im:talkbackauthor/>): <im:talkbackbody/></p>
</im:talkback>
</im:talkbackiterator>
</im:channelitem>
<h2>Add a comment</h2>
<im:addtalkback parentrecordid="${param.recordid}" success="<%= back %>" error="<%= back %>">
<% String errorcode = request.getParameter("errorcode"); if (errorcode != null && errorcode.matches("[0-9]+")) { %><p><%= com.renrevia.client.resources.MessageResources.getString("errorcodes", request.getLocale(), errorcode) %></p><% } %>
<p>Title: <im:talkbacktitleinput/></p>
<p>Your name: <im:talkbackauthorinput/></p>
<p>Comment: <im:talkbackbodyinput/></p>
<input type="submit" value="Add"/>
</im:addtalkback>
</body>
</html>
