<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="autologin"/>
<im:autologin login='<%= request.getParameter("login") %>' password='<%= request.getParameter("password") %>'/>
<html>
<head><title>Automatic sign-in</title></head>
<body>
<h1>Automatic sign-in</h1>
<im:userisloggedinconditional>
<im:userrecord><p>Signed in as <%= userrecord.login %></p></im:userrecord>
</im:userisloggedinconditional>
<im:userisloggedinconditional negate="true"><p>Not signed in.</p></im:userisloggedinconditional>
</body>
</html>
