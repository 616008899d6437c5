<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="contribute"/>
<html>
<head><title>Contribute an article</title></head>
<body>
<h1>Contribute an article</h1>
<im:userisloggedinconditional negate="true">
<im:login success="contribute" error="contribute">
<p>User id: <im:useridinput/> Password: <im:passwordinput/> <input type="submit" value="Log in"/></p>
</im:login>
</im:userisloggedinconditional>
<% if (request.getParameter("newguid") != null) { %>
<im:channelitem recordid="${param.newguid}" impressions="false">
<h2>Contributed <im:channel-attribute attribute="DOCUMENTID"/></h2>
<p>Question: <im:channel-attribute attribute="FAQ/QUESTION"/></p>
<p>Answer: <im:channel-attribute attribute="FAQ/ANSWER"/></p>
<p>Attachment: <im:channel-attribute attribute="FAQ/ATTACHMENT"/> (<im:channel-attribute attribute="FAQ/ATTACHMENT/@SIZE"/> bytes) in <im:resourcepathcontent/></p>
</im:channelitem>
<p><a href="index?page=articles">All articles</a></p>
<% } %>
<im:getaddprivilege channel="FAQ">
<im:contribute channel="FAQ" categories="CONTRIBUTING" success="contribute" error="contribute">
<p><im:contributionerror attribute="files"/> <im:contributionerror attribute="FAQ/ATTACHMENT"/></p>
<im:get.schema type="CHANNEL" referencekey="FAQ" dataset="faqschema"/>
<im:genericiterator dataset="faqschema"><im:get.schema.attribute.record>
<p><%= attributerecord.name %>: <im:contributioninput attribute="<%= attributerecord.xpath %>"/></p>
</im:get.schema.attribute.record></im:genericiterator>
<input type="submit" value="Contribute"/>
</im:contribute>
</im:getaddprivilege>
</body>
</html>
