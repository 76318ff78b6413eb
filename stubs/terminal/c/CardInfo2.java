/*
 * Stand-in for the terminal library's c.CardInfo2 (an obfuscated outside package, not served): a card on
 * the wristband, as CardInfoReader reads it.
 */
package c;

public class CardInfo2 {
	/** the application's AID (4F) */
	public String aid = "";
	/** its label (50), as the card writes it (hex) */
	public String label = "";
	/** the e-cash balance (9F79), in cents */
	public long balance;
}
