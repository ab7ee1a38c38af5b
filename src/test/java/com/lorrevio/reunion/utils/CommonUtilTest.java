/*
 * Pins CommonUtil.blurryPhone: 11 digits keep the first three and last four around four asterisks,
 * while a three-digit input is returned unchanged.
 */
package com.lorrevio.reunion.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonUtilTest {

    @Test
    public void aPhoneIsMaskedAndAPartlyEnteredOneKeptAsItIs() {
        assertEquals("138****5678", CommonUtil.blurryPhone("13812345678"));
        assertEquals("138", CommonUtil.blurryPhone("138"));
    }
}
