<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="audit"/>
<% String entity = request.getParameter("entity"), since = request.getParameter("since"), killcache = request.getParameter("killcache"); %>
<html>
<head><title>Audit log</title></head>
<body>
<h1>Audit log</h1>
<im:userisloggedinconditional negate="true">
<im:login success="audit" error="audit">
<p>User id: <im:useridinput/> <im:useriderror/> Password: <im:passwordinput/> <im:passworderror/> <input type="submit" value="Log in"/></p>
</im:login>
</im:userisloggedinconditional>
<im:userisloggedinconditional>
<im:userisadminconditional negate="true"><p>This page is for administrators.</p></im:userisadminconditional>
</im:userisloggedinconditional>
<im:userisadminconditional>
<form action="index" method="get">
<input type="hidden" name="page" value="audit"/>
<p>Records: <select name="entity"><option value="">all</option><option>security</option><option>content</option></select>
User id: <input type="text" name="userlogin"/>
Since (mm/dd/yyyy): <input type="text" name="since"/>
<input type="submit" value="Filter"/></p>
</form>
<ul>
<% for (String kind : entity == null || entity.length() == 0 ? new String[] { "security", "content" } : new String[] { entity }) { %>
<im:auditdata entity="<%= kind %>" dataset="auditrecords" sortby="dateadded" direction="descending">
<im:auditqualifier attribute="dateadded" operator=">=" value="<%= since == null || since.trim().length() == 0 ? \"01/01/2000\" : since %>"/>
<im:auditqualifier attribute="userlogin" value="${param.userlogin}"/>
</im:auditdata>
<im:genericiterator dataset="auditrecords"><im:auditrecord>
<li><im:xpath attribute="ENTITY"/> <im:xpath attribute="DATEADDED"/> type <im:xpath attribute="TYPE"/> by <im:xpath attribute="USERLOGIN"/>: <im:xpath attribute="COMMENTS"/><im:xpath attribute="CHANNELREFKEY"/> <im:xpath attribute="CONTENTID"/></li>
</im:auditrecord></im:genericiterator>
<% } %>
</ul>
<h2>Caches</h2>
<% if (killcache != null && killcache.length() > 0) { %>
<im:killcache id="<%= killcache %>"/>
<p>Removed the cached pages of the contentcache tag <im:textencoder text="<%= killcache %>"/>.</p>
<% } %>
<form action="index" method="get">
<input type="hidden" name="page" value="audit"/>
<p>Remove the cached pages of the contentcache tag with the id: <input type="text" name="killcache"/> <input type="submit" value="Remove"/></p>
</form>
<h2>Debug</h2>
<p>Show the attributes of: <a href="index?page=audit&amp;debug=request">the request</a>, <a href="index?page=audit&amp;debug=session">the session</a>, <a href="index?page=audit&amp;debug=application">the application</a></p>
<im:debug view="${empty param.debug ? 'request' : param.debug}"/>
</im:userisadminconditional>
</body>
</html>
