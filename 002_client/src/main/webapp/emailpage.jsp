<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="emailpage"/>
<html>
<head><title>E-mail a page</title></head>
<body>
<h1>E-mail an article</h1>
<im:pageemail page="article&recordid=${param.recordid}" subject="An article from Renrevia" success="emailsent" error="emailpage&recordid=${param.recordid}">
<p>To (e-mail): <input type="text" name="recipient"/> <im:actionerror id="recipient"/></p>
<p>To (name): <input type="text" name="recipientname"/></p>
<p>From (e-mail): <input type="text" name="from"/> <im:actionerror id="from"/></p>
<p>From (name): <input type="text" name="fromname"/></p>
<p>Comments: <textarea name="comments"></textarea></p>
<p><im:actionerror id="page"/></p>
<input type="submit" value="Send"/>
</im:pageemail>
</body>
</html>
