<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="subscriptions"/>
<html>
<head><title>My subscriptions</title></head>
<body>
<h1>My subscriptions</h1>
<% if (request.getParameter("renew") != null) { %><im:subscriptionrenew recordid="<%= request.getParameter(\"renew\") %>"/><% } %>
<im:subscriptionunsubscribeform success="subscriptions" error="subscriptions">
<im:subscriptioniterator>
<im:subscriptionitem id="subscription">
<p><im:subscriptioninput showtext="false"/> <im:subscriptionname/> (<%= subscription.type %> <%= subscription.recordid %>) until <%= subscription.enddate %>
<a href="index?page=subscriptions&amp;renew=<%= subscription.subscriptionid %>">Renew</a></p>
</im:subscriptionitem>
</im:subscriptioniterator>
<input type="submit" value="Unsubscribe"/>
</im:subscriptionunsubscribeform>
</body>
</html>
