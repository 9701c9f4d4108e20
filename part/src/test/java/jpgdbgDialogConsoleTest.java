/*
 * Tests the front end and its dialog console by running jpgdbg against a debugger program started
 * through bash, which reads its messages from a questions file and writes its replies to standard
 * error, saved in an answers file. A reader thread runs front.run so the console gets each message
 * on the event thread, while the test thread finds the question dialogs on the display and clicks
 * their buttons. The tests then check the dialog kinds and texts, the replies the debugger got,
 * the protocol errors reported on System.err, and when the console's dialog indicator is cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Runs the front end against the stand-in debugger and answers its dialogs on the display.
 */
public class jpgdbgDialogConsoleTest {
	private jpgdbg front;
	private jpgdbgDialogConsole console;
	private File answers;
	private Thread reader;
	/**
	 * Panes already returned by question, so each call finds a new dialog even while an older one
	 * is still closing.
	 */
	private final Set<JOptionPane> answered = new HashSet<JOptionPane>();

	/**
	 * Writes the lines one per line to a fresh questions file; bash passes its paths as $0 and $1,
	 * exec makes the debugger itself the process that front waits for, and 2> sends the debugger's
	 * replies to the answers file.
	 */
	private void start(String... lines) throws Exception {
		File dir = Files.createTempDirectory("jpgdbg").toFile();
		File questions = new File(dir, "questions.txt");
		Files.write(questions.toPath(), Arrays.asList(lines));
		answers = new File(dir, "answers.txt");
		front = new jpgdbg("bash", "-c", "exec ../stubs/debugger \"$0\" 2>\"$1\"",
				questions.getPath(), answers.getPath());
		console = new jpgdbgDialogConsole(1, front);
		// run blocks until the debugger closes its output and uses invokeAndWait, so it needs its
		// own thread, off the event thread and apart from the test thread that answers dialogs.
		reader = new Thread(() -> {
			try {
				front.run(console);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		reader.start();
	}

	@After
	public void stop() throws Exception {
		// Gives the debugger up to ten seconds to finish; a reader still alive means the script
		// did not end.
		reader.join(10000);
		assertFalse(reader.isAlive());
		SwingUtilities.invokeAndWait(front.frame::dispose);
	}

	/**
	 * Checked exceptions are wrapped because Runnable cannot throw them; any failure then reaches
	 * the caller through invokeAndWait.
	 */
	private static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	private static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/** Waits for a question dialog not answered yet. */
	private JOptionPane question() throws Exception {
		for (int i = 0; i < 100; i++) {
			JOptionPane pane = edt(() -> {
				for (Window w : Window.getWindows()) {
					// Only panes of showing windows that are themselves showing and not yet
					// answered count.
					for (JOptionPane p : w.isShowing() ? find(w, JOptionPane.class) : new ArrayList<JOptionPane>()) {
						if (p.isShowing() && !answered.contains(p)) {
							return p;
						}
					}
				}
				return null;
			});
			if (pane != null) {
				// Marked before it is returned, so the next call skips this pane.
				answered.add(pane);
				return pane;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	/** Answers the next dialog with button text, after choosing choice where it is not null. */
	private JOptionPane answer(String text, String choice) throws Exception {
		JOptionPane pane = question();
		edt(() -> {
			if (choice != null) {
				// For the choice question, the combo box is set before the button is clicked.
				find(pane, JComboBox.class).get(0).setSelectedItem(choice);
			}
			for (AbstractButton b : find(pane, AbstractButton.class)) {
				if (text.equals(b.getText())) {
					b.doClick();
					return null;
				}
			}
			throw new AssertionError("no button " + text);
		});
		return pane;
	}

	@Test
	public void eachKindOfQuestionIsAnsweredInItsDialog() throws Exception {
		// userStatus is static and outlives a test, so it is reset first.
		jpgdbgMessage.setUserStatus(0);
		// In this script 17 with a text opens a question, each 2 adds a choice with a key and a
		// label, and 4 ends it.
		start("17\tThe program has stopped.", "4",
				"17\tCannot open file", "2\ty\tOK", "2\tn\tOK", "4",
				"17\tBreakpoint moved", "2\ty\tWARN", "2\tn\tWARN", "4",
				"17\tRestart?", "2\ty\tYes", "2\tn\tNo", "4",
				"17\tWhat now?", "2\th\tHalt it", "2\tw\tWait", "2\tq\tQuit", "4");
		// Expected kinds: no choices gives information, OK labels give an error, WARN labels a
		// warning, Yes and No a question, and three choices a question with a combo box.
		int[] types = {JOptionPane.INFORMATION_MESSAGE, JOptionPane.ERROR_MESSAGE,
			JOptionPane.WARNING_MESSAGE, JOptionPane.QUESTION_MESSAGE, JOptionPane.QUESTION_MESSAGE};
		String[] buttons = {"OK", "OK", "OK", "No", "OK"};
		String[] texts = {"The program has stopped.", "Cannot open file", "Breakpoint moved", "Restart?", "What now?"};
		for (int i = 0; i < 5; i++) {
			JOptionPane pane = answer(buttons[i], i == 4 ? "Wait" : null);
			assertEquals(types[i], pane.getMessageType());
			assertEquals(texts[i], pane.getMessage());
		}
		// Waits for the debugger to exit so the answers file is complete.
		reader.join(10000);
		// The information dialog sends no reply; OK on the error and warning dialogs sends the
		// first key y, No sends n, and choosing Wait sends w.
		assertEquals(Arrays.asList("answer: response y", "answer: response y", "answer: response n",
				"answer: response w"), Files.readAllLines(answers.toPath()));
		assertEquals(5, jpgdbgMessage.userStatus);
	}

	@Test
	public void protocolSlipsAreReportedAndOtherTokensIgnored() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// report prints to System.err, so it is swapped for a buffer here and restored in finally.
		System.setErr(new PrintStream(buf, true));
		try {
			// Tokens 0, 6, 21 and 23 are expected to pass without a report, 99 to be reported, the
			// choices and ends outside a question to be reported, and the second 17 before an end
			// to be reported as a mismatch.
			start("0", "6\tx", "21", "23", "99", "2\ty\tYes", "2\tn\tNo", "4", "4",
					"17\tA", "17\tB", "4");
			// The Yes and No choices still produce a question with no message text.
			assertNull(answer("Yes", null).getMessage());
			answer("OK", null);
			assertEquals("B", answer("OK", null).getMessage());
			reader.join(10000);
		} finally {
			System.setErr(err);
		}
		List<String> reports = new ArrayList<String>();
		for (String line : buf.toString().split("\n")) {
			if (line.startsWith("jpgdbg error")) {
				// Keeps the text after "processMsg: ", whose 12 characters are skipped.
				reports.add(line.substring(line.indexOf("processMsg: ") + 12));
			}
		}
		assertEquals(Arrays.asList("unexpected msg token 99", "ELEQ without STARTQ encountered.",
				"ELEQ without STARTQ encountered.", "ENDQ without STARTQ encountered.",
				"ENDQ without STARTQ encountered.", "STARTQ/ENDQ mismatch encountered."), reports);
	}

	@Test
	public void dialogIndicatorIsClearedByToken19LocationAndValidUpDown() throws Exception {
		start("17\tOne", "4", "17\tTwo", "4", "17\tThree", "4");
		// Three ways to clear the indicator, one per question: a message with token 19, an up/down
		// update at a known address, and processLocation.
		List<Runnable> clears = Arrays.asList(
				() -> console.processMessage(new jpgdbgMessage("19")),
				() -> console.processUpDowns(new ArrayList<UpDown>(Collections.singletonList(new UpDown(4096)))),
				console::processLocation);
		for (Runnable clear : clears) {
			JOptionPane pane = question();
			assertTrue(edt(console::displayingDialog));
			edt(() -> {
				// An update whose address is negative, so unknown, must leave the indicator set.
				console.processUpDowns(new ArrayList<UpDown>(Collections.singletonList(new UpDown(-1))));
				return null;
			});
			assertTrue(edt(console::displayingDialog));
			edt(() -> {
				clear.run();
				return null;
			});
			// The indicator is cleared even though the dialog is still on screen.
			assertFalse(edt(console::displayingDialog));
			edt(() -> {
				// Clicking the first button closes the dialog, so the debugger moves on to its
				// next question.
				find(pane, AbstractButton.class).get(0).doClick();
				return null;
			});
		}
	}
}
