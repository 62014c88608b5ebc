package com.chat.citylove;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import server.AppServer;

/**
 * Robolectric's runner, with the backend replacement left out of the sandboxes: every test class, whatever its
 * sandbox, talks to the one server that this class starts on the port of the app's setting str_gethttp_url.
 */
public class AppRunner extends RobolectricTestRunner {
	private static AppServer server;

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/**
	 * Starts the server once for the JVM, on the first call; synchronized because test classes may
	 * call in at the same time.
	 */
	public static synchronized AppServer server() {
		if (server == null)
			server = AppServer.start(port());
		return server;
	}

	/** The port of str_gethttp_url (http://127.0.0.1:PORT/) in the app's resources. */
	private static int port() {
		try {
			// The path is relative to the working directory, so the tests must run from the
			// module's root.
			String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), "UTF-8");
			Matcher url = Pattern.compile("\"str_gethttp_url\">http://127\\.0\\.0\\.1:(\\d+)/").matcher(strings);
			url.find();
			return Integer.parseInt(url.group(1));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The runner and the server package load outside the sandboxes, so the static server field
		// is shared by every test class; a copy per sandbox would start another server on the same
		// port.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("server.").doNotAcquireClass(AppRunner.class).build();
	}
}
