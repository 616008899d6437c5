<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="wizard"/>
<html>
<head><title>Guided search</title></head>
<body>
<im:searchrequest id="wizardsearch" dataset="results" type="${empty param.type ? 'empty' : param.type}" uniqueid="${param.searchid}" searchstring="${param.question_box}"
	wizardid="${param.wizardid}" wizardstepid="${param.wizardstepid}" stepuuid="${param.stepuid}" wizardlabel="${param.wizlabel}">
<%-- the iterators take datasets by scripting-variable names, without dots --%><% for (String set : new String[] { "facets", "answers", "wizards", "ccalinkedanswers" }) pageContext.setAttribute("results_" + set, pageContext.getAttribute("results." + set)); %>
<ol>
<im:genericiterator dataset="results_answers"><im:searchanswer id="answer">
<li>${answer.linkText} ${answer.relevancy}</li>
</im:searchanswer></im:genericiterator>
</ol>
</im:searchrequest>
<% if (request.getParameter("type") == null || "wizard".equals(request.getParameter("type"))) { %>
<im:wizardform id="wizardform" wizardid="${param.wizardid}" wizardstepid="${empty param.wizardstepid ? '1A' : param.wizardstepid}" searchstring="${param.question_box}" uniqueid="${param.searchid}" success="wizard" error="wizard">
<h2><im:searchproperty attribute="/message/wizards/wizard/@label"/></h2>
<ul>
<im:wizardpreviousresponseiterator stepid="${empty param.wizardstepid ? '1A' : param.wizardstepid}"><im:wizardpreviousresponse id="previous"><li><%= previous.question %> <%= previous.answer %></li></im:wizardpreviousresponse></im:wizardpreviousresponseiterator>
</ul>
<im:wizarditerator><im:wizardfield><p><im:wizardinputfield/></p></im:wizardfield></im:wizarditerator>
<p><% if (wizardform != null && wizardform.showback) { %><input type="submit" value="Back" onclick="this.form.wizaction.value='back'"/> <% } %><input type="submit" value="Cancel" onclick="this.form.wizaction.value='cancel'"/> <input type="submit" value="Next"/></p>
</im:wizardform>
<% } %>
</body>
</html>
