/*
 * Encrypts strings with AES block by block and decodes them back, storing the original byte length
 * in a trailing block. encrypt pads the text with random decimal digits to a multiple of 16 bytes
 * and encrypts each 16-byte block separately with a fresh AesBlockCipher keyed by the password
 * bytes. It then appends one more block holding the length as digit bytes and returns uppercase
 * hex. decrypt and decryptBytes reverse this: they split the input into blocks, decrypt each, read
 * the length from the last block and cut the joined plaintext to that many bytes.
 */
package com.talbevo.kern.utils.crypto;

import com.talbevo.kern.utils.SLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public final class AesStringCipher {

	/**
	 * 使用基于AES的字符串加密方法
	 * 
	 * @param target
	 *            待加密的文本内容
	 * @param password
	 *            密钥
	 * @return 成功返回密文(16进制的字符串)
	 */
	public static String encrypt(String target, String password) {
		if (isNullOrEmpty(target) || isNullOrEmpty(password))
			return null;

		try {
			List<byte[]> totalList = new ArrayList<byte[]>();
			List<byte[]> blockList = new ArrayList<byte[]>();
			// 被加密字符串字节长度
			int byteSize = target.getBytes().length;
			// Example: 20 bytes gives mod 4, so 12 random digits are appended, giving 32 bytes and
			// two blocks.
			int mod = byteSize % 16;

			// 用随机数补齐block整数倍
			if (mod != 0) {
				Random random = new Random();
				String rand = "";
				for (int i = 0; i < (16 - mod); i++) {
					rand += (char) (random.nextInt(10) + '0');
				}
				target += rand;
			}

			// 获取补齐后的字符串字节数组
			byte[] bs = target.getBytes();
			// block的数量
			int length = bs.length / 16;
			for (int i = 0; i < length; i++) {
				byte[] temp = new byte[16];
				int start = i * 16;
				int end = start + 16;
				for (int j = start, k = 0; j < end; j++, k++) {
					temp[k] = bs[j];
				}
				blockList.add(temp);
			}

			for (int i = 0; i < blockList.size(); i++) {
				// Each block is encrypted on its own with the same key; no block depends on
				// another.
				totalList.add(AesStringCipher.encryptBlock(password,
						blockList.get(i)));
			}

			// 最后一个block记录原始字节长度
			String sb = String.valueOf(byteSize);
			StringBuilder sBuilder = new StringBuilder();
			// Each decimal digit of the length becomes the hex pair 0d, left-padded with zeros to
			// 32 hex characters, which is one block. For 20: 0200 after 28 zeros decodes to 14
			// zero bytes, then 2, then 0.
			for (int i = 0; i < sb.length(); i++) {
				sBuilder.append('0');
				sBuilder.append(sb.charAt(i));
			}
			String ret = ("00000000000000000000000000000000"
					.substring(0, 32 - sBuilder.toString().length()))
					+ sBuilder.toString();
			byte[] retbyte = hexToBytes(ret);
			for (int i = 0; i < retbyte.length; i++) {
				// Adding 48 turns each value 0 to 9 into its ASCII digit, so for 20 the block
				// encrypted is the text 0000000000000020.
				retbyte[i] = (byte) (retbyte[i] + 48);
			}
			totalList.add(AesStringCipher.encryptBlock(password, retbyte));

			StringBuilder mBuilder = new StringBuilder();
			for (int i = 0; i < totalList.size(); i++) {
				mBuilder.append(bytesToHex(totalList.get(i)));
			}
			// 转成16进制字符串
			return mBuilder.toString().trim();

		} catch (Exception e) {
			SLog.d("加密失败");
		}
		return null;
	}

	/**
	 * 解密字符串
	 * 
	 * @param target
	 *            需要解密的密文，16进制的字符串
	 * @param password
	 *            密钥
	 * @return 成功返回明文,失败返回null
	 */
	public static String decrypt(String target, String password) {
		if (isNullOrEmpty(target) || isNullOrEmpty(password))
			return null;

		// An odd trailing hex character and any bytes past the last full block are ignored; input
		// shorter than one block returns null below.
		byte[] bs = AesStringCipher.hexToBytes(target);
		int length = bs.length / 16;
		List<byte[]> blockList = new ArrayList<byte[]>();
		List<byte[]> totalList = new ArrayList<byte[]>();

		for (int i = 0; i < length; i++) {
			byte[] temp = new byte[16];
			for (int j = 0; j < 16; j++) {
				temp[j] = bs[i * 16 + j];
			}
			blockList.add(temp);
		}
		if (blockList.isEmpty()) {
			return null;
		}

		for (int i = 0; i < blockList.size(); i++) {
			totalList.add(AesStringCipher
					.decryptBlock(password, blockList.get(i)));
		}

		// Subtracting 48 undoes the offset from encrypt, turning the digit characters in the last
		// block back into values 0 to 9 in place.
		for (int i = 0; i < totalList.get(totalList.size() - 1).length; i++) {
			totalList.get(totalList.size() - 1)[i] = (byte) (totalList
					.get(totalList.size() - 1)[i] - 48);
		}

		StringBuilder sb = new StringBuilder();
		// Each byte is appended in decimal, so 14 zeros then 2 and 0 give 0000000000000020, which
		// parses to 20; a negative byte puts a minus sign mid-string, parsing fails and null is
		// returned.
		for (int i = 0; i < totalList.get(totalList.size() - 1).length; i++) {
			sb.append(String.valueOf(totalList.get(totalList.size() - 1)[i]));
		}
		int byteLength;
		try {
			byteLength = Integer.valueOf(sb.toString());
		} catch (NumberFormatException e) {
			return null;
		}

		// The length block is copied in too, so result is 16 bytes longer than the padded text;
		// byteLength decides how much of it is kept.
		byte[] result = new byte[totalList.size() * 16];
		int arrLength = 0;
		for (int i = 0; i < totalList.size(); i++) {
			byte[] temp = totalList.get(i);
			for (int j = 0; j < temp.length; j++) {
				result[arrLength] = temp[j];
				arrLength++;
			}
		}
		if (byteLength < 0 || byteLength > result.length) {
			return null;
		}

		// 按原始长度截取明文
		return new String(result, 0, byteLength);

	}

	private static boolean isNullOrEmpty(String str) {
		if (str == null || "".equals(str)) {
			return true;
		}
		return false;
	}

	/**
	 * 解密字节数组
	 * 
	 * @param contentMsg
	 *            需要解密的字节码数组
	 * @param Key
	 *            密钥
	 * @param mode
	 *            "hex"表示16进制文本, "binary"表示原始字节
	 * @return 成功返回解密明文的字节码数组
	 */
	public static byte[] decryptBytes(byte[] contentMsg, String Key,
			String mode) {
		if (contentMsg == null || isNullOrEmpty(Key)) {
			return null;
		}
		byte[] bs = null;
		// hex mode reads the bytes as hex text and decodes them first; binary mode uses them as
		// block data directly; any other mode returns null.
		if ("hex".equals(mode)) {
			String target = new String(contentMsg);
			bs = AesStringCipher.hexToBytes(target);
		} else if ("binary".equals(mode)) {
			bs = contentMsg;
		} else {
			return null;
		}

		int length = bs.length / 16;
		List<byte[]> blockList = new ArrayList<byte[]>();
		List<byte[]> totalList = new ArrayList<byte[]>();

		for (int i = 0; i < length; i++) {
			byte[] temp = new byte[16];
			for (int j = 0; j < 16; j++) {
				temp[j] = bs[i * 16 + j];
			}
			blockList.add(temp);
		}
		if (blockList.isEmpty()) {
			return null;
		}

		for (int i = 0; i < blockList.size(); i++) {
			totalList.add(AesStringCipher
					.decryptBlock(Key, blockList.get(i)));
		}

		for (int i = 0; i < totalList.get(totalList.size() - 1).length; i++) {
			totalList.get(totalList.size() - 1)[i] = (byte) (totalList
					.get(totalList.size() - 1)[i] - 48);
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < totalList.get(totalList.size() - 1).length; i++) {
			sb.append(String.valueOf(totalList.get(totalList.size() - 1)[i]));
		}
		int byteLength;
		try {
			byteLength = Integer.valueOf(sb.toString());
		} catch (NumberFormatException e) {
			return null;
		}

		byte[] result = new byte[totalList.size() * 16];
		int arrLength = 0;
		for (int i = 0; i < totalList.size(); i++) {
			byte[] temp = totalList.get(i);
			for (int j = 0; j < temp.length; j++) {
				result[arrLength] = temp[j];
				arrLength++;
			}
		}
		if (byteLength < 0 || byteLength > result.length) {
			return null;
		}

		// 按原始长度截取明文
		return Arrays.copyOf(result, byteLength);

	}

	/**
	 * 加密每个block
	 * 
	 * @param Key
	 *            密钥
	 * @param byte_content
	 *            明文对应的字节码
	 * @return 返回密文
	 */
	private static byte[] encryptBlock(String Key, byte[] byte_content) {
		AesBlockCipher aes = new AesBlockCipher();
		// The password's bytes become the key, and a new cipher is keyed for every block.
		byte[] enCodeFormat = Key.getBytes();
		aes.setKey(enCodeFormat);
		byte[] cipher = new byte[16];
		aes.encrypt(byte_content, cipher);
		return cipher;
	}

	/**
	 * 解密每个block
	 * 
	 * @param Key
	 *            密钥
	 * @param cipherText
	 *            密文对应的字节码
	 * @return 返回明文
	 */
	private static byte[] decryptBlock(String Key, byte[] cipherText) {
		AesBlockCipher aes = new AesBlockCipher();
		byte[] deCodeFormat = Key.getBytes();
		aes.setKey(deCodeFormat);
		byte[] recovered = new byte[16];
		aes.decrypt(cipherText, recovered);
		return recovered;
	}

	/**
	 * 将字节数组转换成16进制字符串
	 * 
	 * @param bytes
	 *            字节数组
	 * @return 大写的16进制字符串
	 */
	public static String bytesToHex(byte[] bytes) {
		String strHex = "";
		StringBuilder sb = new StringBuilder("");
		for (int n = 0; n < bytes.length; n++) {
			// Masking with 0xFF stops negative bytes from sign-extending, so each byte prints as
			// 00 to ff and is then padded to two characters.
			strHex = Integer.toHexString(bytes[n] & 0xFF);
			sb.append((strHex.length() == 1) ? "0" + strHex : strHex); // 每个字节由两个字符表示，位数不够，高位补0
		}
		return sb.toString().toUpperCase().trim();
	}

	/**
	 * 将16进制的字符串转换成字节数组
	 * 
	 * @param msgstring
	 *            16进制的字符串
	 * @return 字节数组, 输入为空时返回null
	 */
	public static byte[] hexToBytes(String msgstring) {
		byte[] bt = null;
		if (msgstring == null || msgstring.equals("")) {
			return null;
		} else {
			msgstring = msgstring.toUpperCase();
			// Each pair of characters becomes one byte, high nibble first, and an odd final
			// character is dropped; for example 1F gives 1 shifted to 0x10, combined with 0x0F,
			// which is 31.
			int length = msgstring.length() / 2;
			char[] hexChars = msgstring.toCharArray();
			bt = new byte[length];
			for (int i = 0; i < length; i++) {
				int pos = i * 2;
				bt[i] = (byte) ("0123456789ABCDEF".indexOf(hexChars[pos]) << 4 | "0123456789ABCDEF"
						.indexOf(hexChars[pos + 1]));
			}
			return bt;
		}

	}

}
