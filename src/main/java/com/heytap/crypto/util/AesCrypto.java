/*
 * Decrypts AES data with a raw key through the static method of the nested AesDecryptor; both
 * classes also expose singleton instances.
 */
package com.heytap.crypto.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {

  public static final AesCrypto INSTANCE = new AesCrypto();

  public static final class AesDecryptor {
    public static final AesDecryptor INSTANCE = new AesDecryptor();

    private static String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private AesDecryptor() {}

    public static byte[] decrypt(byte[] encryptedData, byte[] key) {
      try {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        // Any failure, such as a key length AES rejects or bad padding, is rethrown unchecked with
        // the original exception as its cause.
        return cipher.doFinal(encryptedData);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  private AesCrypto() {}
}
