<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="manage"/>
<html>
<head><title>Manage an article</title></head>
<body>
<im:userisloggedinconditional negate="true">
<im:login success="<%= \"manage&recordid=\" + request.getParameter(\"recordid\") %>" error="<%= \"manage&recordid=\" + request.getParameter(\"recordid\") %>">
<p>User id: <im:useridinput/> Password: <im:passwordinput/> <input type="submit" value="Log in"/></p>
</im:login>
</im:userisloggedinconditional>
<im:channelitem recordid="${param.recordid}" impressions="false">
<h1><im:channel-attribute attribute="DOCUMENTID"/>: <im:channel-attribute attribute="FAQ/QUESTION"/></h1>
<im:getprivileges>
<ul>
<im:getprivilegedetail privilege="add"><li><a href="<im:managementconsoleurl/>?<im:managecontent action="ADD" channel="FAQ" success="manage" error="manage"/>">Add an article</a></li></im:getprivilegedetail>
<im:getprivilegedetail privilege="edit"><li><a href="<im:managementconsoleurl/>?<im:managecontent action="EDIT" channel="FAQ" success="manage" error="manage"/>">Edit this article</a></li>
<li><a href="<im:managementconsoleurl/>?<im:userlinkparams contentid="${param.recordid}" success="manage" error="manage"/>">Edit this article (user link)</a></li></im:getprivilegedetail>
<im:getprivilegedetail privilege="delete"><li><a href="<im:managementconsoleurl/>?<im:managecontent action="DELETE" channel="FAQ" success="manage" error="manage"/>">Delete this article</a></li></im:getprivilegedetail>
</ul>
</im:getprivileges>
<im:getprivileges negate="true"><p>You may not manage this article.</p></im:getprivileges>
</im:channelitem>
</body>
</html>
