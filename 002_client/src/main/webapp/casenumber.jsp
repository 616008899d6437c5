<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="casenumber"/>
<html>
<head><title>Case numbers of an article</title></head>
<body>
<im:setcontentcasenumber documentid="${param.documentid}" casenumber="${empty param.set ? '' : param.casenumber}" casedescription="${param.casedescription}" caseincident="${param.caseincident}"/>
<im:deletecontentcasenumber documentid="${param.documentid}" casenumber="${empty param.delete ? '' : param.casenumber}"/>
<im:channelitem documentid="${param.documentid}" features="CASELINKS" impressions="false">
<p><a href="index?page=article&amp;recordid=<im:channelitemrecordid/>"><im:channel-attribute attribute="DOCUMENTID"/></a> is linked to the cases:</p>
<ul>
<im:channeliterator node="CASELINKS/CASELINK"><im:channelitem><li><im:channel-attribute attribute="."/></li></im:channelitem></im:channeliterator>
</ul>
</im:channelitem>
<form action="index" method="get">
<input type="hidden" name="page" value="casenumber"/>
<p>Document id <input type="text" name="documentid"/> case number <input type="text" name="casenumber"/></p>
<p>Description <input type="text" name="casedescription"/> incidents <input type="text" name="caseincident"/></p>
<p><input type="submit" name="set" value="Link"/> <input type="submit" name="delete" value="Unlink"/></p>
</form>
</body>
</html>
