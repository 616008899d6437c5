<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="custom_form"/>
<html>
<head><title>Custom form</title></head>
<body>
<h1><im:dataformname referencekey="FEEDBACK"/></h1>
<im:newsletteremailform action="GenericFormAction" success="survey_results" error="custom_form">
<input type="hidden" name="dataform" value="FEEDBACK"/>
<p>Your name: <input type="text" name="NAME"/></p>
<p>Did you find what you were looking for? <select name="USEFUL"><option>Yes</option><option>No</option></select></p>
<p>Comments: <textarea name="COMMENTS"></textarea></p>
<input type="submit" value="Send"/>
</im:newsletteremailform>
</body>
</html>
