import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The debugger's GUI front end: starts the debugger as a child process, shows the main window
 * and hands each message of the debugger to its consumer.
 * Usage: jpgdbg COMMAND [ARGS...]
 */
public class jpgdbg {

	/** Reports protocol and internal errors; the running front end. */
	static jpgdbg err;
	/** The main window's desktop, over which the consumers show their dialogs. */
	final JDesktopPane desktop = new JDesktopPane();
	final JFrame frame = new JFrame("jpgdbg");
	private final Process debugger;
	private final Writer toDebugger;

	jpgdbg(String... command) throws IOException {
		err = this;
		debugger = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		toDebugger = new OutputStreamWriter(debugger.getOutputStream(), StandardCharsets.UTF_8);
		frame.setContentPane(desktop);
		frame.setSize(640, 480);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Writes text to the debugger's standard input.
	 * @param flags not used here; callers pass 0.
	 */
	public synchronized void send(String text, int flags) {
		try {
			toDebugger.write(text);
			toDebugger.flush();
		} catch (IOException e) {
			report(1, 1, "jpgdbg send: " + e.getMessage(), null);
		}
	}

	/**
	 * Prints a report to standard error.
	 * @param level severity of the report
	 * @param code kind of the report
	 * @param text what happened
	 * @param detail printed after the text when not null
	 */
	public void report(int level, int code, String text, Object detail) {
		System.err.println("jpgdbg error " + level + "/" + code + ": " + text
				+ (detail == null ? "" : " " + detail));
	}

	/**
	 * Reads the debugger's messages, one a line, and hands each to consumer on the event thread
	 * until the debugger closes its output. Returns the debugger's exit value.
	 */
	int run(final jpgdbgComponent consumer) throws IOException, InterruptedException {
		BufferedReader in = new BufferedReader(
				new InputStreamReader(debugger.getInputStream(), StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			final jpgdbgMessage msg;
			try {
				msg = new jpgdbgMessage(line);
			} catch (NumberFormatException e) {
				report(1, 2, "jpgdbg: message without a token: " + line, null);
				continue;
			}
			try {
				SwingUtilities.invokeAndWait(() -> consumer.processMessage(msg));
			} catch (InvocationTargetException e) {
				report(1, 2, "jpgdbg: " + e.getCause(), null);
			}
		}
		return debugger.waitFor();
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: jpgdbg COMMAND [ARGS...]");
			System.exit(2);
		}
		jpgdbg front = new jpgdbg(args);
		int status = front.run(new jpgdbgDialogConsole(1, front));
		front.frame.dispose();
		System.exit(status);
	}
}
