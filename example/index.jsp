<%@ taglib prefix="r" uri="http://webtools.example/refer" %>
<html><body>
<p>Referers kept: <r:getSize/></p>
<r:getSize id="n"/><p>Stored in n: <%= n %></p>
<ul><r:forEachVisitor><li><%= site %> (<%= hits %>)</li></r:forEachVisitor></ul>
<ol><r:forEachVisitor hostsOnly="true" counter="3"><li><%= site %> (<%= hits %>)</li></r:forEachVisitor></ol>
</body></html>
