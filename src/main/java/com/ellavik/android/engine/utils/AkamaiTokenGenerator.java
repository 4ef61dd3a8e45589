/*
 * Signs the token fields with HMAC-SHA256 and appends the hex digest; any failure returns null.
 */
package com.ellavik.android.engine.utils;

import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds an Akamai edge token "st=..~exp=..~acl=..~hmac=.." signed with HMAC-SHA256 under the
 * config's hex key.
 */
public class AkamaiTokenGenerator {
	public static String generateToken(AkamaiTokenConfig config) {
		try {
			long start = config.getStartTime();
			String acl = config.escapeEarly ? URLEncoder.encode(config.acl, "UTF-8") : config.acl;
			String token = "st=" + start + config.delimiter + "exp=" + (start + config.window) + config.delimiter + "acl=" + acl;
			// Two hex digits per byte: "0a1b" gives 0x0a and 0x1b, and a lone last digit is
			// dropped.
			byte[] key = new byte[config.key.length() / 2];
			for (int i = 0; i < key.length; i++) {
				key[i] = (byte) Integer.parseInt(config.key.substring(2 * i, 2 * i + 2), 16);
			}
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			StringBuilder hmac = new StringBuilder();
			for (byte b : mac.doFinal(token.getBytes("UTF-8"))) {
				// Masking with 0xff keeps each byte as two lowercase digits, so the 32-byte digest
				// becomes 64 characters.
				hmac.append(String.format("%02x", b & 0xff));
			}
			return token + config.delimiter + "hmac=" + hmac;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
