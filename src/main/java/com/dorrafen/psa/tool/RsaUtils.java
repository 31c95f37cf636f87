/*
 * Encrypts a string with an RSA public key that is given as Base64 X.509 bytes. encrypt parses the
 * key and hands off to encryptWithPublicKey. encryptWithPublicKey encrypts the text's bytes in
 * 117-byte chunks with PKCS#1 padding, joins the cipher blocks and returns them as unwrapped
 * Base64. Every checked or unchecked failure is rethrown as a RuntimeException.
 */
package com.dorrafen.psa.tool;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密类
 */
public class RsaUtils {

    /** 最多RSA加密117个字节 **/
    private static final int[] blockSize = {117};

    /**
     * 公钥加密
     */
    public static String encrypt(String content, String publicKeyCode) throws RuntimeException {
        // The key string must be Base64 of a DER SubjectPublicKeyInfo structure, as
        // X509EncodedKeySpec expects.
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode(publicKeyCode.getBytes(), Base64.NO_WRAP));
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            return encryptWithPublicKey(content, publicKey);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }



    /**
     *
     * @param content 原文
     * @param publicKey 公钥
     * @return
     */
    public static String encryptWithPublicKey(String content, PublicKey publicKey) throws RuntimeException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The length is measured in bytes of the platform default charset, not in characters,
            // and every chunk is cut from that same encoding.
            int total = content.getBytes().length;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] temp;
            // offset advances by 117 per pass, so 300 bytes are encrypted as chunks of 117, 117
            // and 66. Each chunk yields its own cipher block, and the blocks are concatenated in
            // order.
            for (int i = 0,offset = 0;(total - offset) > 0;i++, offset = i*blockSize[0]) {
                if((total - offset)>blockSize[0]) {
					temp = cipher.doFinal(content.getBytes(), offset, blockSize[0]);
                } else {
					temp = cipher.doFinal(content.getBytes(), offset, total - offset);
				}
				baos.write(temp, 0, temp.length);
            }
            byte[] encryptText = baos.toByteArray();
            baos.close();
            return Base64.encodeToString(encryptText, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


}
