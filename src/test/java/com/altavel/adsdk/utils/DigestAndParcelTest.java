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

@RunWith(RobolectricTestRunner.class)
public class DigestAndParcelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void md5OfTextAndFile() throws Exception {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.md5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
		File f = tmp.newFile("a.bin");
		Files.write(f.toPath(), new byte[3000]);
		assertEquals(Md5Util.md5(new byte[3000]), FileMd5Util.fileMd5(f.getPath()));
		Files.write(f.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileMd5Util.fileMd5(f.getPath()));
		assertNull(FileMd5Util.fileMd5(new File(tmp.getRoot(), "missing").getPath()));
	}

	@Test
	public void objectParcelGivesBackTheSameObjectOnce() {
		Object value = new Object();
		Parcel parcel = Parcel.obtain();
		new ObjectParcel(value, "tag").writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		ObjectParcel read = (ObjectParcel) ObjectParcel.CREATOR.createFromParcel(parcel);
		assertSame(value, read.getValue());
		parcel.setDataPosition(0);
		assertNull(new ObjectParcel(parcel).getValue());
		parcel.recycle();
	}
}
