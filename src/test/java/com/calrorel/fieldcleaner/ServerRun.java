package com.calrorel.fieldcleaner;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;

// the stand-in server on a folder, started as its main starts it, with the lines typed on its input and what it prints
class ServerRun implements AutoCloseable {

	final File folder;
	/**
	 * Everything the server prints, flushed at once; printed() returns all of it from the start.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PipedWriter input = new PipedWriter();
	private Thread main;

	ServerRun(File folder) {
		this.folder = folder;
	}

	// writes a file under the server folder; a path ending in / is a folder
	ServerRun with(String path, String text) throws IOException {
		File file = new File(folder, path);
		// Creates missing parent folders first, for files and folders alike.
		file.getParentFile().mkdirs();
		if (path.endsWith("/")) {
			file.mkdir();
		} else {
			// text may be null only for a path ending in /.
			Files.writeString(file.toPath(), text);
		}
		return this;
	}

	/**
	 * Returns at once; the server runs on its own thread and reads typed lines from the pipe, so
	 * callers must await its output.
	 */
	ServerRun start() throws IOException {
		Server server = new Server(folder, new PrintStream(printed, true));
		BufferedReader in = new BufferedReader(new PipedReader(input));
		main = new Thread(() -> {
			try {
				server.run(in);
			} catch (Exception e) {
				// This ends only the server thread; the test learns of it only when an await times
				// out.
				throw new IllegalStateException(e);
			}
		});
		main.start();
		return this;
	}

	void type(String line) throws IOException {
		input.write(line + "\n");
		input.flush();
	}

	// waits up to a minute for the text to be printed
	void await(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		// Matches anywhere in all output so far, so text printed before the call already counts.
		while (!printed().contains(text)) {
			assertTrue("never printed: " + text + "\n" + printed(), System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	String printed() {
		return printed.toString();
	}

	String read(String path) throws IOException {
		return Files.readString(new File(folder, path).toPath());
	}

	@Override
	public void close() throws Exception {
		type("stop");
		// Waits at most 10 s and does not fail if the server is still running.
		main.join(10000);
	}
}
