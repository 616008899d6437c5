<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="account"/>
<html>
<head><title>My account</title></head>
<body>
<h1>My account</h1>
<im:userisloggedinconditional>
<im:userrecord>
<p>Signed in as <%= userrecord.login %>: <%= userrecord.firstname %> <%= userrecord.lastname %>, <%= userrecord.email %></p>
<p>Company: <im:userproperty attribute="COMPANY"/></p>
</im:userrecord>
<p><a href="index?page=profile">Edit my profile</a> <a href="index?page=logout">Sign out</a></p>
</im:userisloggedinconditional>
<im:userisloggedinconditional negate="true">
<p>Not signed in. <a href="index?page=login">Sign in</a></p>
</im:userisloggedinconditional>
</body>
</html>
