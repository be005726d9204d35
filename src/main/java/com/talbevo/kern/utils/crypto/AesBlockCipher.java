package com.talbevo.kern.utils.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Plain AES on single 16-byte blocks (no mode, no padding); the key is 16, 24 or 32 bytes. */
public final class AesBlockCipher {
    private SecretKeySpec key;

    public void setKey(byte[] keyBytes) {
        key = new SecretKeySpec(keyBytes, "AES");
    }

    public void encrypt(byte[] in, byte[] out) {
        run(Cipher.ENCRYPT_MODE, in, out);
    }

    public void decrypt(byte[] in, byte[] out) {
        run(Cipher.DECRYPT_MODE, in, out);
    }

    private void run(int mode, byte[] in, byte[] out) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, key);
            cipher.doFinal(in, 0, 16, out, 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
