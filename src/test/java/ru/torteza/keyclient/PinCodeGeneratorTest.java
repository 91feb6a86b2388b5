/*
 * Checks that the PIN is the last four decimal digits of the CRC32, so 3421780262 gives 0262.
 */
package ru.torteza.keyclient;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinCodeGeneratorTest {

    @Test
    public void pinIsLastFourDigitsOfCrc32() {
        // CRC32 of "123456789" is 3421780262
        assertEquals("0262", PinCodeGenerator.getPin("123456789"));
    }
}
