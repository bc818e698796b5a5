/*
 * Exercises the example application over HTTP, each test against a freshly started server, so the
 * referer history begins empty every time. visit sends a cookieless GET with an optional Referer
 * header and returns the page, which already reflects that request; assertions match fragments of
 * the rendered lists.
 */
package com.cj.refer;

import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.apache.catalina.startup.Tomcat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Runs the example web application (counter 5, exclude localhost, unique true) in embedded Tomcat
public class ExampleTest {
	private Tomcat tomcat;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; visit reads the real one back from the
		// connector.
		tomcat = ExampleServer.start(0);
	}
	@After
	public void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}
	// a request of a new visitor (no cookie); returns the page
	private String visit(String referer) throws Exception {
		URL url = new URL("http://localhost:" + tomcat.getConnector().getLocalPort() + "/");
		HttpURLConnection c = (HttpURLConnection)url.openConnection();
		if (referer != null) c.setRequestProperty("Referer", referer);
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes the whole response a single token.
			return s.useDelimiter("\\A").next();
		}
	}
	@Test
	public void filterKeepsNewVisitorsRefererButNoExcludedMissingOrRepeatedOne() throws Exception {
		visit("http://a.example/x");
		visit("http://localhost/y");
		visit(null);
		String page = visit("http://a.example/x");
		// Of the four visits only the first is kept, listed once with count 1.
		assertTrue(page, page.contains("<ul><li>http://a.example/x (1)</li></ul>"));
	}
	@Test
	public void filterDropsOldestPastCounter() throws Exception {
		for (int i = 1; i <= 5; i++) visit("http://a.example/" + i);
		String page = visit("http://a.example/6");
		// Six referers against counter 5: a.example/1 has been dropped, so the list runs from 2 to
		// 6.
		assertTrue(page, page.contains("<ul><li>http://a.example/2 (1)</li>"));
		assertTrue(page, page.contains("<li>http://a.example/6 (1)</li></ul>"));
	}
	@Test
	public void getSizeWritesAndStoresCount() throws Exception {
		visit("http://a.example/1");
		String page = visit("http://b.example/2");
		assertTrue(page, page.contains("Referers kept: 2</p>"));
		assertTrue(page, page.contains("Stored in n: 2</p>"));
	}
	@Test
	public void forEachVisitorListsAndGroupsHostsUpToCounter() throws Exception {
		visit("http://a.example/x?q=1");
		visit("http://a.example/w;p=2");
		visit("http://b.example/y?q=3");
		String page = visit("http://c.example/z");
		assertTrue(page, page.contains("<ul><li>http://a.example/x?q=1 (1)</li><li>http://a.example/w;p=2 (1)</li>"
			+ "<li>http://b.example/y?q=3 (1)</li><li>http://c.example/z (1)</li></ul>"));
		// The host list cuts away query and path parameters, giving a.example a count of 2, and
		// leaves c.example out.
		assertTrue(page, page.contains("<ol><li>http://a.example (2)</li><li>http://b.example (1)</li></ol>"));
	}
	@Test
	public void forEachVisitorPrintsNothingWithoutReferers() throws Exception {
		String page = visit(null);
		assertTrue(page, page.contains("<ul></ul>"));
		assertTrue(page, page.contains("<ol></ol>"));
	}
}
