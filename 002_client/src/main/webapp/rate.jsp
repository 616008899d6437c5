<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="rate"/>
<% String documentid = request.getParameter("documentid"); %>
<html>
<head><title>Rate an article</title>
<script>
function ajaxRating(form) {
	var request = new XMLHttpRequest();
	request.open("POST", "index");
	request.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
	request.onload = function() { location.reload(); };
	request.send(new URLSearchParams(new FormData(form)).toString() + "&ajaxRating=ajaxRating");
	return false;
}
</script>
</head>
<body>
<im:channelitem documentid="<%= documentid %>">
<h1>Article <%= documentid %></h1>
<im:takesurvey success="<%= \"rate&documentid=\" + documentid %>" error="<%= \"rate&documentid=\" + documentid %>">
<p><im:actionerror id="useranswer"/></p>
<im:surveyquestioniterator>
<im:surveyquestionitem>
<p><im:surveyquestion/><br/>
<im:surveyansweriterator>
<im:surveyansweritem>
<im:surveyanswerinput/>
</im:surveyansweritem>
</im:surveyansweriterator>
</p>
</im:surveyquestionitem>
</im:surveyquestioniterator>
<input type="submit" value="Rate"/> <input type="submit" value="Rate without reloading" onclick="return ajaxRating(this.form)"/>
</im:takesurvey>
<p>Rated <%= pageContext.getAttribute("surveyCount") %> times.</p>
<im:surveyresults aggregate="true">
<im:surveyquestioniterator>
<im:surveyquestionitem>
<p><im:surveyansweriterator>
<im:surveyansweritem>
<im:surveyanswer/>: <%= ansrecord.tally %><br/>
</im:surveyansweritem>
</im:surveyansweriterator></p>
</im:surveyquestionitem>
</im:surveyquestioniterator>
</im:surveyresults>
</im:channelitem>
</body>
</html>
