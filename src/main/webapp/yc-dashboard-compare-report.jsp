<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>Compare incidents</title></head>
<body>
<h1>Compare incidents</h1>
<c:choose>
<c:when test="${empty result}">
<p>Sorry! The incidents could not be compared.</p>
</c:when>
<c:otherwise>
<table border="1">
	<tr><th></th><th>Baseline</th><th>Benchmark</th></tr>
	<tr><td>Incident</td><td><c:out value="${result.baseLineFields}"/></td><td><c:out value="${result.benchMarkFields}"/></td></tr>
	<tr><td>Parameters</td><td><c:out value="${result.baseLineParameters}"/></td><td><c:out value="${result.benchMarkParameters}"/></td></tr>
	<tr><td>Heap report</td><td><a href="<c:out value='${result.hdBaselineReportURL}'/>">heap dump</a></td><td><a href="<c:out value='${result.hdBenchmarkReportURL}'/>">heap dump</a></td></tr>
</table>
<c:forEach var="section" items="${result.sections}">
<h2><c:out value="${section.key}"/></h2>
<table border="1">
	<tr><th></th><th>Baseline</th><th>Benchmark</th></tr>
	<c:forEach var="row" items="${section.value.rows}">
	<tr><td><c:out value="${row.label}"/></td><td><c:out value="${row.data.baseline}"/></td><td><c:out value="${row.data.benchmark}"/></td></tr>
	</c:forEach>
</table>
</c:forEach>
</c:otherwise>
</c:choose>
</body>
</html>
