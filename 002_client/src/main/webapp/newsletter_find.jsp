<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="newsletter_find"/>
<html>
<head><title>My newsletters</title></head>
<body>
<h1>My newsletters</h1>
<im:newsletteremailform success="newsletter_subscriptions" error="newsletter_find">
<p>E-mail address: <im:newsletteremailinput/></p>
<input type="submit" value="Find"/>
</im:newsletteremailform>
</body>
</html>
