<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="login"/>
<html>
<head><title>Sign in</title></head>
<body>
<h1>Sign in</h1>
<im:login success="account" error="login">
<p>User id: <im:useridinput/> <im:useriderror/></p>
<p>Password: <im:passwordinput/> <im:passworderror/></p>
<p><input type="submit" value="Sign in"/></p>
</im:login>
<p><a href="index?page=register">Register</a> <a href="index?page=lost_password">Lost password</a></p>
</body>
</html>
