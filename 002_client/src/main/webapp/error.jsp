<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="error"/>
<%
// SecurityFilter sends refused input here; with the detail or custom handler it leaves the refused fields in the
// session first: each field's name, its flag and the rule's description joined by \001, the fields by \002
String refused = (String) session.getAttribute("error");
if (refused == null) refused = (String) session.getAttribute("errorMessage4Custom");
session.removeAttribute("error");
session.removeAttribute("errorMessage4Custom");
%>
<html>
<head><title>Error</title></head>
<body>
<h1>Your request was refused</h1>
<% if (refused == null) { %>
<p>It holds a value that is not allowed.</p>
<% } else { for (String field : refused.split("\002")) { String[] parts = field.split("\001"); %>
<p><im:textencoder text="<%= parts[0] + (parts.length > 2 ? \": \" + parts[2] : \"\") %>"/></p>
<% } } %>
<p><a href="index?page=home">Home</a></p>
</body>
</html>
