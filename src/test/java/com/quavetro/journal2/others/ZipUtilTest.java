package com.quavetro.journal2.others;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ZipUtilTest {

	@Test
	public void aSingleFileIsZippedUnderItsName() throws Exception {
		File folder = Files.createTempDirectory("zip").toFile();
		File notes = new File(folder, "notes.txt");
		Files.write(notes.toPath(), new byte[] { 1, 2, 3 });
		String zip = new File(folder, "notes.zip").getPath();
		ZipUtil.zip(zip, notes);
		ZipUtil.unzip(zip, new File(folder, "out").getPath());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(folder, "out/notes.txt").toPath()));
	}
}
