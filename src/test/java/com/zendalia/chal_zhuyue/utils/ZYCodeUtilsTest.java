/*
 * Checks that ZYCodeUtils decodes a base64url string to the same JSON text whether or not it ends
 * in padding, and that encoding that text gives back the unpadded form.
 */
package com.zendalia.chal_zhuyue.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZYCodeUtilsTest {

    @Test
    public void base64urlTextDecodesWithOrWithoutPaddingAndEncodesBack() {
        String text = "{\"nick\":\"测试\"}";
        assertEquals(text, ZYCodeUtils.decode("eyJuaWNrIjoi5rWL6K-VIn0"));
        assertEquals(text, ZYCodeUtils.decode("eyJuaWNrIjoi5rWL6K-VIn0="));
        // Encoding emits no padding, so padding is accepted only on the decode side.
        assertEquals("eyJuaWNrIjoi5rWL6K-VIn0", ZYCodeUtils.encode(text));
    }
}
