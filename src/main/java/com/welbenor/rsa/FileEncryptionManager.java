/*
 * One lazily created instance holds all keys for the process, so a set call must run before the
 * matching encrypt or decrypt. With its key unset, the RSAKey cast fails and the method returns
 * null. Bad key text instead throws to the setter's caller. Because the public key is assigned
 * first, a bad private key leaves that pair half replaced. The self pair can be set here, but no
 * method here uses it.
 */
package com.welbenor.rsa;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Holds the three RSA key pairs of the app: the universal pair (dg_unverseconfigkey), the
 * per-user pair (dg_appconfig) and the self pair kept by SettingHelper. Keys are Base64 text, the
 * public ones X.509, the private ones PKCS#8, as in utility/RSAUtility. A text is encrypted with
 * RSA/ECB/PKCS1Padding block by block, the blocks joined and the whole Base64 encoded; a failure
 * gives null.
 */
public class FileEncryptionManager {
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    private static FileEncryptionManager instance;

    private Key universPublicKey, universPrivateKey;
    private Key publicKey, privateKey;
    private Key selfPublicKey, selfPrivateKey;

    /**
     * Synchronized so that concurrent first calls create just one instance.
     */
    public static synchronized FileEncryptionManager getInstance() {
        if (instance == null) {
            instance = new FileEncryptionManager();
        }
        return instance;
    }

    public void setUniversRsaKey(String publicKey, String privateKey) throws Exception {
        universPublicKey = toPublicKey(publicKey);
        universPrivateKey = toPrivateKey(privateKey);
    }

    public void setRSAKey(String publicKey, String privateKey) throws Exception {
        this.publicKey = toPublicKey(publicKey);
        this.privateKey = toPrivateKey(privateKey);
    }

    public void setSelfRSAKey(String publicKey, String privateKey) throws Exception {
        selfPublicKey = toPublicKey(publicKey);
        selfPrivateKey = toPrivateKey(privateKey);
    }

    public String encryptByUniversPublicKey(String text) {
        return encrypt(text, universPublicKey);
    }

    public String encryptByPublicKey(String text) {
        return encrypt(text, publicKey);
    }

    public String decryptByUniversPrivateKey(String text) {
        return decrypt(text, universPrivateKey);
    }

    public String decryptByPrivateKey(String text) {
        return decrypt(text, privateKey);
    }

    private static Key toPublicKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
    }

    private static Key toPrivateKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
    }

    private static String encrypt(String text, Key key) {
        try {
            byte[] data = text.getBytes("UTF-8");
            // PKCS#1 v1.5 padding takes 11 bytes of each block. A 2048-bit key gives 256 - 11 =
            // 245 plaintext bytes, so a 600-byte text goes out as chunks of 245, 245 and 110
            // bytes, which become three 256-byte ciphertext blocks, 768 bytes in all.
            int block = ((RSAKey) key).getModulus().bitLength() / 8 - 11;
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The i == 0 test makes an empty text still produce one encrypted block.
            for (int i = 0; i == 0 || i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decrypt(String text, Key key) {
        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            // Each ciphertext block is exactly the modulus size, 256 bytes for a 2048-bit key; a
            // length that is not a multiple of it makes the last doFinal fail, and the method
            // returns null.
            int block = ((RSAKey) key).getModulus().bitLength() / 8;
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            // Joining all blocks before decoding keeps intact a multi-byte character that spans a
            // block boundary.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
