/*
 * Keeps a process-wide set of nonces and checks RSA signatures over signed data. generateNonce2
 * draws a random long from one shared SecureRandom, records it in the static set and returns it,
 * and removeNonce drops it again. verifySignature decodes a fixed Base64 X.509 public key on every
 * call and verifies a SHA1withRSA signature, returning true only when verification succeeds.
 */
package com.norratro.purchase.google;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;

import com.norratro.utils.Base64Decoder;
import com.norratro.utils.android.LogUtil;

public final class BillingSecurity {
	private static SecureRandom random = new SecureRandom();
	/**
	 * Holds nonces as boxed Long values; an entry stays until removeNonce is called with the same
	 * value.
	 */
	private static HashSet nonces = new HashSet();

	public static long generateNonce2() {
		long l = random.nextLong();
		LogUtil.debug("generateNonce() nonce:" + l);
		nonces.add(l);
		return l;
	}

	/**
	 * A missing RSA provider becomes a RuntimeException and a malformed key an
	 * IllegalArgumentException; verifySignature catches both.
	 */
	private static PublicKey decodePublicKey(String str) {
		try {
			return KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(new Base64Decoder().decode(str)));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			LogUtil.error("Invalid key specification.");
			throw new IllegalArgumentException(e);
		}
	}

	public static void removeNonce(long nonce) {
		nonces.remove(nonce);
	}

	public static boolean verifySignature(String signedData,
			String signature) {
		boolean verified = false;
		try {
			PublicKey key = decodePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwwmS9ZFIl51Xq+m7QVkXW08UgAasVi35WqVhk+pcL9Zkaq+te/nT/Uo3RMXppBUOfKSoQQyw1nFuK7aApq1d7a+ezIclup96vEloyXuu0L0cHKc3o7BWTiSBjULX/7pgreW+hyjbG1nQQ44sbVJEH//nS/g/zfeNX0RSmqf7BPGPF/lhxfsJGCcKXfw1RUpUE6EX4Beq9sVNSsLiygnbLYBegAqVYBHFOXjLnfOWzQPf1cAlGKXwd+pR5B/dS24JCrkVc6R2hnTWUBMWASTFplQODte/HlsXK3GDyxPn2CmFAMzPWro0Nvp+HSTAs6VBNavLjahV5WyFK2/3CT7hBwIDAQAB");
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// getBytes uses the platform default charset, so the text must encode to the same
			// bytes the signer signed.
			sig.update(signedData.getBytes());
			if (sig.verify(new Base64Decoder().decode(signature))) {
				verified = true;
			} else {
				LogUtil.error("Signature verification failed.");
				return false;
			}
		} catch (IllegalArgumentException e) {
			LogUtil.error("IllegalArgumentException.");
		} catch (RuntimeException e) {
			LogUtil.error("RuntimeException.");
		} catch (NoSuchAlgorithmException e) {
			LogUtil.error("NoSuchAlgorithmException.");
		} catch (InvalidKeyException e) {
			LogUtil.error("Invalid key specification.");
		} catch (SignatureException e) {
			LogUtil.error("Signature exception.");
		}
		// Only the success branch sets verified, so every caught exception ends here with false.
		return verified;
	}
}
