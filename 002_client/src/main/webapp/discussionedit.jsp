<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="discussionedit"/>
<%
String type = request.getParameter("type");
String topicid = request.getParameter("topicid");
String messageid = request.getParameter("messageid");
String back = "discussionedit&type=" + type + (topicid != null ? "&topicid=" + topicid : "") + (messageid != null ? "&messageid=" + messageid : "");
%>
<html>
<head><title>Edit</title>
<script type="text/javascript">
function removeFile() { document.getElementById("fileremoved").checked = true; document.getElementById("removeFileButton").disabled = true; }
</script>
</head>
<body>
<p><a href="index?page=discussion">Discussions</a></p>
<h1>Edit</h1>
<im:imdiscussionmessageform type="<%= type %>" mode="EDIT" topicid="<%= topicid %>" messageid="<%= messageid %>" enctype="multipart/form-data" method="post" success="<%= back + \"&saved=true\" %>" error="<%= back %>">
<p>Title <im:imdiscussionmessageinput attribute="title"/> <im:actionerror id="title"/></p>
<p>Text <im:imdiscussionmessageinput attribute="body"/> <im:actionerror id="body"/></p>
<p>Attachment <im:imdiscussionmessageinput attribute="attachment"/> <input type="checkbox" id="fileremoved" name="fileremoved" value="true"/> remove it <im:actionerror id="fileattached"/></p>
<p><input type="submit" value="Save"/> <im:actionerror id="create topic or message"/></p>
</im:imdiscussionmessageform>
<% if (request.getParameter("saved") != null) { %><p>Saved.</p><% } %>
</body>
</html>
