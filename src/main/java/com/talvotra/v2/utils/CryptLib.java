/*
 * Provides AES in CBC mode with PKCS5 padding through one Cipher held per instance, plus static
 * helpers that turn MD5, SHA-256 or random bytes into lowercase hex strings. encrypt and decrypt
 * both go through encryptDecrypt, which copies the UTF-8 key into a 32-byte buffer and the IV into
 * a 16-byte buffer, initializes the cipher and returns Base64 ciphertext or the decoded plaintext.
 * The cipher, key and iv fields are overwritten on every call, so one instance carries state from
 * call to call. A decrypt needs the same key and IV strings that were used to encrypt.
 */
package com.talvotra.v2.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptLib {

    /*
     * Since the cipher is having the mode of encryption/decryption, a separate
	 * declaration is done to reuse the cipher object.
	 */
    private Cipher cipher;
	/*
	 * Secret key and Initialization Vector is allocated memory once and reused
	 *  for the session
	 */

    private byte[] key = new byte[32];
    /**
     * AES works on 16-byte blocks, so the IV buffer is one block; a 32-byte key buffer gives a
     * 256-bit key.
     */
    private byte[] iv = new byte[16];

    private enum EncryptMode {ENCRYPT, DECRYPT}

    /**
     * Cipher.getInstance throws NoSuchAlgorithmException or NoSuchPaddingException if the
     * transformation is unavailable.
     */
    public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {

        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); // A specific
        // Cipher is there
        // for a
        // specific
        // encryption
        // type

    }

	/*
	 * A cryptographic hash function is a hash function which is considered
	 * practically impossible to invert, that is, to recreate the input data
	 * from its hash value alone.
	 */

    public static final String md5(final String password) {
        // Returns 32 lowercase hex characters, or an empty string if MD5 is unavailable; a null
        // password throws NullPointerException.
        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(password.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps the signed byte to 0..255, e.g. byte -1 becomes 255 and
                // gives "ff", while byte 10 gives "a" and is padded to "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            LogMessage.e(e);
        }
        return "";
    }

    /**
     * Returns the SHA-256 encoded string.
     *
     * @param key string to be encoded.
     * @return encoded SHA-256 key.
     */
    public static String SHA256(String key, int blockSize) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // The digest gives 64 hex characters; blockSize 32 keeps the first 32, any value of 64 or
        // more returns all 64, and a negative value makes substring throw.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(key.getBytes("UTF-8"));

        byte byteData[] = digest.digest();
        StringBuffer sb = new StringBuffer();
        for (byte byteVal : byteData) {
            sb.append(String.format("%02x", byteVal));
        }

        return (blockSize > sb.toString().length()) ? sb.toString() : sb.toString().substring(0, blockSize);
    }

    /**
     * Returns the random IV string.
     *
     * @param blockSize block size.
     * @return encoded random string.
     */
    public static String generateRandomIV(int blockSize) {
        // Sixteen random bytes become 32 hex characters; with blockSize 16 the result is 16
        // characters, which encode to exactly 16 UTF-8 bytes and so fill the iv buffer in
        // encryptDecrypt.
        SecureRandom ranGen = new SecureRandom();
        byte[] aesKey = new byte[16];
        ranGen.nextBytes(aesKey);
        StringBuffer sb = new StringBuffer();
        for (byte byteVal : aesKey) {
            sb.append(String.format("%02x", byteVal));
        }
        return (blockSize > sb.toString().length()) ? sb.toString() : sb.toString().substring(0, blockSize);
    }

    /*
     * Encrypts or decrypts the input text with the given key and initialization vector.
     */
    private String encryptDecrypt(String inputText, String encryptionKey,
                                  EncryptMode mode, String initVector) throws UnsupportedEncodingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {

        String out = "";// output string
        // A key longer than 32 UTF-8 bytes is cut to its first 32; a shorter one fills only the
        // start of the buffer, e.g. 20 bytes leave positions 20 to 31 at 0.
        int len = encryptionKey.getBytes("UTF-8").length; // length of the key provided

        if (encryptionKey.getBytes("UTF-8").length > key.length) {
            len = key.length;
        }

        // The IV follows the same rule with a 16-byte limit.
        int ivlen = initVector.getBytes("UTF-8").length;

        if (initVector.getBytes("UTF-8").length > iv.length) {
            ivlen = iv.length;
        }

        // The buffers are reused, so clearing them first stops a shorter key or IV from keeping
        // the tail of a longer one from an earlier call.
        Arrays.fill(key, (byte) 0);
        Arrays.fill(iv, (byte) 0);
        System.arraycopy(encryptionKey.getBytes("UTF-8"), 0, key, 0, len);
        System.arraycopy(initVector.getBytes("UTF-8"), 0, iv, 0, ivlen);

        // The spec always receives the whole 32-byte buffer, so the key is 256 bits whatever the
        // length of the key string.
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES"); // Create a new
        // SecretKeySpec for
        // the
        // specified key
        // data and
        // algorithm
        // name.

        IvParameterSpec ivSpec = new IvParameterSpec(iv); // Create a new
        // IvParameterSpec
        // instance with the
        // bytes from the
        // specified buffer iv
        // used as
        // initialization
        // vector.

        // encryption
        if (mode.equals(EncryptMode.ENCRYPT)) {
            // Potential race condition, consider alternative
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec); // Initialize this
            // cipher instance

            byte[] results = cipher.doFinal(inputText.getBytes("UTF-8")); // Finish
            // multi-part
            // transformation (encryption)

            out = Base64.encodeToString(results, Base64.NO_WRAP); // ciphertext
            // output
        }

        // decryption
        if (mode.equals(EncryptMode.DECRYPT)) {
            // Potential race condition, consider alternative
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec); // Initialize this
            // cipher instance

            byte[] decodedValue = Base64.decode(inputText.getBytes(),
                    Base64.DEFAULT);

            // A key or IV different from the one used to encrypt typically fails here with
            // BadPaddingException.
            byte[] decryptedVal = cipher.doFinal(decodedValue); // Finish multi-part
            // transformation
            // (decryption)

            out = new String(decryptedVal);
        }

        // Encryption returns Base64 with NO_WRAP, so no line breaks; decryption returns the
        // decrypted bytes as a String.
        return out; // return encrypted/decrypted string
    }

    /**
     * e.g. "hi" is 2 bytes, padded to one 16-byte block, and yields 24 Base64 characters; decrypt
     * with the same key and IV gives back "hi".
     */
    public String encrypt(String inputText, String encryptionKey,
                          String initVector) throws InvalidKeyException,
            UnsupportedEncodingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {

        return encryptDecrypt(inputText, encryptionKey, EncryptMode.ENCRYPT,
                initVector);
    }

    /**
     * inputText must be Base64 text such as encrypt returns.
     */
    public String decrypt(String inputText, String encryptionKey,
                          String initVector) throws InvalidKeyException,
            UnsupportedEncodingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        return encryptDecrypt(inputText, encryptionKey, EncryptMode.DECRYPT,
                initVector);
    }

}
