/*
 * Generates RSA key material as Base64 text and defines two immutable holders: EncodedKeyPair for
 * the generated private and public keys, and X509RequestPair for a private key with a request
 * string.
 */
package ru.torteza.keyclient;

import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base64;

public class X509Generator {
    
    /**
     * Creates a fresh 2048-bit RSA pair and Base64-encodes the private key's PKCS#8 bytes and the
     * public key's X.509 bytes, chunked into 76-character lines with CRLF; a missing RSA provider
     * or charset is wrapped in GenerateException.
     */
    public static EncodedKeyPair generatePrivateKey() throws GenerateException {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(2048, new SecureRandom());
            KeyPair pair = keyPairGenerator.genKeyPair();
            String privateKey = new String(Base64.encodeBase64(pair.getPrivate().getEncoded(), true), "utf-8");
            String publicKey = new String(Base64.encodeBase64(pair.getPublic().getEncoded(), true), "utf-8");
            return new EncodedKeyPair(privateKey, publicKey);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
            throw new GenerateException(ex);
        }
    }
    
    
    /**
     * Immutable pair of the Base64 strings produced by generatePrivateKey.
     */
    public static class EncodedKeyPair {

        private final String privateKey;
        private final String publicKey;

        public EncodedKeyPair(String privateKey, String publicKey) {
            this.privateKey = privateKey;
            this.publicKey = publicKey;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public String getPrivateKey() {
            return privateKey;
        }
    }    
    
    /**
     * Immutable pair of a private key and a request string, both stored exactly as given.
     */
    public static class X509RequestPair {
        private final String privKey;
        private final String request;

        public X509RequestPair(String privKey, String request) {
            this.privKey = privKey;
            this.request = request;
        }
        
        public String getPrivKey() {
            return privKey;
        }

        public String getRequest() {
            return request;
        }
    }
    
}
