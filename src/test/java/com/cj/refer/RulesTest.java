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
	@Test
	public void historyKeepsRepeatsUnlessUniqueAndFilterFallsBackToDefaultCounterAndDropsHistory() throws Exception {
		RefererHistory rh = new RefererHistory(3);
		rh.addRecord("a", false);
		rh.addRecord("a", false);
		assertEquals(2, rh.getSize());
		for (String counter : new String[] {null, "x", "0"}) {
			Map<String, Object> attrs = new HashMap<>();
			// one object serves as the filter's config and its servlet context
			Object config = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {FilterConfig.class, ServletContext.class}, (p, m, a) -> {
					switch (m.getName()) {
					case "getServletContext": return p;
					case "getInitParameter": return "counter".equals(a[0]) ? counter : null;
					case "setAttribute": return attrs.put((String)a[0], a[1]);
					case "removeAttribute": return attrs.remove(a[0]);
					default: return null;
					}
				});
			RefererFilter filter = new RefererFilter();
			filter.init((FilterConfig)config);
			RefererHistory history = (RefererHistory)attrs.get(REFERERHISTORY);
			for (int i = 0; i <= DEFAULT_COUNTER; i++) history.addRecord("r" + i, false);
			assertEquals(counter, DEFAULT_COUNTER, history.getSize());
			filter.destroy();
			assertTrue(attrs.isEmpty());
		}
	}
	@Test
	public void tagsKeepTheirAttributesWhenReusedWithoutSettingThemAgain() throws Exception {
		Map<String, Object> attrs = new HashMap<>();
		// one object serves as the page's servlet, its config and context, the request and the response
		Object any = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Servlet.class, ServletConfig.class,
			ServletContext.class, ServletRequest.class, ServletResponse.class}, (p, m, a) -> {
				switch (m.getName()) {
				case "getServletConfig": case "getServletContext": return p;
				case "getAttribute": return attrs.get(a[0]);
				case "setAttribute": return attrs.put((String)a[0], a[1]);
				default: return null;
				}
			});
		PageContext pc = new JspFactoryImpl().getPageContext((Servlet)any, (ServletRequest)any, (ServletResponse)any, null, false, 0, true);
		RefererHistory rh = new RefererHistory(3);
		rh.addRecord("http://a.example/1", false);
		rh.addRecord("http://a.example/2", false);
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
			pc.removeAttribute("n", PageContext.PAGE_SCOPE);
			size.doEndTag();
			assertEquals(2, pc.getAttribute("n"));
			each.doStartTag();
			each.doEndTag();
			assertEquals("http://a.example (1)", pc.getAttribute("site") + " (" + pc.getAttribute("hits") + ")");
		}
	}
}
