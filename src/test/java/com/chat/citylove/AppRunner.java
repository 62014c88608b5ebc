package com.chat.citylove;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import server.AppServer;

/**
 * Robolectric's runner, with the backend replacement left out of the sandboxes: every test class, whatever its
 * sandbox, talks to the one server on 127.0.0.1:8089 that this class starts.
 */
public class AppRunner extends RobolectricTestRunner {
	private static AppServer server;

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	public static synchronized AppServer server() {
		if (server == null)
			server = AppServer.start(8089);
		return server;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("server.").doNotAcquireClass(AppRunner.class).build();
	}
}
