<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<im:sitemap pagename="register"/>
<html>
<head><title>Register</title></head>
<body>
<h1>Register</h1>
<im:editprofile createnew="true" roles="MEMBER" success="login" error="register">
<p><im:actionerror id="duplicateuser"/></p>
<p>User id: <im:useridinput/> <im:useriderror/></p>
<p>First name: <im:firstnameinput/> <im:firstnameerror/></p>
<p>Last name: <im:lastnameinput/> <im:lastnameerror/></p>
<p>E-mail: <im:emailinput/> <im:emailerror/></p>
<p>Company: <im:extendeduserattributes attribute="USER/COMPANY"/></p>
<p>Password: <im:passwordinput/> <im:passworderror/></p>
<p>Retype the password: <im:retypedpasswordinput/></p>
<p><input type="submit" value="Register"/></p>
</im:editprofile>
</body>
</html>
