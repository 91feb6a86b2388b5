/*
 * Decodes the generated pair from Base64, reading the private key as PKCS#8 and the public key as
 * X.509 RSA keys, and checks their modulus size.
 */
package ru.torteza.keyclient;

import static org.junit.Assert.assertEquals;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

public class X509GeneratorTest {

    @Test
    public void generatesRsaKeyPairInBase64() throws Exception {
        X509Generator.EncodedKeyPair pair = X509Generator.generatePrivateKey();
        KeyFactory factory = KeyFactory.getInstance("RSA");
        RSAPrivateKey privateKey = (RSAPrivateKey) factory.generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decodeBase64(pair.getPrivateKey())));
        RSAPublicKey publicKey = (RSAPublicKey) factory.generatePublic(
                new X509EncodedKeySpec(Base64.decodeBase64(pair.getPublicKey())));
        // A shared modulus shows that both keys come from one pair and not from two separate
        // generations.
        assertEquals(publicKey.getModulus(), privateKey.getModulus());
        // The modulus bit length gives the RSA key size, here 2048.
        assertEquals(2048, publicKey.getModulus().bitLength());
    }
}
