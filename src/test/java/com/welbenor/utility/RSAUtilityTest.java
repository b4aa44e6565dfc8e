/*
 * Checks that RSAUtility.encrypt gives Base64 which the matching private key turns back into the
 * UTF-8 input under RSA/ECB/PKCS1Padding, and that a public-key string that does not parse as a
 * key gives null instead of throwing.
 */
package com.welbenor.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSAUtilityTest {

    @Test
    public void encryptsForTheHolderOfThePrivateKeyAndRefusesABadKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        String sealed = RSAUtility.encrypt("amount=100|currency=INR", publicKey);

        // Decrypting with an explicitly named PKCS#1 cipher pins the padding the encrypt side must
        // use.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("amount=100|currency=INR",
                new String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT)), "UTF-8"));
        assertNull(RSAUtility.encrypt("amount=100", "bm90IGEga2V5"));
    }
}
