/*
 * encrypt applies the character XOR and then encodes the result, and decrypt decodes first and
 * then applies the same XOR, since XOR undoes itself.
 */
package com.welnetra.sudaapp;

import android.util.Base64;

// XORs text with a repeating key; the result is Base64-encoded
final class Encryption {
    static String decrypt(String cipher, String key) {
        return xor(new String(Base64.decode(cipher, 0)), key);
    }

    static String encrypt(String data, String key) {
        return new String(Base64.encode(xor(data, key).getBytes(), 0));
    }

    private static String xor(String data, String key) {
        char[] c = data.toCharArray();
        int cLen = c.length;
        char[] k = key.toCharArray();
        int kLen = k.length;

        char[] r = new char[cLen];

        for (int i = 0; i < cLen; i++) {
            // The key index wraps by modulo, so key length 3 uses key chars 0,1,2,0,1 for five
            // characters. An empty key throws ArithmeticException on non-empty data.
            r[i] = (char) (c[i] ^ k[i % kLen]);
        }

        return new String(r);
    }
}
