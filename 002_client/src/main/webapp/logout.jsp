<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="logout"/>
<im:logout/>
<html>
<head><title>Signed out</title></head>
<body>
<h1>Signed out</h1>
<p>You are signed out. <a href="index?page=login">Sign in</a></p>
</body>
</html>
