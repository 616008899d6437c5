<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="home" default="true"/>
<html>
<head><title>Renrevia IM</title></head>
<body>
<h1><im:message key="home.welcome"/></h1>
<im:contentcache id="homelinks">
<ul>
<li><a href="index?page=login">Log in</a></li>
<li><a href="index?page=register">Register</a></li>
<li><a href="index?page=categories">Categories</a></li>
<li><a href="index?page=articles">Articles</a></li>
<li><a href="index?page=ask">Ask a question</a></li>
<li><a href="index?page=fulltextsearch">Search</a></li>
<li><a href="index?page=discussion">Discussions</a></li>
<li><a href="index?page=survey">Survey</a></li>
<li><a href="index?page=newsletter_signup">Newsletters</a></li>
<li><a href="index?page=newsletter_find">My newsletters</a></li>
<li><a href="index?page=language">Language</a></li>
</ul>
</im:contentcache>
</body>
</html>
