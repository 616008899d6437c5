<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="language"/>
<html>
<head><title><im:message key="language.title"/></title></head>
<body>
<h1><im:message key="language.title"/></h1>
<p><im:message key="home.welcome"/></p>
<im:changelocale success="language" error="language">
<input type="submit" value="<im:message key="language.change"/>"/>
</im:changelocale>
</body>
</html>
