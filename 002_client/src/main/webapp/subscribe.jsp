<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="subscribe"/>
<% String type = request.getParameter("type"), recordid = request.getParameter("recordid"), categories = request.getParameter("categories"); %>
<html>
<head><title>Subscribe</title></head>
<body>
<h1>Subscribe</h1>
<im:userisloggedinconditional negate="true">
<im:login success="subscribe" error="subscribe">
<p>User id: <im:useridinput/> Password: <im:passwordinput/> <input type="submit" value="Log in"/></p>
</im:login>
</im:userisloggedinconditional>
<im:userisloggedinconditional>
<% if (type != null && recordid != null) { %>
<% if ("true".equalsIgnoreCase(request.getParameter("unsubscribe"))) { %>
<im:subscribe type="<%= type %>" recordid="<%= recordid %>" categories="<%= categories %>" unsubscribe="true"/>
<% } else { %>
<im:userissubscribedtoconditional type="<%= type %>" recordid="<%= recordid %>" categories="<%= categories %>" negate="true">
<im:subscribe type="<%= type %>" recordid="<%= recordid %>" categories="<%= categories %>"/>
</im:userissubscribedtoconditional>
<% } %>
<im:userissubscribedtoconditional type="<%= type %>" recordid="<%= recordid %>" categories="<%= categories %>">
<p>You are subscribed to <%= subscription.type %> <%= subscription.recordid %> (<%= subscription.name %>) until <%= subscription.enddate %>.</p>
</im:userissubscribedtoconditional>
<im:userissubscribedtoconditional type="<%= type %>" recordid="<%= recordid %>" categories="<%= categories %>" negate="true">
<p>You are not subscribed to <%= type %> <%= recordid %>.</p>
</im:userissubscribedtoconditional>
<% } %>
<form action="index" method="get">
<input type="hidden" name="page" value="subscribe"/>
<p><select name="type"><option>CONTENT</option><option>CHANNEL</option></select>
Document id or channel: <input type="text" name="recordid"/>
Categories: <input type="text" name="categories"/>
<input type="checkbox" name="unsubscribe" value="true"/> Unsubscribe
<input type="submit" value="Go"/></p>
</form>
</im:userisloggedinconditional>
</body>
</html>
