/*
 * Checks that code 1 maps to its text and that an unknown code 99 falls back to the key error.99.
 */
package ru.torteza.keyclient;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyClientMessageExtractorTest {

    @Test
    public void messageForCodeOrKeyWhenUnknown() {
        assertEquals("Wrong login or password", KeyClientMessageExtractor.getMessage(1));
        assertEquals("error.99", KeyClientMessageExtractor.getMessage(99));
    }
}
