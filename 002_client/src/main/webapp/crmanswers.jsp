<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="crmanswers"/>
<html>
<head><title>Answers linked to a service request</title></head>
<body>
<im:searchrequest id="crm" dataset="results" type="${empty param.type ? 'ccalinkedanswers' : param.type}" uniqueid="${param.uniqueid}" ccasrkey="${param.ccasrkey}"
	documentid="${param.documentid}" doctitle="${param.doctitle}" ccacheckedanswerslist="${param.documentid}">
<%-- the iterators take datasets by scripting-variable names, without dots --%><% for (String set : new String[] { "facets", "answers", "wizards", "ccalinkedanswers" }) pageContext.setAttribute("results_" + set, pageContext.getAttribute("results." + set)); %>
<p>Service request ${param.ccasrkey}: <im:searchproperty attribute="/message/params/param[@name='linkUnlinkResult']"/></p>
<ul>
<im:genericiterator dataset="results_ccalinkedanswers"><im:ccalinkedanswers id="linked">
<li>${linked.linkText} <a href="index?page=crmanswers&amp;type=removeSolution&amp;ccasrkey=${param.ccasrkey}&amp;documentid=${linked.id}">remove</a></li>
</im:ccalinkedanswers></im:genericiterator>
</ul>
</im:searchrequest>
</body>
</html>
