<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="edit"/>
<html>
<head><title>Edit an article</title></head>
<body>
<h1>Edit an article</h1>
<im:userisloggedinconditional negate="true">
<im:login success="<%= \"edit&recordid=\" + request.getParameter(\"recordid\") %>" error="<%= \"edit&recordid=\" + request.getParameter(\"recordid\") %>">
<p>User id: <im:useridinput/> Password: <im:passwordinput/> <input type="submit" value="Log in"/></p>
</im:login>
</im:userisloggedinconditional>
<% if (request.getParameter("answer") != null) { %>
<im:channelitem recordid="${param.recordid}" impressions="false">
<im:getprivileges><im:getprivilegedetail privilege="edit">
<im:editcontentdata contentid="${param.recordid}" publish="true">
<im:editcontentattribute attribute="FAQ/QUESTION" value="${param.question}"/>
<im:editcontentattribute attribute="FAQ/ANSWER" value="${param.answer}"/>
</im:editcontentdata>
</im:getprivilegedetail></im:getprivileges>
</im:channelitem>
<% } %>
<im:channelitem recordid="${param.recordid}" impressions="false">
<h2><im:channel-attribute attribute="DOCUMENTID"/>: <im:channel-attribute attribute="FAQ/QUESTION"/></h2>
<p><im:channel-attribute attribute="FAQ/ANSWER"/></p>
<im:getprivileges><im:getprivilegedetail privilege="edit">
<form action="index" method="get">
<input type="hidden" name="page" value="edit"/>
<input type="hidden" name="recordid" value="${param.recordid}"/>
<p>Question: <input type="text" name="question" value="<im:channel-attribute attribute="FAQ/QUESTION"/>"/></p>
<p>Answer: <textarea name="answer"><im:channel-attribute attribute="FAQ/ANSWER"/></textarea></p>
<input type="submit" value="Save"/>
</form>
</im:getprivilegedetail></im:getprivileges>
</im:channelitem>
<h2>Versions</h2>
<im:contenthistorydata dataset="history" recordid="${param.recordid}"/>
<table>
<tr><th>Version</th><th>By</th><th>Action</th></tr>
<im:genericiterator dataset="history"><im:contenthistoryrecord id="contenthistoryrecord">
<tr><td>${contenthistoryrecord.version}</td><td>${contenthistoryrecord.login}</td><td>${contenthistoryrecord.action}</td></tr>
</im:contenthistoryrecord></im:genericiterator>
</table>
</body>
</html>
