<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="discussion"/>
<html>
<head><title>Discussions</title></head>
<body>
<h1>Discussions</h1>
<im:login success="discussion" error="discussion">
<p>User id <input type="text" name="userid"/> Password <input type="password" name="password"/> <input type="submit" value="Sign in"/> <im:actionerror id="userid"/><im:actionerror id="password"/></p>
</im:login>
<im:imdiscussionusermetrics>
<p>You (<%= discussionusermetrics.userName %>) posted <%= discussionusermetrics.topicCount %> topics and <%= discussionusermetrics.messageCount %> messages.</p>
</im:imdiscussionusermetrics>
<im:imdiscussionboarddata dataset="boards"/>
<im:genericiterator dataset="boards">
<im:imdiscussionboardrecord metrics="true">
<h2><%= discussionboardrecord.name %></h2>
<p>Forums: <%= discussionboardrecord.forumCount %>, topics: <%= discussionboardrecord.topicCount %>, messages: <%= discussionboardrecord.messageCount %>, views: <%= discussionboardrecord.viewCount %></p>
<im:imdiscussionforumdata dataset="forums"/>
<table>
<tr><th>Forum</th><th>Topics</th><th>Messages</th><th>Views</th><th>Last post</th><th>Category</th></tr>
<im:genericiterator dataset="forums">
<im:imdiscussionforumrecord>
<tr>
<td><a href="index?page=discussionforum&amp;forumid=<%= discussionforumrecord.guid %>"><%= discussionforumrecord.name %></a></td>
<td><%= discussionforumrecord.topicCount %></td>
<td><%= discussionforumrecord.messageCount %></td>
<td><%= discussionforumrecord.viewCount %></td>
<td><%= discussionforumrecord.lastPostUser == null ? "" : discussionforumrecord.lastPostUser %></td>
<td><im:imdiscussioncategorymetrics recordid="<%= discussionforumrecord.categoryID %>"><%= discussionforumrecord.categoryName %>: <%= discussioncategorymetrics.forumCount %> forums, <%= discussioncategorymetrics.topicCount %> topics, <%= discussioncategorymetrics.messageCount %> messages</im:imdiscussioncategorymetrics></td>
</tr>
</im:imdiscussionforumrecord>
</im:genericiterator>
</table>
</im:imdiscussionboardrecord>
</im:genericiterator>
</body>
</html>
