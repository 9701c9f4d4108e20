import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Dialog management consumer.  This consumer is responsible for
 * the display of dialog information when messages from MDB indicate
 * that the user's input is required.
 */
public class jpgdbgDialogConsole extends jpgdbgComponent {

	private static final long serialVersionUID = 1L;
	private static ArrayList<String> dialogStrs = null;
	private static ArrayList<String> dialogKeystrokes = null;
	private String dialogMsg = null;
	private boolean displayingDialog = false;

	/**
	 * Constructs a new dialog component with the indicated ID
	 * @param id
	 *            componentID of this component.
	 * @param jpgdbg_mtr
	 *            the owning debugger instance.
	 */
	jpgdbgDialogConsole(int id, jpgdbg jpgdbg_mtr) {
		super(id, jpgdbg_mtr);
	}

	/**
	 * Indicates whether there is an active dialog window.
	 * @return true if there is an active dialog window.
	 */
	public boolean displayingDialog() {
		return displayingDialog;
	}

	private void showDialog() {
		int selectIx;
		String answer;

		if (dialogStrs == null) {
			// Display information dialog and wait for user to dismiss.
			displayingDialog = true;
			JOptionPane.showInternalMessageDialog(jpgdbgGui, dialogMsg, "PGDBG", JOptionPane.INFORMATION_MESSAGE);
			displayingDialog = false;
			return;
		} else if (dialogKeystrokes.size() == 2) {
			// Special-case the yes-no questions and warnings.
			String keystrokeZero = dialogKeystrokes.get(0);
			String keystrokeOne = dialogKeystrokes.get(1);
			if ((keystrokeZero.equals("y") && keystrokeOne.equals("n"))
					|| (keystrokeZero.equals("n") && keystrokeOne.equals("y"))) {
				displayingDialog = true;
				if (dialogStrs.get(0).equals("OK")) {
					JOptionPane.showMessageDialog(jpgdbgGui, dialogMsg, "PGDBG Error",
							JOptionPane.ERROR_MESSAGE);
					selectIx = JOptionPane.YES_OPTION;
				} else if (dialogStrs.get(0).equals("WARN")) {
					JOptionPane.showMessageDialog(jpgdbgGui, dialogMsg, "PGDBG Warning",
							JOptionPane.WARNING_MESSAGE);
					selectIx = JOptionPane.YES_OPTION;
				} else {
					selectIx = JOptionPane.showConfirmDialog(jpgdbgGui, dialogMsg, "PGDBG",
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
				}
				if (selectIx == JOptionPane.YES_OPTION) {
					message.send("\u0007" + "response y\n", 0);
				} else { // NO_OPTION or dialog closed
					// Signal a user interrupt with status 5.
					jpgdbgMessage.setUserStatus(5);
					message.send("\u0007" + "response n\n", 0);
				}
				displayingDialog = false;
				return;
			}
		}

		// User has a choice keystrokes/action.
		int buttonCt = dialogStrs.size();
		Object[] buttons = new Object[buttonCt];
		for (int i = 0; i < buttonCt; i++) { // Build button strings array.
			buttons[i] = dialogStrs.get(i);
		}
		answer = null;
		displayingDialog = true;
		while (answer == null) {
			answer = (String) JOptionPane.showInputDialog(jpgdbgGui, dialogMsg, "PGDBG",
					JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);
		}
		for (selectIx = 0; selectIx < buttonCt; selectIx++)
			if (answer.equals(buttons[selectIx]))
				break;
		String respStr = dialogKeystrokes.get(selectIx);
		message.send("\u0007" + "response " + respStr + "\n", 0);
		displayingDialog = false;

	}

	/**
	 * Receives and processes a message from a compatible producer.
	 * @param messageIn
	 *            the message to be processed.
	 */
	@Override
	public synchronized void processMessage(jpgdbgMessage messageIn) {
		// Check message token
		int token = messageIn.getToken();
		switch (token) {
		// Message for somebody else or that we ignore
		case 0:
		case 6:
		case 21:
		case 23:
			break;
		case 2: // ELEQ (add keystroke to ArrayLists)
			if (dialogMsg == null) {
				jpgdbg.err.report(1, 3, "jpgdbgDialogConsole processMsg: ELEQ without STARTQ encountered.", null);
			}
			if (dialogStrs == null) {
				dialogStrs = new ArrayList<String>(1);
			}
			if (dialogKeystrokes == null) {
				dialogKeystrokes = new ArrayList<String>(1);
			}
			dialogKeystrokes.add(messageIn.getStrArg(0));
			dialogStrs.add(messageIn.getStrArg(1));
			break;
		case 4: // ENDQ
			if (dialogMsg == null) {
				jpgdbg.err.report(1, 3, "jpgdbgDialogConsole processMsg: ENDQ without STARTQ encountered.", null);
			}
			showDialog();
			dialogStrs = null;
			dialogKeystrokes = null;
			dialogMsg = null;
			break;
		case 17: // STARTQ (store dialog message)
			if (dialogMsg != null) {
				jpgdbg.err.report(1, 3, "jpgdbgDialogConsole processMsg: STARTQ/ENDQ mismatch encountered.", null);
			}
			dialogMsg = messageIn.getStrArg(0);
			break;
		case 19:
			displayingDialog = false;
			break;
		default:
			jpgdbg.err.report(1, 3, "jpgdbgDialogConsole processMsg: unexpected msg token " + token, null);
			break;
		}
	}

	/**
	 * Receives and processes location information.
	 */
	public void processLocation() {
		displayingDialog = false;
	}

	/**
	 * Processes up/down updates.
	 * @param updatesIn
	 *            up/down updates.
	 */
	public void processUpDowns(ArrayList<UpDown> updatesIn) {
		Iterator<UpDown> itor = updatesIn.iterator();
		if (itor.hasNext()) {
			if (itor.next().loc().address() >= 0) // Clear dialog indicator.
				processLocation();
		}
	}

}
