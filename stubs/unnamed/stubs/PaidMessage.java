package unnamed.stubs;

/**
 * Stand-in for the phone's paid-message (SMS) service, which MicroEmulator does not have. A purchase asks it to
 * send the paid message for an offer; it sends nothing, calls no number, and answers unpaid. Only a test's own
 * call to setPaid makes it answer paid.
 */
public final class PaidMessage {

	private static boolean paid;

	/** Asks for the paid message of an offer; true when it was paid. */
	public static boolean send(String offer) {
		return paid;
	}

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

}
