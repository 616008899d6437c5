<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="discussionforum"/>
<% String forumid = request.getParameter("forumid"); %>
<html>
<head><title>Forum</title></head>
<body>
<p><a href="index?page=discussion">Discussions</a></p>
<im:imdiscussionforumrecord recordid="<%= forumid %>">
<h1><%= discussionforumrecord.name %></h1>
<p>Topics: <%= discussionforumrecord.topicCount %>, messages: <%= discussionforumrecord.messageCount %>, views: <%= discussionforumrecord.viewCount %></p>
<im:imdiscussiontopicdata dataset="topics" forumid="<%= forumid %>" sortby="dateadded" direction="asc"/>
<table>
<tr><th>Topic</th><th>By</th><th>Replies</th><th>Views</th><th>Status</th></tr>
<im:genericiterator dataset="topics">
<im:imdiscussiontopicrecord impressions="false">
<tr>
<td><a href="index?page=discussiontopic&amp;recordid=<%= discussiontopicrecord.guid %>"><%= discussiontopicrecord.title %></a></td>
<td><%= discussiontopicrecord.userName %></td>
<td><%= discussiontopicrecord.messageCount %></td>
<td><%= discussiontopicrecord.viewCount %></td>
<td><%= discussiontopicrecord.isSolved ? "solved" : discussiontopicrecord.hasHelpful ? "helpful answer" : "" %></td>
</tr>
</im:imdiscussiontopicrecord>
</im:genericiterator>
</table>
<h2>Start a topic</h2>
<im:imdiscussionmessageform type="TOPIC" mode="ADD" forumid="<%= forumid %>" enctype="multipart/form-data" method="post" success="<%= \"discussionforum&forumid=\" + forumid %>" error="<%= \"discussionforum&forumid=\" + forumid %>">
<p>Title <im:imdiscussionmessageinput attribute="title"/> <im:actionerror id="title"/></p>
<p>Type <im:imdiscussionmessageinput attribute="topictype"/></p>
<p>Text <im:imdiscussionmessageinput attribute="body"/> <im:actionerror id="body"/></p>
<p>Attachment <im:imdiscussionmessageinput attribute="attachment"/> <im:actionerror id="fileattached"/></p>
<p><input type="submit" value="Post"/> <im:actionerror id="create topic or message"/></p>
</im:imdiscussionmessageform>
</im:imdiscussionforumrecord>
</body>
</html>
