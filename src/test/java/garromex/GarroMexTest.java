/*
 * Checks that GarroMex.getHexString writes each byte as two hex digits, keeping leading zeros.
 */
package garromex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class GarroMexTest {

	@Test
	public void hexStringKeepsLeadingZero() throws Exception {
		assertEquals("0aff", GarroMex.getHexString(new byte[] { 0x0a, (byte) 0xff }));
	}

}
