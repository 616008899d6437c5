<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="lost_password_sent"/>
<html>
<head><title>Lost password</title></head>
<body>
<h1>Lost password</h1>
<p>A link to set a new password was sent to your e-mail address.</p>
</body>
</html>
