<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="newcategory"/>
<html>
<head><title>Create a category</title></head>
<body>
<h1>Create a category</h1>
<im:userisloggedinconditional negate="true">
<im:login success="newcategory" error="newcategory">
<p>User id: <im:useridinput/> Password: <im:passwordinput/> <input type="submit" value="Log in"/></p>
</im:login>
</im:userisloggedinconditional>
<im:userisadminconditional>
<% if (request.getParameter("referencekey") != null) { try { %>
<im:createcategory referencekey="${param.referencekey}" name="${param.name}" description="${param.description}" parentcategory="${param.parentcategory}"/>
<p>Created the category ${param.name}: see <a href="index?page=categories&amp;cat=${param.parentcategory}">the category list</a>.</p>
<% } catch (JspException e) { Throwable cause = e; while (cause.getCause() != null) cause = cause.getCause(); %>
<p>The category was not created: <%= cause.getMessage() %></p>
<% } } %>
<form action="index" method="get">
<input type="hidden" name="page" value="newcategory"/>
<p>Reference key: <input type="text" name="referencekey"/></p>
<p>Name: <input type="text" name="name"/></p>
<p>Description: <input type="text" name="description"/></p>
<p>Under the category (reference key): <input type="text" name="parentcategory"/></p>
<input type="submit" value="Create"/>
</form>
</im:userisadminconditional>
</body>
</html>
