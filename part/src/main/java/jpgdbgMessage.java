/**
 * One message from the debugger: a line holding the token number, then the string arguments,
 * separated by tab characters.
 */
public class jpgdbgMessage {

	/** The status the user last set, such as 5 for a user interrupt. */
	static int userStatus = 0;
	private final int token;
	private final String[] args;

	jpgdbgMessage(String line) {
		String[] fields = line.split("\t", -1);
		token = Integer.parseInt(fields[0].trim());
		args = new String[fields.length - 1];
		System.arraycopy(fields, 1, args, 0, args.length);
	}

	public int getToken() {
		return token;
	}

	/**
	 * Returns string argument i, counted from 0 after the token, or null when the message has
	 * fewer arguments.
	 */
	public String getStrArg(int i) {
		return i < args.length ? args[i] : null;
	}

	public static void setUserStatus(int status) {
		userStatus = status;
	}
}
