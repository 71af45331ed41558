/*
 * Encrypts text with AES in ECB mode using PKCS5 padding and the fixed KEY, and returns the
 * ciphertext as Base64.
 */
package cc.jalnotra.jy365.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 登录密码加密：AES/ECB/PKCS5Padding，输出Base64 */
public class Operator {

	private static final Operator instance = new Operator();
	private static final String KEY = "jy365.portal.key";

	public static Operator getInstance() {
		return instance;
	}

	public String encrypt(String text) throws Exception {
		// A new Cipher is made for each call because Cipher objects hold state and are not
		// thread-safe.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		// Padding rounds the UTF-8 bytes up to the next multiple of 16. For example, 5 bytes
		// become 16 bytes of ciphertext, which is 24 Base64 characters.
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}
}
