<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="users"/>
<html>
<head><title>Users</title></head>
<body>
<h1>Users</h1>
<im:userdata dataset="users" sortby="login"/>
<table>
<tr><th>User id</th><th>Name</th><th>E-mail</th><th>Reputation</th><th>Roles</th><th>Administrator</th></tr>
<im:genericiterator dataset="users">
<im:userrecord>
<tr><td><im:userproperty systemattribute="login"/></td><td><im:userproperty systemattribute="firstname"/> <im:userproperty systemattribute="lastname"/></td><td><im:userproperty systemattribute="email"/></td>
<td><%= userrecord.reputationPoints %> <%= userrecord.reputationLevelName == null ? "" : userrecord.reputationLevelName %></td>
<td><im:roledata dataset="roles" userid="<%= userrecord.guid %>"/><im:genericiterator dataset="roles"><im:get.role.record id="rolerecord"><im:roleproperty attribute="name"/> </im:get.role.record></im:genericiterator></td>
<td><im:conditionaluserhasrole role="ADMINISTRATOR">yes</im:conditionaluserhasrole></td></tr>
</im:userrecord>
</im:genericiterator>
</table>
</body>
</html>
