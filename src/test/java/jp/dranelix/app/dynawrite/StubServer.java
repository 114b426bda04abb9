/*
 * Starts the API stub as a child JVM and keeps it running until close. The constructor blocks
 * until the child prints a line containing "listening". If the output ends first, the child has
 * exited, so the constructor waits one second and launches again, giving up after 31 tries. Once
 * the stub is up, a daemon thread appends every later line to lines, and stored lets a test wait
 * for the number of lines it expects.
 */
package jp.dranelix.app.dynawrite;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs stubs/server/DynalistApiStub.java in its own JVM on port 443 (the app's URLs stay as
 * written; the surefire argLine maps dynalist.io to 127.0.0.1 and trusts the stub's keystore).
 * Collects what it prints; while another run holds the port, the start is retried.
 */
final class StubServer implements AutoCloseable {

	private final Process process;
	/**
	 * Guarded by its own monitor: the reader thread adds and notifies under it, and stored waits
	 * on it. Lines printed before the ready line are echoed to stdout, not kept.
	 */
	private final List<String> lines = new ArrayList<>();

	StubServer(String token, String... docs) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"stubs/server/DynalistApiStub.java", "443", "target/dynalist-stub.p12", "changeit", token));
		command.addAll(Arrays.asList(docs));
		BufferedReader out;
		for (int attempt = 0; ; attempt++) {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			out = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
			String line;
			while ((line = out.readLine()) != null && !line.contains("listening")) {
				System.out.println("stub: " + line);
			}
			if (line != null) {
				process = p;
				break;
			}
			if (attempt == 30) {
				throw new IllegalStateException("The API stub did not start");
			}
			Thread.sleep(1000);
		}
		// The lambda needs an effectively final reader, and out is reassigned inside the loop.
		final BufferedReader stdout = out;
		Thread reader = new Thread(() -> {
			try {
				for (String l; (l = stdout.readLine()) != null; ) {
					synchronized (lines) {
						lines.add(l);
						lines.notifyAll();
					}
				}
			} catch (Exception ignored) {
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** The lines the stub printed for what it stored, waiting up to 10 s until there are count of them. */
	List<String> stored(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		synchronized (lines) {
			// Wakes on each new line or every 100 ms. Once the 10 s are up, it returns whatever it
			// has, which may be fewer than count, so callers should check the size.
			while (lines.size() < count && System.currentTimeMillis() < end) {
				lines.wait(100);
			}
			return new ArrayList<>(lines);
		}
	}

	@Override
	public void close() {
		process.destroy();
	}
}
