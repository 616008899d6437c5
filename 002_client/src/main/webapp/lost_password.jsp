<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="lost_password"/>
<html>
<head><title>Lost password</title></head>
<body>
<h1>Lost password</h1>
<im:lostpassword success="lost_password_sent" error="lost_password">
<p>E-mail: <im:emailinput/> <im:emailerror/></p>
<p><input type="submit" value="Send me a link"/></p>
</im:lostpassword>
</body>
</html>
