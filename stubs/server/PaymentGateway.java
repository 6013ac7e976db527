// Part of the project's stub server (a stand-in for the backend, for runs and tests).
// The payment gateway behind the /Payment page. The server uses UNPAID, which never takes
// money; only a test may hand the server its own paying gateway through
// StubServer.setPaymentGateway.
package server;

public interface PaymentGateway {
    /**
     * Charges an order of an ad slot.
     *
     * @param mobile  the payer's mobile number
     * @param type    the slot type code (e.g. "main_banner")
     * @param subject the slot label as the app sends it
     * @param rials   the amount in rials (the app sends toman × 10)
     * @return the payment reference code when paid, or null when not paid
     */
    String charge(String mobile, String type, String subject, long rials);

    /** The default gateway: every payment ends unpaid. */
    PaymentGateway UNPAID = (mobile, type, subject, rials) -> null;
}
