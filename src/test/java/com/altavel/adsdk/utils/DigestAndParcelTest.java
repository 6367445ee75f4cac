/*
 * Checks the MD5 helpers on text, byte arrays and files, including a missing file and two threads
 * hashing different files at once. It also checks that an ObjectParcel hands its object back
 * through a Parcel on the first read and gives null when the same data is read again.
 */
package com.altavel.adsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DigestAndParcelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void md5OfTextAndFile() throws Exception {
		// The two literal digests are the expected results for the empty string and for "abc".
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.md5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
		File f = tmp.newFile("a.bin");
		Files.write(f.toPath(), new byte[3000]);
		// 3000 zero bytes on disk must give the digest of the same array in memory, so the file
		// path and the byte path agree.
		assertEquals(Md5Util.md5(new byte[3000]), FileMd5Util.fileMd5(f.getPath()));
		// Files.write truncates, so the file now holds only three bytes; the digest must match
		// "abc", with nothing carried over from the previous 3000-byte call.
		Files.write(f.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileMd5Util.fileMd5(f.getPath()));
		// A file that does not exist gives null rather than an exception.
		assertNull(FileMd5Util.fileMd5(new File(tmp.getRoot(), "missing").getPath()));
	}

	@Test
	public void fileMd5FromTwoThreadsAtOnce() throws Exception {
		// One content is all zeros and the other is all 7s, so their digests differ and a result
		// mixed from both threads would show up as a wrong value.
		byte[][] contents = {new byte[200000], new byte[200000]};
		Arrays.fill(contents[1], (byte) 7);
		// Synchronized because both worker threads append to it.
		List<String> wrong = Collections.synchronizedList(new ArrayList<>());
		Thread[] threads = new Thread[2];
		for (int t = 0; t < 2; t++) {
			File f = tmp.newFile("t" + t + ".bin");
			Files.write(f.toPath(), contents[t]);
			// The expected digest is computed on the test thread before the worker starts.
			String expected = Md5Util.md5(contents[t]);
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 20; i++) {
					try {
						String md5 = FileMd5Util.fileMd5(f.getPath());
						if (!expected.equals(md5)) {
							wrong.add(md5);
						}
					} catch (Exception e) {
						// Exceptions are recorded rather than thrown, since an exception in a
						// worker thread would not fail the test.
						wrong.add(e.toString());
					}
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		// An empty list means all 40 calls (2 threads × 20) returned the digest of their own file.
		assertEquals(Collections.emptyList(), wrong);
	}

	@Test
	public void objectParcelGivesBackTheSameObjectOnce() {
		Object value = new Object();
		Parcel parcel = Parcel.obtain();
		new ObjectParcel(value, "tag").writeToParcel(parcel, 0);
		// Rewinds so the read starts where the write began.
		parcel.setDataPosition(0);
		ObjectParcel read = (ObjectParcel) ObjectParcel.CREATOR.createFromParcel(parcel);
		assertSame(value, read.getValue());
		parcel.setDataPosition(0);
		// Reading the same parcel data a second time is expected to give null: the object is
		// handed back only once.
		assertNull(new ObjectParcel(parcel).getValue());
		parcel.recycle();
	}
}
