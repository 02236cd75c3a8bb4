/*
 * Encrypts or decrypts a whole file with AES, using a key made from the bytes of a string, and
 * writes the result to a second file. Both public methods pass a cipher mode to one shared
 * routine. That routine reads the entire input into memory, runs one doFinal over it and writes
 * the output. Any checked failure along the way is rethrown as MediaCodec.CryptoException.
 */
package com.bralafen.munyiri.daily_expense_1;

import android.media.MediaCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private static final String TRANSFORMATION = "AES";
    private static final String ALGORITHM = "AES";

    public static void encrypt(String key, File inputFile, File outputFile) throws MediaCodec.CryptoException {
        doCrypto(Cipher.ENCRYPT_MODE, key, inputFile, outputFile);
    }
    public static void decrypt(String key, File inputFile, File outputFile) throws MediaCodec.CryptoException {
        doCrypto(Cipher.DECRYPT_MODE, key, inputFile, outputFile);
    }
    //Do en/decryption
    private static void doCrypto(int cipherMode, String key, File inputFile, File outputFile) throws MediaCodec.CryptoException {
        try {
            // The key is the string's bytes in the platform default charset. AES needs a 16, 24 or
            // 32 byte key, so any other length makes init throw InvalidKeyException, which ends up
            // as the error below.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(cipherMode, secretKey);
            // The whole file goes into one buffer sized from its length, so the file is handled in
            // memory in a single pass.
            byte[] inputBytes = new byte[(int) inputFile.length()];
            try (FileInputStream inputStream = new FileInputStream(inputFile)) {
                inputStream.read(inputBytes);
            }

            // In decrypt mode, input of the wrong length or with bad padding throws here, which
            // surfaces as the generic error below.
            byte[] outputBytes = cipher.doFinal(inputBytes);

            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                outputStream.write(outputBytes);
            }

        } catch (NoSuchPaddingException | NoSuchAlgorithmException
                | InvalidKeyException | BadPaddingException
                | IllegalBlockSizeException | IOException ex) {
            // Only the code 5 and fixed text are passed on; the caught exception is not attached.
            throw new MediaCodec.CryptoException(5,"Error encrypting/decrypting file");
        }
    }
}
