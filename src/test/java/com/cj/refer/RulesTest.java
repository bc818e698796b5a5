/*
 * Tests rules reached only by direct calls: RefererHistory keeping repeats, RefererFilter falling
 * back to DEFAULT_COUNTER and removing its history on destroy, and tag handlers reused without
 * their setters being called again. A dynamic proxy plays every servlet API object needed, backed
 * by one attribute map. Implementing RefererFilterInterface brings REFERERHISTORY and
 * DEFAULT_COUNTER into scope.
 */
package com.cj.refer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspFactoryImpl;
import org.junit.Test;

// Rules that the example can't reach
public class RulesTest implements RefererFilterInterface {
	// one object serves as all the given servlet API types, with attrs as its attributes and counter as its init-param
	private Object servletApi(Map<String, Object> attrs, String counter, Class<?>... types) {
		// Returning the proxy itself from getServletConfig and getServletContext sends every
		// attribute lookup to the same attrs map; any other method yields null, so one with a
		// primitive return type would throw if called.
		return Proxy.newProxyInstance(getClass().getClassLoader(), types, (p, m, a) -> {
			switch (m.getName()) {
			case "getServletConfig": case "getServletContext": return p;
			case "getInitParameter": return "counter".equals(a[0]) ? counter : null;
			case "getAttribute": return attrs.get(a[0]);
			case "setAttribute": return attrs.put((String)a[0], a[1]);
			case "removeAttribute": return attrs.remove(a[0]);
			default: return null;
			}
		});
	}
	@Test
	public void historyKeepsRepeatsUnlessUniqueAndFilterFallsBackToDefaultCounterAndDropsHistory() throws Exception {
		RefererHistory rh = new RefererHistory(3);
		rh.addRecord("a", false);
		rh.addRecord("a", false);
		assertEquals(2, rh.getSize());
		// Unset, non-numeric and zero counters must each fall back to DEFAULT_COUNTER: adding
		// DEFAULT_COUNTER + 1 records then leaves exactly DEFAULT_COUNTER.
		for (String counter : new String[] {null, "x", "0"}) {
			Map<String, Object> attrs = new HashMap<>();
			Object config = servletApi(attrs, counter, FilterConfig.class, ServletContext.class);
			RefererFilter filter = new RefererFilter();
			filter.init((FilterConfig)config);
			// init publishes the history as a context attribute under REFERERHISTORY.
			RefererHistory history = (RefererHistory)attrs.get(REFERERHISTORY);
			for (int i = 0; i <= DEFAULT_COUNTER; i++) history.addRecord("r" + i, false);
			assertEquals(counter, DEFAULT_COUNTER, history.getSize());
			filter.destroy();
			// destroy leaves no attribute behind.
			assertTrue(attrs.isEmpty());
		}
	}
	@Test
	public void tagsKeepTheirAttributesWhenReusedWithoutSettingThemAgain() throws Exception {
		Map<String, Object> attrs = new HashMap<>();
		Object any = servletApi(attrs, null, Servlet.class, ServletConfig.class, ServletContext.class,
			ServletRequest.class, ServletResponse.class);
		// Jasper's page context takes the proxy as servlet, request and response; false for
		// needsSession keeps it from asking for a session.
		PageContext pc = new JspFactoryImpl().getPageContext((Servlet)any, (ServletRequest)any, (ServletResponse)any, null, false, 0, true);
		RefererHistory rh = new RefererHistory(3);
		rh.addRecord("http://a.example/1", false);
		rh.addRecord("http://a.example/2", false);
		// Putting the history in attrs makes it an application-scope attribute of pc.
		attrs.put(REFERERHISTORY, rh);
		GetSizeTag size = new GetSizeTag();
		size.setPageContext(pc);
		size.setId("n");
		forEachVisitorTag each = new forEachVisitorTag();
		each.setPageContext(pc);
		each.setCounter(1);
		each.setHostsOnly(true);
		// a container may reuse a handler with the same attributes and not set them again
		for (int i = 0; i < 2; i++) {
			// Removing n first shows that each pass's doEndTag writes it anew, here with the
			// history size 2.
			pc.removeAttribute("n", PageContext.PAGE_SCOPE);
			size.doEndTag();
			assertEquals(2, pc.getAttribute("n"));
			each.doStartTag();
			each.doEndTag();
			assertEquals("http://a.example (1)", pc.getAttribute("site") + " (" + pc.getAttribute("hits") + ")");
		}
	}
}
