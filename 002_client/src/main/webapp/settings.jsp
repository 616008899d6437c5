<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="settings" requireslogon="true" logonpage="login"/>
<% String newPagesize = request.getParameter("pagesize"); String newPhone = request.getParameter("phone"); %>
<% if (newPagesize != null && newPagesize.length() > 0) { %><im:setuserkeyvalue id="pagesize" value="<%= newPagesize %>"/><% } %>
<% if (newPhone != null && newPhone.length() > 0) { %><im:save.user.extendedproperty attribute="PHONE" value="<%= newPhone %>"/><% } %>
<im:getuserkeyvalue id="pagesize"/>
<html>
<head><title>My settings</title></head>
<body>
<h1>My settings</h1>
<p>Results per page: <%= pagesize.isSet ? pagesize.value.replace("&", "&amp;").replace("<", "&lt;") : "not set" %></p>
<p>Phone: <im:userproperty attribute="PHONE"/></p>
<form action="index" method="get">
<input type="hidden" name="page" value="settings"/>
<p>Results per page: <input type="text" name="pagesize"/></p>
<p>Phone: <input type="text" name="phone"/></p>
<p><input type="submit" value="Save"/></p>
</form>
</body>
</html>
