/*
 * Checks that RsaUtils.encrypt returns Base64 text which the matching private key of a fresh
 * 1024-bit RSA pair can decrypt with PKCS#1 padding. It tests a short password and a text too long
 * for one RSA block. The decrypt helper reads the output as consecutive 128-byte blocks and joins
 * their plaintexts, so the test also pins down how long text has to be split.
 */
package com.dorrafen.psa.tool;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login and password screens send the password through RsaUtils.encrypt with the server's public key. */
@RunWith(RobolectricTestRunner.class)
public class RsaUtilsTest {

    private static String decrypt(String base64, KeyPair pair) throws Exception {
        byte[] data = Base64.decode(base64, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        StringBuilder out = new StringBuilder();
        // A 1024-bit key yields 128-byte cipher blocks, so each doFinal call decrypts exactly one
        // block, taken at offsets 0, 128, 256 and so on.
        for (int offset = 0; offset < data.length; offset += 128) {
            out.append(new String(cipher.doFinal(data, offset, 128)));
        }
        return out.toString();
    }

    @Test
    public void encryptsShortAndLongTextInBlocksTheKeyHolderCanRead() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        // Six bytes fit within one block, so the result here is a single 128-byte block.
        assertEquals("secret", decrypt(RsaUtils.encrypt("secret", publicKey), pair));

        StringBuilder longText = new StringBuilder();
        // The pieces "pass0" to "pass29" come to 10×5 + 20×6 = 170 bytes, which is more than the
        // 117 bytes (128 − 11 for padding) one PKCS#1 block holds. That forces two blocks, hence
        // the 256 bytes checked below.
        for (int i = 0; i < 30; i++) {
            longText.append("pass").append(i);
        }
        String encrypted = RsaUtils.encrypt(longText.toString(), publicKey);
        assertEquals(256, Base64.decode(encrypted, Base64.NO_WRAP).length);
        assertEquals(longText.toString(), decrypt(encrypted, pair));
    }
}
