/*
 * Checks an ECDSA signature made with SHA-1 against a public key given as hex text. HexUtils turns
 * the hex into X.509 bytes, and the key is built from those bytes.
 */
package com.heytap.crypto.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class EcdsaVerifier {
  public static final EcdsaVerifier INSTANCE = new EcdsaVerifier();
  private static String keyAlgorithm = "EC";

  // The public key is a hex-encoded X.509 key.
  public static boolean verify(byte[] data, byte[] sign, String publicKey) {
    try {
      // An empty key string makes hexToBytes return null, which fails inside the try and surfaces
      // as the RuntimeException below.
      X509EncodedKeySpec pubKeyX509 = new X509EncodedKeySpec(HexUtils.hexToBytes(publicKey));
      PublicKey key = KeyFactory.getInstance(keyAlgorithm).generatePublic(pubKeyX509);
      Signature sig = Signature.getInstance("SHA1withECDSA");
      sig.initVerify(key);
      sig.update(data);
      // A well-formed signature that does not match returns false; malformed input throws instead.
      return sig.verify(sign);
    } catch (Exception e) {
      throw new RuntimeException("verify sign with ecdsa error", e);
    }
  }

  private EcdsaVerifier() {}
}
