/*
 * Checks FileEncryptionManager's two RSA key slots, the universal pair and the user pair, each set
 * from newly generated Base64 keys. Text sealed with a slot's public key comes back through that
 * slot's private key, even text longer than one RSA operation can take, and text sealed with the
 * universal key is not opened by the user key. getInstance is called in every test, and each test
 * sets both pairs before use.
 */
package com.welbenor.rsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileEncryptionManagerTest {

    private static String[] pair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit RSA key seals at most 128 bytes in one operation, while the text built below
        // is 470 characters (ten of 11 and thirty of 12), so its round trip needs the manager to
        // handle more than one block.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // NO_WRAP gives Base64 on one line with no line breaks.
        return new String[]{Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP),
                Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP)};
    }

    @Test
    public void eachPairOpensWhatItsPublicKeySealedLongTextToo() throws Exception {
        FileEncryptionManager fm = FileEncryptionManager.getInstance();
        String[] universal = pair();
        String[] user = pair();
        fm.setUniversRsaKey(universal[0], universal[1]);
        fm.setRSAKey(user[0], user[1]);
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            longText.append("remitter ").append(i).append(';');
        }

        assertEquals("10181", fm.decryptByUniversPrivateKey(fm.encryptByUniversPublicKey("10181")));
        assertEquals(longText.toString(), fm.decryptByPrivateKey(fm.encryptByPublicKey(longText.toString())));
        assertNotEquals(longText.toString(), fm.encryptByPublicKey(longText.toString()));
    }

    @Test
    public void aTextSealedForAnotherKeyIsRefused() throws Exception {
        FileEncryptionManager fm = FileEncryptionManager.getInstance();
        String[] universal = pair();
        String[] user = pair();
        fm.setUniversRsaKey(universal[0], universal[1]);
        fm.setRSAKey(user[0], user[1]);

        // Opening with the wrong private key must give null rather than throw.
        assertNull(fm.decryptByPrivateKey(fm.encryptByUniversPublicKey("4500")));
    }

    @Test(expected = Exception.class)
    public void aKeyThatIsNoKeyIsNotTaken() throws Exception {
        // This string is not Base64 key data, so setSelfRSAKey must throw; any Exception satisfies
        // the test.
        FileEncryptionManager.getInstance().setSelfRSAKey("N/A", "N/A");
    }
}
