/*
 * Hashing, HMAC, random-value and hex helpers, plus the license-key scheme built on them. Every
 * digest or MAC passes through bytesToHex, so callers get uppercase hex strings.
 * getLicenseSignature joins a date from DateUtil.getFutureDate, a hash and an HMAC of both into
 * three underscore-separated parts. isLicenseSignatureValid splits a key the same way and rebuilds
 * one to compare against. Provider failures are logged and give an empty or null result rather
 * than an exception.
 */
package com.soldalor.pss_common_library.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.soldalor.pss_common_library.objects.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {

	public enum algo {
		MD5,
		SHA1,
		SHA256
	}

	/**
	 * Computes HMAC-SHA1 over uuid's bytes in the platform default charset, keyed with
	 * AppInfo.HMAC_KEY, and returns 40 uppercase hex characters (20 bytes, two each). The same
	 * input gives the same string, which is what lets isLicenseSignatureValid recompute a key. A
	 * null uuid throws NullPointerException, since that is not caught.
	 */
	public static String getHMAC(String uuid) {
		SecretKeySpec signingKey = null;
		String result = "";
		try {
			byte[] keyBytes = AppInfo.HMAC_KEY;
            StringBuffer sb = new StringBuffer();
            for (int i=0; i<keyBytes.length; ++i) {
                sb.append(Integer.toString((keyBytes[i] & 0xff) + 0x100, 16).substring(1));
            }

			signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(uuid.getBytes());
			result = bytesToHex(rawHmac);
		} catch (InvalidKeyException e) {
			LogUtil.e("Crypto", e.getMessage(), e.getStackTrace());
			return result;
		} catch (NoSuchAlgorithmException e1) {
			LogUtil.e("Crypto", e1.getMessage(), e1.getStackTrace());
			return result;
		}

		return result;
	}

	/**
	 * The bitmap is PNG-encoded first, so the hash covers the encoded bytes rather than the raw
	 * pixels; PNG is lossless, so the quality of 100 has no effect.
	 */
	public static String getHash(Bitmap rawImage, algo algo) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		rawImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] rawBytes = stream.toByteArray();
		return getHash(rawBytes, algo);
	}

	public static String getHash(byte[] rawData, algo algo) {
		Log.i("Crypto", "getHash");
		String result = null;
        try {
			// MD5 is fetched first so digest is always assigned; the switch then replaces it with
			// the instance for algo. A null algo throws NullPointerException at the switch.
			MessageDigest digest = MessageDigest.getInstance("MD5");
			switch(algo) {
			case SHA1:
				digest = MessageDigest.getInstance("SHA-1");
				break;
			case SHA256:
				digest = MessageDigest.getInstance("SHA-256");
				break;
			case MD5:
				digest = MessageDigest.getInstance("MD5");
				break;
			}
			byte[] hash = digest.digest(rawData);
			result = bytesToHex(hash);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        return result;
	}

	public static String getHash(InputStream stream, algo algo) {
        Log.i("Crypto", "getHash");
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            switch(algo) {
                case SHA1:
                    digest = MessageDigest.getInstance("SHA-1");
                    break;
                case SHA256:
                    digest = MessageDigest.getInstance("SHA-256");
                    break;
                case MD5:
                    digest = MessageDigest.getInstance("MD5");
                    break;
            }
            // Reads in 1024-byte chunks and feeds only the bytes actually read. If a read throws,
            // the digest is finished over the bytes read before it. The stream is left open for
            // the caller.
            byte[] buffer = new byte[1024];
            int read = 0;
            try {
                while( (read = stream.read(buffer)) != -1){
                    digest.update(buffer, 0, read);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            byte[] hash = digest.digest();
            result = bytesToHex(hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * Makes a new SHA1PRNG generator on each call, falling back to the default SecureRandom. A
	 * numBytes of 0 gives an empty array; a negative value throws NegativeArraySizeException.
	 */
	public static byte[] getRandomBytes(int numBytes) {
		byte[] outbytes = new byte[numBytes];
		SecureRandom random = null;
		try {
			random = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e("Crypto", e.getMessage(), e.getStackTrace());
			random = new SecureRandom();
		}
		random.nextBytes(outbytes);
		return outbytes;
	}

    /**
     * Two random bytes make a value in 0..65535, so the result is in 0..maxCount-1 for maxCount
     * up to 65536. A maxCount of 0 throws ArithmeticException. Example: bytes 200 and 100 with
     * maxCount 7 give 51300 % 7 = 4.
     */
    public static int getRandomNumber(int maxCount) {
        int result = maxCount;
        byte[] randomBytes = getRandomBytes(2);
        int randByte1 = randomBytes[0] & 0xFF;
        int randByte2 = randomBytes[1] & 0xFF;
        LogUtil.d("Crypto", "RANDBYTE 1: " + String.valueOf(randByte1));
        LogUtil.d("Crypto", "RANDBYTE 2: " + String.valueOf(randByte2));
        int randomVal = randByte1 * 256 + randByte2;
        LogUtil.d("Crypto", "RANDBYTE V: " + String.valueOf(randomVal));
        result = randomVal % maxCount;
        LogUtil.d("Crypto", "RANDBYTE S: " + String.valueOf(result));
        return result;
    }

	final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * Each byte becomes two uppercase hex digits, high nibble first. Example: byte -1 masks to 255
	 * and gives "FF", byte 10 gives "0A", and an empty array gives "".
	 */
	public static String bytesToHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}

	public static String stringToHex(String str) {
        byte[] bytes = str.getBytes();
        return bytesToHex(bytes);
	}

	public static String getRandomHex(int numBytes) {
		String hexBytes = bytesToHex(getRandomBytes(numBytes));
		return hexBytes;
	}

	/**
	 * Six random bytes give a 12-character token.
	 */
	public static String getHexToken() {
		return bytesToHex(getRandomBytes(6));
	}

	/**
	 * Returns true when the key is rejected and false when it is accepted. Acceptance needs
	 * exactly three underscore parts, a middle part equal to hashDeviceUser ignoring case, and a
	 * whole key equal, ignoring case, to the key getLicenseSignature rebuilds from the HMAC of the
	 * first two parts. That rebuilt key starts with the date seven days from now, so the outcome
	 * also depends on the current date.
	 */
	public static boolean isLicenseSignatureValid(String licKey, String hashDeviceUser) {
        boolean isInvalid = true;
        String[] keyParts = licKey.split("_");
        if( 3 == keyParts.length ) {
            if( keyParts[1].equalsIgnoreCase(hashDeviceUser) ) {
                String deviceUserAndDate = keyParts[0]+"_"+keyParts[1];
                String newHash = CryptoUtil.getLicenseSignature(CryptoUtil.getHMAC(deviceUserAndDate));
                isInvalid = !licKey.equalsIgnoreCase(newHash);
            }
        }
		return isInvalid;
	}

    /**
     * Example: for input AB12 the result is the eight-digit date, then _AB12_, then 40 hex
     * characters. An underscore inside the input adds parts, so the three-part checks here and in
     * DateUtil no longer apply.
     */
    public static String getLicenseSignature(String hashDeviceUseAndDate) {
        String daysOldDate = DateUtil.getFutureDate(7);
        String deviceUserAndDate = daysOldDate+"_"+hashDeviceUseAndDate;
        String fullLicenseKey = deviceUserAndDate + "_" + getHMAC(deviceUserAndDate);
        return fullLicenseKey;
    }
}
