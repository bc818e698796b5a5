package com.cj.refer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;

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
}
