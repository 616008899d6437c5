<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="newsletter_signup"/>
<html>
<head><title>Newsletter sign-up</title></head>
<body>
<h1><im:dataformname referencekey="NEWSLETTER_SIGNUP"/></h1>
<im:takesurvey dataform="NEWSLETTER_SIGNUP" success="newsletter_find" error="newsletter_signup">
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
<im:newsletteriterator>
<im:newsletteritem>
<p><im:newsletterinput/></p>
</im:newsletteritem>
</im:newsletteriterator>
<input type="submit" value="Sign up"/>
</im:takesurvey>
</body>
</html>
