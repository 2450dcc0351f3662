/*
 * Encrypts and decrypts strings with a password-based cipher. The constructor derives a
 * PBEWithMD5AndDES key from the pass phrase, a fixed salt and an iteration count of 19, then
 * prepares one encrypting and one decrypting Cipher. encrypt turns the string's UTF-8 bytes into
 * cipher bytes and then into Base64 text, and decrypt reverses those steps in the opposite order.
 * Text can be decrypted only by an instance built from the same pass phrase. The listed cipher and
 * encoding exceptions are swallowed and give an empty string.
 */
package com.seltatix.gaspol;

import com.seltatix.gaspol.network.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class StringEncrypter {
  
    /**
     * Set only when every step of the constructor succeeds; if one of the caught exceptions
     * occurs, both stay null. A Cipher keeps state between calls, so each instance should be used
     * from one thread at a time.
     */
    Cipher ecipher;
    Cipher dcipher;
  
    public StringEncrypter(String passPhrase) {
    	
        // 8-byte Salt (placeholder)
        byte[] salt = {
        	        (byte) 0x00,	(byte) 0x00, 	(byte) 0x00, (byte) 0x00,
        	        (byte) 0x00,	(byte) 0x00, 	(byte) 0x00, (byte) 0x00
        	        };
   
        // Iteration count
        int iterationCount = 19;
    	
        // The same salt and iteration count go into both the key spec and the PBEParameterSpec
        // given to init, and decrypt can recover the text only while both ciphers share that pair.
        try {
            // Create the key
            KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), salt, iterationCount);
            SecretKey key = SecretKeyFactory.getInstance(
                "PBEWithMD5AndDES").generateSecret(keySpec);
            // Both ciphers are requested by the derived key's algorithm name, so the cipher always
            // matches the key.
            ecipher = Cipher.getInstance(key.getAlgorithm());
            dcipher = Cipher.getInstance(key.getAlgorithm());
      
            // Prepare the parameter to the ciphers
           AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);
      
            // Create the ciphers
            ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
            dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        } catch (InvalidAlgorithmParameterException e) {
        	
        	// Each handler only prints the exception type, and construction then returns normally.
        	System.out.println("EXCEPTION: InvalidAlgorithmParameterException");
        	
        } catch (InvalidKeySpecException e) {
        	
        	System.out.println("EXCEPTION: InvalidKeySpecException");
        	
        } catch (NoSuchPaddingException e) {
        	
        	System.out.println("EXCEPTION: NoSuchPaddingException");
        	
        } catch (NoSuchAlgorithmException e) {
        	
        	System.out.println("EXCEPTION: NoSuchAlgorithmException");
        	
        } catch (InvalidKeyException e) {
        	
        	System.out.println("EXCEPTION: InvalidKeyException");
        	
        }
    }
  
    public String encrypt(String str) {
    	// Starting from the empty string means a caught exception returns "" rather than null. A
    	// null str is not among the caught cases.
    	String res = "";
        try {
            // Encode the string into bytes using utf-8
            byte[] utf8 = str.getBytes("UTF8");
      
            // Encrypt
            byte[] enc = ecipher.doFinal(utf8);
      
            // Encode bytes to base64 to get a string
            res = Base64.encodeBytes(enc);
        } catch (BadPaddingException e) {
        } catch (IllegalBlockSizeException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return res;
    }
  
    public String decrypt(String str) {
    	// An empty string is returned for Base64 that cannot be decoded, a wrong key or bad
    	// padding. It is also what an encrypted empty string decrypts to, so the two look the same
    	// to callers.
    	String res = "";
        try {
            // Decode base64 to get bytes
            byte[] dec = Base64.decode(str);
      
            // Decrypt
            byte[] utf8 = dcipher.doFinal(dec);
      
            // Decode using utf-8
            res = new String(utf8, "UTF8");
        } catch (BadPaddingException e) {
        } catch (IllegalBlockSizeException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {   	
        }
        return res;
    }
    
    /**
     * Writes each byte as two lower-case hex digits, high nibble first. For example, byte 0x3C
     * gives "3" and then "c", so the output is twice the input length.
     */
    private static String convertToHex(byte[] data) {

        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < data.length; i++) {

            // A negative byte is sign-extended to an int before the shift, so the mask is needed.
            // For example, (byte) 0xF0 becomes 0xFFFFFFF0, shifts to 0x0FFFFFFF and masks to 0xF.
            int halfbyte = (data[i] >>> 4) & 0x0F;

            int two_halfs = 0;

            // two_halfs++ < 1 is true once and false once, so the body runs exactly twice per
            // byte.
            do {

                // Values 0 to 9 map to '0' to '9', and 10 to 15 map to 'a' to 'f'.
                if ((0 <= halfbyte) && (halfbyte <= 9))

                    buf.append((char) ('0' + halfbyte));

                else

                    buf.append((char) ('a' + (halfbyte - 10)));

                halfbyte = data[i] & 0x0F;

            } while(two_halfs++ < 1);

        }

        return buf.toString();

    }
}
