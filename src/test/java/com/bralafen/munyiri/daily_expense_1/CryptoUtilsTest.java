/*
 * Round-trips a short expense line through CryptoUtils file encryption and decryption in temporary
 * files, and checks what it rejects. The tests only use the static encrypt and decrypt calls, each
 * of which reads one file and writes another.
 */
package com.bralafen.munyiri.daily_expense_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.media.MediaCodec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] plain = "05/03/2020 ; Lunch = 12.50".getBytes(StandardCharsets.UTF_8);

    @Test
    public void decryptsBackToTheSameBytesForEachKeyLength() throws Exception {
        File input = folder.newFile();
        Files.write(input.toPath(), plain);
        // Keys of 16, 24 and 32 characters are tried. Each gets fresh output files, and the
        // ciphertext must differ from the input before it is decrypted back to the same bytes.
        for (String key : new String[]{"0123456789abcdef", "0123456789abcdef01234567", "0123456789abcdef0123456789abcdef"}) {
            File encrypted = folder.newFile();
            File decrypted = folder.newFile();
            CryptoUtils.encrypt(key, input, encrypted);
            assertFalse(Arrays.equals(plain, Files.readAllBytes(encrypted.toPath())));
            CryptoUtils.decrypt(key, encrypted, decrypted);
            assertArrayEquals(key, plain, Files.readAllBytes(decrypted.toPath()));
        }
    }

    @Test
    public void refusesABadKeyOrInputThatIsNotItsCiphertext() throws Exception {
        File input = folder.newFile();
        Files.write(input.toPath(), plain);
        File output = folder.newFile();
        // A 9-character key is refused, and so is decrypting the plain input, which was never
        // encrypted; both must surface as MediaCodec.CryptoException.
        assertThrows(MediaCodec.CryptoException.class, () -> CryptoUtils.encrypt("short key", input, output));
        assertThrows(MediaCodec.CryptoException.class, () -> CryptoUtils.decrypt("0123456789abcdef", input, output));
    }
}
