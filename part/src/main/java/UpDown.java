/**
 * An up/down update of the debugger: the location of the frame moved to.
 */
public class UpDown {

	private final long address;

	UpDown(long address) {
		this.address = address;
	}

	/** The location of this update; an update is its own location. */
	public UpDown loc() {
		return this;
	}

	/** The code address of the location; negative when it is not known. */
	public long address() {
		return address;
	}
}
