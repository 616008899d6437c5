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
<im:userisloggedinconditional negate="true">
<im:login success="survey_results" error="survey_results">
<p>Log in to see your own answers. User id: <im:useridinput/> Password: <im:passwordinput/> <input type="submit" value="Log in"/></p>
</im:login>
</im:userisloggedinconditional>
<im:userisloggedinconditional>
<h2>Your answers</h2>
<im:surveyresults dataform="FEEDBACK" individual="true">
<im:surveyquestioniterator>
<im:surveyquestionitem>
<p><im:surveyquestion/>: <%= quesrecord.responses %> of your responses<br/>
<% for (int i = 1; i <= quesrecord.responses; i++) { String text = "USERANSWER[" + i + "]"; %>
<im:conditionalattributeexists attribute="<%= text %>">You wrote: <im:channel-attribute attribute="<%= text %>"/><br/></im:conditionalattributeexists>
<% } %>
<im:surveyansweriterator>
<im:surveyansweritem>
<im:surveyanswer/>: <%= ansrecord.tally %><br/>
</im:surveyansweritem>
</im:surveyansweriterator>
</p>
</im:surveyquestionitem>
</im:surveyquestioniterator>
</im:surveyresults>
</im:userisloggedinconditional>
</body>
</html>
