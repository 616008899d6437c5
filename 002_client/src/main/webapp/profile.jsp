<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="profile" requireslogon="true" logonpage="login"/>
<html>
<head><title>My profile</title></head>
<body>
<h1>My profile</h1>
<im:editprofile success="account" error="profile">
<p><im:actionerror id="duplicateuser"/></p>
<p>First name: <im:firstnameinput/> <im:firstnameerror/></p>
<p>Last name: <im:lastnameinput/> <im:lastnameerror/></p>
<p>E-mail: <im:emailinput/> <im:emailerror/></p>
<p>Company: <im:extendeduserattributes attribute="USER/COMPANY"/></p>
<p>Current password: <input type="password" name="currentPassword"/></p>
<p>New password: <im:passwordinput/> <im:passworderror/></p>
<p>Retype the new password: <im:retypedpasswordinput/></p>
<p><input type="submit" value="Save"/></p>
</im:editprofile>
</body>
</html>
