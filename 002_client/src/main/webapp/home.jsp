<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="home" default="true"/>
<html>
<head><title>Renrevia IM</title></head>
<body>
<h1><im:message key="home.welcome"/></h1>
</body>
</html>
