/*
 * Encrypts short secrets with one embedded server public key and returns Base64 text, or an empty
 * string if any step fails.
 */
package com.tallerel.framework.utils;

import com.tallerel.framework.debug.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RSAUtil {
  /** 服务器公钥 (X.509, Base64) */
  private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArNeKzhtd9a+nkjIf/yeNdcg2aC1J/yGSx05qQ9eLhJDE8dK4IatMaWK4LQj4z2ODR/9cZTLxO0WkMTOXx5ecSvH71G6Ma8pJJ6pZE+BoEvivTbezwQgcT8AB2c9CBIXp5voBCrZIOkHMJc2EPpSUya2PNsISicLv9bJfj9c8wIkR/6IfVs0YVWkzuo66v8UeZw5IgZkt+bB/SII++lBBVV2XGOwgMReO713PqBC/4mXtw4D+SQqFi55jjPEJHYnIwf7uxpDLDpveR56H/BiqKJj3dxy2rbQDDblBsIkP9mhL2mAyEws3o0PPbUGJl32ecQWijtv6t1vogYhMeTpAxQIDAQAB";

  /**
   * 用服务器公钥加密密码或token，返回Base64文本
   */
  public static String getRSAEncrypt(String text) {
    try {
      // The key is rebuilt from the Base64 X.509 text on every call; nothing is cached.
      PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
      // PKCS#1 v1.5 padding limits one plaintext to the key size in bytes minus 11. Longer UTF-8
      // input makes doFinal throw, and the method then returns an empty string.
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      // Callers get an empty string instead of an exception, so a failure shows only in the debug
      // log.
      LogUtil.d("RSA encrypt failed: " + e);
      return "";
    }
  }
}
