<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="reset_password"/>
<% String params = String.valueOf(request.getParameter("params")).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"); %>
<html>
<head><title>Set a new password</title></head>
<body>
<h1>Set a new password</h1>
<im:checkresetpasswordlink success="account" error='<%= "reset_password&params=" + request.getParameter("params") %>'>
<input type="hidden" name="params" value="<%= params %>"/>
<p>User id: <im:useridinput/> <im:useriderror/></p>
<p>New password: <im:passwordinput/> <im:passworderror/></p>
<p>Retype the new password: <im:retypedpasswordinput/> <im:retypedpassworderror/></p>
<p><input type="submit" value="Set the password"/></p>
<% String errorcode = request.getParameter("errorcode"); if (errorcode != null && errorcode.matches("[1-9][0-9]*")) { %><p><%= com.renrevia.client.resources.MessageResources.getString("errorcodes", request.getLocale(), errorcode) %></p><% } %>
</im:checkresetpasswordlink>
</body>
</html>
