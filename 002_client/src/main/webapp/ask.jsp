<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="ask"/>
<html>
<head><title>Ask a question</title></head>
<body>
<im:searchrequest id="ask" dataset="results" type="${empty param.type ? 'empty' : param.type}" uniqueid="${param.uniqueid}" searchstring="${param.question_box}"
	facettoggle="${param.facettoggle}" answerid="${param.answerid}" relatedids="${param.relatedids}" feedbackrating="${param.feedbackrating}" feedbackcomments="${param.feedbackcomments}">
<%-- the iterators take datasets by scripting-variable names, without dots --%><% for (String set : new String[] { "facets", "answers", "wizards", "ccalinkedanswers", "portlets" }) pageContext.setAttribute("results_" + set, pageContext.getAttribute("results." + set)); %>
<% String uid = ((com.renrevia.client.beans.SearchObject) pageContext.getAttribute("ask")).uniqueid; String parsed = ((com.renrevia.client.beans.SearchObject) pageContext.getAttribute("ask")).parsedHTML; %>
<form action="index" method="get">
<p><input type="hidden" name="page" value="ask"/><input type="hidden" name="type" value="search"/><input type="hidden" name="uniqueid" value="<%= uid %>"/>
<input type="text" name="question_box"/> <input type="submit" value="Ask"/></p>
<im:chooselanguage/>
</form>
<% if ("open".equals(request.getParameter("type"))) { %><%= parsed == null ? "" : parsed %><% } else { %>
<p>Question: <im:searchproperty attribute="/message/question"/>; answers: <im:searchproperty attribute="/message/page/@total"/>; page <im:searchproperty attribute="/message/page/@number"/></p>
<table><im:searchfinddocinim/></table>
<ul>
<im:genericiterator dataset="results_facets"><im:searchfacet id="facet">
<li>${facet.desc} (${facet.count}) <a href="index?page=ask&amp;type=more&amp;facettoggle=${facet.id}&amp;uniqueid=<%= uid %>">all</a></li>
</im:searchfacet></im:genericiterator>
</ul>
<ol>
<im:genericiterator dataset="results_answers"><im:searchanswer id="answer">
<li><a href="index?page=ask&amp;type=open&amp;answerid=${answer.id}&amp;uniqueid=<%= uid %>">${answer.linkText}</a> ${answer.relevancy}
 <a href="index?page=ask&amp;type=similar&amp;answerid=${answer.id}&amp;uniqueid=<%= uid %>">similar</a>
 <% pageContext.setAttribute("answerfacets", pageContext.getAttribute("answer.facets")); %><im:genericiterator dataset="answerfacets"><im:answerfacet id="answerfacet"><a href="index?page=ask&amp;type=narrow&amp;facettoggle=${answerfacet.id}&amp;uniqueid=<%= uid %>">${answerfacet.desc}</a> </im:answerfacet></im:genericiterator>
 <br/>${answer.excerpt}</li>
</im:searchanswer></im:genericiterator>
</ol>
<ul>
<im:genericiterator dataset="results_wizards"><im:searchanswer id="wizard">
<li><a href="index?page=wizard&amp;wizardid=${wizard.id}&amp;question_box=<im:searchproperty attribute="/message/question"/>">${wizard.linkText}</a></li>
</im:searchanswer></im:genericiterator>
</ul>
<p><a href="index?page=ask&amp;type=backward&amp;uniqueid=<%= uid %>">previous</a> <a href="index?page=ask&amp;type=forward&amp;uniqueid=<%= uid %>">next</a></p>
<form action="index" method="get">
<p><input type="hidden" name="page" value="ask"/><input type="hidden" name="type" value="feedback"/><input type="hidden" name="uniqueid" value="<%= uid %>"/>
Were these answers helpful? <select name="feedbackrating"><option value="0"></option><option>1</option><option>2</option><option>3</option><option>4</option><option>5</option></select>
<input type="text" name="feedbackcomments"/> <input type="submit" value="Send"/></p>
</form>
<p>Your rating: <im:searchproperty attribute="/message/feedback/@rating"/> <im:searchproperty attribute="/message/feedback"/></p>
<im:searchportletiterator dataset="results_portlets" order="RECENT QUESTIONS"><im:searchportlet id="portlet">
<h2><%= portlet.name %></h2>
<% pageContext.setAttribute("portletitems", pageContext.getAttribute("portlet.items")); %><im:genericiterator dataset="portletitems"><im:searchportletitem id="portletitem">
<% pageContext.setAttribute("portletrows", pageContext.getAttribute("portletitem.rows")); %><ul>
<im:genericiterator dataset="portletrows"><im:tablerow id="row"><% pageContext.setAttribute("rowcells", pageContext.getAttribute("row.cells")); %><li><im:genericiterator dataset="rowcells"><im:tablecell id="cell">${cell}</im:tablecell></im:genericiterator></li>
</im:tablerow></im:genericiterator></ul>
</im:searchportletitem></im:genericiterator>
</im:searchportlet></im:searchportletiterator>
<% } %>
</im:searchrequest>
</body>
</html>
