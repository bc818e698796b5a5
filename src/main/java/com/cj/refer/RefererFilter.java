/*
 * Servlet filter that records the Referer header of each request that arrives with no session or a
 * new one into a RefererHistory stored in the servlet context. init, or setFilterConfig, stores
 * the config and builds the history, sized by the "counter" init parameter, before doFilter can
 * record anything; destroy removes it again. The "exclude" and "unique" init parameters decide in
 * saveHit which hits are kept.
 */
package com.cj.refer;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RefererFilter implements Filter, RefererFilterInterface {
	private static boolean no_init = true;
	private FilterConfig config = null;
	private ServletContext sc = null;
	
	public void doFilter(ServletRequest req, ServletResponse rsp, FilterChain chain) throws IOException, ServletException {
		if (config==null) return;

		// Record the referer - if the session is new
		HttpServletRequest request = (HttpServletRequest) req;
		// Passing false avoids creating a session here, so a request without a session, or whose
		// session was just created, is treated as a new visit.
		HttpSession s = request.getSession(false);
		String ref = request.getHeader("referer");
		if (s == null || s.isNew())
			saveHit(ref, config.getInitParameter(EXCLUDE), "true".equals(config.getInitParameter(UNIQUE)));

		// continue with request in the chain
		chain.doFilter(req, rsp);
	}
	public void setFilterConfig(FilterConfig config) {
		// no_init is static, so only the first setFilterConfig call across all filter instances
		// takes effect.
		if (no_init) {
			this.config = config;
			no_init = false;
			sc = config.getServletContext();
			initHistory();
		}
	}
	public void init(FilterConfig config) throws ServletException {
		this.config = config;
		no_init = false;
		sc = config.getServletContext();
		initHistory();
	}
	public void setFilterConfig(String coldbeans) {
	}
	public FilterConfig getFilterConfig() {
		return this.config;
	}
	public void destroy() {
		ServletContext sc = config.getServletContext();
		if (sc != null) {
			// cleanup (just remove history object)
			sc.removeAttribute(REFERERHISTORY);
		}
	}
    private void initHistory() {
    	String prm = config.getInitParameter("counter");
    	int counter;
    	if (prm == null) counter = DEFAULT_COUNTER;
    	else {
    		try {
    			counter = Integer.parseInt(prm);
    		} catch (Exception e) {
    			counter = DEFAULT_COUNTER;
    		}
    		// Zero or negative sizes also fall back to DEFAULT_COUNTER, so counter=-5 gives 20.
    		if (counter <= 0) counter = DEFAULT_COUNTER;
    	}
    	RefererHistory rh = new RefererHistory(counter);
    	sc.setAttribute(REFERERHISTORY, rh);
    }
    private void saveHit(String s, String excl, boolean unique) {
    	if (excl != null && s != null)
    		if (s.indexOf(excl) >= 0) return;
    		else ;
    	else if (excl != null && s == null) return;
    	RefererHistory rh = (RefererHistory)sc.getAttribute(REFERERHISTORY);
    	rh.addRecord(s, unique);
    }
}
