package org.cyvaza.host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Host stand-in (see README, "Stand-ins"): Android always has a default uncaught-exception
 * handler, a plain JVM has none, and ACRA chains to it. Registered in the pom for the test runs.
 */
public class DefaultUncaughtHandlerListener extends RunListener {
	@Override
	public void testRunStarted(Description description) {
		if (Thread.getDefaultUncaughtExceptionHandler() == null) {
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
		}
	}
}
