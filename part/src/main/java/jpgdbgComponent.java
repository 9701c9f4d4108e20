import java.awt.Component;
import java.io.Serializable;

/**
 * Base of the front end's message consumers. Each consumer gets the messages of the debugger
 * through processMessage and answers through message.
 */
public abstract class jpgdbgComponent implements Serializable {

	private static final long serialVersionUID = 1L;
	/** Sends commands to the debugger. */
	protected final jpgdbg message;
	/** The component in the main window that dialogs are shown over. */
	protected final Component jpgdbgGui;

	/**
	 * @param id the id the front end gives this consumer; not used here.
	 * @param jpgdbg_mtr the front end that owns this consumer.
	 */
	jpgdbgComponent(int id, jpgdbg jpgdbg_mtr) {
		message = jpgdbg_mtr;
		jpgdbgGui = jpgdbg_mtr.desktop;
	}

	/**
	 * Receives and processes a message from the debugger.
	 * @param messageIn
	 *            the message to be processed.
	 */
	public abstract void processMessage(jpgdbgMessage messageIn);
}
