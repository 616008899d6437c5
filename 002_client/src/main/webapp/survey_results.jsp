<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="survey_results"/>
<html>
<head><title>Survey results</title></head>
<body>
<h1><im:dataformname referencekey="FEEDBACK"/></h1>
<im:surveyresults dataform="FEEDBACK">
<im:surveyquestioniterator>
<im:surveyquestionitem>
<p><im:surveyquestion/>: <%= quesrecord.responses %> responses<br/>
<im:surveyansweriterator>
<im:surveyansweritem>
<im:surveyanswer/>: <%= ansrecord.tally %><br/>
</im:surveyansweritem>
</im:surveyansweriterator>
</p>
</im:surveyquestionitem>
</im:surveyquestioniterator>
</im:surveyresults>
</body>
</html>
