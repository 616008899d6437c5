<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="survey"/>
<html>
<head><title>Survey</title></head>
<body>
<h1><im:dataformname referencekey="FEEDBACK"/></h1>
<im:takesurvey dataform="FEEDBACK" success="survey_results" error="survey">
<p><im:actionerror id="useranswer"/></p>
<im:surveyquestioniterator>
<im:surveyquestionitem>
<p><im:surveyquestion/><% if (quesrecord.required) { %> *<% } %><br/>
<im:surveyansweriterator>
<im:surveyansweritem>
<im:surveyanswerinput/>
</im:surveyansweritem>
</im:surveyansweriterator>
</p>
</im:surveyquestionitem>
</im:surveyquestioniterator>
<input type="submit" value="Send"/>
</im:takesurvey>
</body>
</html>
