<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="language"/>
<html>
<head><title><im:message key="language.title"/></title></head>
<body>
<h1><im:message key="language.title"/></h1>
<p><im:message key="home.welcome"/></p>
<p><im:message key="language.inuse"/> <im:getsessionlocale attribute="description"/></p>
<im:chooselanguage outputFormat="bean"/>
<ul>
<% for (Object each : (java.util.List) pageContext.getAttribute("languagesList")) { com.renrevia.client.beans.Language language = (com.renrevia.client.beans.Language) each; %>
<li><a href="index?page=language&amp;locale=<%= language.languageCode %>"><%= language.languageName %></a></li>
<% } %>
</ul>
<im:changelocale success="language" error="language">
<input type="submit" value="<im:message key="language.change"/>"/>
</im:changelocale>
</body>
</html>
