/*
 * Robolectric tests for small crypto and network helpers. They cover AES decryption of JDK-made
 * ciphertext, ECDSA verification with a freshly generated key pair, hex parsing, MD5 hex output,
 * IPv4 and IPv6 checks, IPv4 parsing from text to bytes, and the TLS client session cache
 * settings. Expected values come either from standard JDK classes or from fixed literals, so each
 * helper is checked against independent output.
 */
package com.heytap.crypto.util;

import static org.junit.Assert.*;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSessionContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {
    @Test
    public void aesAndEcdsa() throws Exception {
        // A 16-byte key, so AES-128. The ciphertext uses ECB with PKCS5 padding, and
        // AesDecryptor.decrypt must undo it.
        byte[] key = "0123456789abcdef".getBytes();
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] plain = "secret config text".getBytes();
        assertArrayEquals(plain, AesCrypto.AesDecryptor.decrypt(cipher.doFinal(plain), key));

        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
        gen.initialize(256);
        KeyPair pair = gen.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withECDSA");
        signer.initSign(pair.getPrivate());
        signer.update(plain);
        byte[] sign = signer.sign();
        // The public key is passed as hex of its X.509 encoding. Flipping one bit in the last
        // signature byte must make verify return false rather than throw.
        String publicKey = HexFormat.of().formatHex(pair.getPublic().getEncoded());
        assertTrue(EcdsaVerifier.verify(plain, sign, publicKey));
        sign[sign.length - 1] ^= 1;
        assertFalse(EcdsaVerifier.verify(plain, sign, publicKey));
    }

    @Test
    public void hexAndMd5() {
        // Either letter case is accepted, and bytes of 0x80 and above come back negative as Java
        // bytes. Empty input gives null, not an empty array.
        assertArrayEquals(new byte[] {0x00, 0x7f, (byte) 0x80, (byte) 0xff}, HexUtils.hexToBytes("007F80fF"));
        assertNull(HexUtils.hexToBytes(""));
        // MD5 digests of "abc" and of empty input, in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5Hex("abc".getBytes()));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5Hex(new byte[0]));
    }

    @Test
    public void ipChecksAndParsing() {
        assertTrue(IpUtils.isIpAddress("192.168.0.255"));
        // Spaces inside and around the octets are tolerated. An octet above 255 or having only
        // three octets is rejected, and null gives false.
        assertTrue(IpUtils.isIpv4(" 10.0. 0.1 "));
        assertFalse(IpUtils.isIpv4("256.1.1.1"));
        assertFalse(IpUtils.isIpv4("1.2.3"));
        assertFalse(IpUtils.isIpv4(null));
        // Both the :: shorthand and the full eight-group form pass, but an address with two ::
        // fails.
        assertTrue(IpUtils.isIpv6("2001:db8::8a2e:370:7334"));
        assertTrue(IpUtils.isIpv6("::1"));
        assertTrue(IpUtils.isIpv6("fe80:0:0:0:0:0:0:1"));
        assertFalse(IpUtils.isIpv6("2001::db8::1"));
        assertFalse(IpUtils.isIpAddress("example.com"));
        assertArrayEquals(new byte[] {0, 0, 1, 2}, IpUtils.toIpBytes("258"));
        assertArrayEquals(new byte[] {10, 0, 1, 2}, IpUtils.toIpBytes("10.258"));
        assertArrayEquals(new byte[] {10, 1, 1, 2}, IpUtils.toIpBytes("10.1.258"));
        assertArrayEquals(new byte[] {10, 1, 2, (byte) 200}, IpUtils.toIpBytes("10.1.2.200"));
        // An octet over 255 in full form, a fifth part, a non-numeric part or empty text each give
        // null.
        assertNull(IpUtils.toIpBytes("10.1.2.256"));
        assertNull(IpUtils.toIpBytes("1.2.3.4.5"));
        assertNull(IpUtils.toIpBytes("1.a"));
        assertNull(IpUtils.toIpBytes(""));
    }

    @Test
    public void sslSessionCache() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        // With null as its first argument the call still configures the context: cache size 0,
        // which means no limit in JSSE, and a timeout of 604800 seconds, which is seven days.
        SslSessionUtils.configureSessionCache(null, context);
        SSLSessionContext sessions = context.getClientSessionContext();
        assertEquals(0, sessions.getSessionCacheSize());
        assertEquals(604800, sessions.getSessionTimeout());
    }
}
