<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.renrevia.client.beans.DisplayErrorCodeData, com.renrevia.client.resources.MessageResources" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="discussiontopic"/>
<% String recordid = request.getParameter("recordid"); %>
<html>
<head><title>Topic</title></head>
<body>
<p><a href="index?page=discussion">Discussions</a></p>
<im:imdiscussiontopicrecord recordid="<%= recordid %>" uservisits="true">
<p><a href="index?page=discussionforum&amp;forumid=<%= discussiontopicrecord.forumID %>"><%= discussiontopicrecord.forumName %></a></p>
<h1><%= discussiontopicrecord.title %></h1>
<p>By <%= discussiontopicrecord.userName %>, views: <%= discussiontopicrecord.viewCount %>, replies: <%= discussiontopicrecord.messageCount %><%= discussiontopicrecord.isQuestion ? ", question" : "" %><%= discussiontopicrecord.isSolved ? ", solved" : discussiontopicrecord.hasHelpful ? ", has a helpful answer" : "" %></p>
<div><%= discussiontopicrecord.body %></div>
<p>Attachment: <%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(discussiontopicrecord.fileName) %></p>
<p><a href="index?page=discussionedit&amp;type=TOPIC&amp;topicid=<%= discussiontopicrecord.guid %>">Edit</a> <a href="index?page=discussionabuse&amp;topicid=<%= discussiontopicrecord.guid %>">Report abuse</a></p>
<im:imdiscussiontopicflow recordid="<%= discussiontopicrecord.guid %>" direction="asc">
<p><% if (imtopicflow.hasPrevious) { %><a href="index?page=discussiontopic&amp;recordid=<%= imtopicflow.previous %>">Previous topic</a><% } %> <% if (imtopicflow.hasNext) { %><a href="index?page=discussiontopic&amp;recordid=<%= imtopicflow.next %>">Next topic</a><% } %></p>
</im:imdiscussiontopicflow>
<h2>Replies</h2>
<im:imdiscussionmessagedata dataset="messages"/>
<im:genericiterator dataset="messages">
<im:imdiscussionmessagerecord>
<div>
<h3><%= discussionmessagerecord.title %></h3>
<p>By <%= discussionmessagerecord.userName %><%= discussionmessagerecord.isSolved ? ", correct answer" : discussionmessagerecord.isHelpful ? ", helpful" : "" %></p>
<div><%= discussionmessagerecord.body %></div>
<p>Attachment: <%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(discussionmessagerecord.fileName) %></p>
<p><a href="index?page=discussionedit&amp;type=MESSAGE&amp;topicid=<%= discussiontopicrecord.guid %>&amp;messageid=<%= discussionmessagerecord.guid %>">Edit</a> <a href="index?page=discussionabuse&amp;topicid=<%= discussiontopicrecord.guid %>&amp;messageid=<%= discussionmessagerecord.guid %>">Report abuse</a>
<% if (discussiontopicrecord.isQuestion) { %> <a href="index?page=discussionmark&amp;recordid=<%= discussionmessagerecord.guid %>&amp;status=SOLVED&amp;topicid=<%= discussiontopicrecord.guid %>">Mark as correct</a> <a href="index?page=discussionmark&amp;recordid=<%= discussionmessagerecord.guid %>&amp;status=HELPFUL&amp;topicid=<%= discussiontopicrecord.guid %>">Mark as helpful</a><% } %></p>
</div>
</im:imdiscussionmessagerecord>
</im:genericiterator>
<h2>Reply</h2>
<im:imdiscussionmessageform type="MESSAGE" mode="ADD" topicid="<%= discussiontopicrecord.guid %>" enctype="multipart/form-data" method="post" success="<%= \"discussiontopic&recordid=\" + recordid %>" error="<%= \"discussiontopic&recordid=\" + recordid %>">
<p>Title <im:imdiscussionmessageinput attribute="title"/> <im:actionerror id="title"/></p>
<im:imdiscussionmessageinput attribute="messagetype"/>
<p>Text <im:imdiscussionmessageinput attribute="body"/> <im:actionerror id="body"/></p>
<p>Attachment <im:imdiscussionmessageinput attribute="attachment"/> <im:actionerror id="fileattached"/></p>
<p><input type="submit" value="Reply"/> <im:actionerror id="create topic or message"/></p>
</im:imdiscussionmessageform>
</im:imdiscussiontopicrecord>
<im:displayerrorcode>
<% DisplayErrorCodeData error = (DisplayErrorCodeData) pageContext.getAttribute("displayerrorcode"); %>
<p><%= MessageResources.getString("errorcodes", request.getLocale(), error.errorCodeString) %></p>
</im:displayerrorcode>
</body>
</html>
