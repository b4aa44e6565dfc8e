/*
 * Encrypts a string with an RSA public key supplied as Base64 text and returns the ciphertext as
 * Base64, or null if any step throws.
 */
package com.welbenor.utility;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtility {
    
    public static String encrypt(String text, String publicKey) {
                String b64 = null;
                try {
                        // Flag 0 is Base64.DEFAULT; the decoded bytes must be an X.509
                        // SubjectPublicKeyInfo encoding.
                        byte[] keyBytes = Base64.decode(publicKey, 0);

                        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
                        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                        PublicKey pub = keyFactory.generatePublic(spec);

                        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        cipher.init(Cipher.ENCRYPT_MODE, pub);

                        // PKCS#1 padding caps input at key size minus 11 bytes, e.g. 245 bytes for
                        // a 2048-bit key; DEFAULT output includes line breaks.
                        b64 = Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return b64;
        }


}
