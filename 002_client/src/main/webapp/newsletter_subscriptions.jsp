<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="newsletter_subscriptions"/>
<html>
<head><title>My newsletter subscriptions</title></head>
<body>
<h1>My newsletter subscriptions</h1>
<im:newslettersubscribeform success="newsletter_find" error="newsletter_subscriptions">
<im:newsletteriterator dataform="NEWSLETTER_SIGNUP">
<im:newsletteritem>
<p><im:newsletterinput/></p>
</im:newsletteritem>
</im:newsletteriterator>
<input type="submit" value="Update"/>
</im:newslettersubscribeform>
</body>
</html>
