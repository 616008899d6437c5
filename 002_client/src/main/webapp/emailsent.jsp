<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="emailsent"/>
<html>
<head><title>Page sent</title></head>
<body>
<p>The page was sent.</p>
</body>
</html>
