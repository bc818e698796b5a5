/*
 * Starts embedded Tomcat with the example directory as the root web application and working files
 * under target/tomcat, returning it running; main serves on the given port, 8080 by default, until
 * shutdown.
 */
package com.cj.refer;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

// Starts the example web application (example/) in embedded Tomcat: java ExampleServer [port]
public class ExampleServer {
	public static Tomcat start(int port) throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir("target/tomcat");
		tomcat.setPort(port);
		tomcat.getConnector();
		Context ctx = tomcat.addWebapp("", new File("example").getAbsolutePath());
		// Lets the web application load classes from the test classpath.
		ctx.setParentClassLoader(ExampleServer.class.getClassLoader());
		tomcat.start();
		return tomcat;
	}
	public static void main(String[] args) throws Exception {
		Tomcat tomcat = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		tomcat.getServer().await();
	}
}
