/*
 * Exercises CompressUtils on files under target/test-data/compress. The first test is a round trip
 * through createTarFile, gzip, gunzip and untar. The others check that gunzip rejects a file
 * without a .gz name, that untar creates folder entries, and that untar refuses an entry whose
 * path leads out of the target folder. The tar helper builds archives directly with Ant's
 * TarOutputStream, so entry names can be set freely, including ../escaped.txt.
 */
package esac.archive.nxsa.xingest.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import esac.archive.nxsa.xingest.IngestTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
import org.junit.Before;
import org.junit.Test;

public class CompressUtilsTest {

	private final File dir = new File("target/test-data/compress");

	@Before
	public void emptyDir() throws IOException {
		// Every test starts from an empty folder, so a file left by an earlier test, such as
		// escaped.txt, cannot decide an assertion.
		FileUtils.deleteDirectory(dir);
		dir.mkdirs();
	}

	@Test
	public void gzippedFlatTarIsGunzippedThenUntarred() throws IOException {
		File a = write("in/0123_0123450101_SCX00000SUM.ASC", "summary");
		File b = write("in/0123450101.ver", "055");
		File tar = new File(dir, "odf.tar");
		CompressUtils.createTarFile(new File[] { a, b }, tar);
		File gunzipped = CompressUtils.gunzip(IngestTestSupport.gzip(tar));
		// The gunzipped file is expected back at the tar's own path.
		assertEquals(tar.getAbsolutePath(), gunzipped.getAbsolutePath());
		File out = new File(dir, "out");
		CompressUtils.untar(gunzipped, out);
		// The entries are read back under out by bare file name, so the in/ folder of the inputs
		// is not expected to reappear.
		assertEquals("summary", read(new File(out, a.getName())));
		assertEquals("055", read(new File(out, b.getName())));
	}

	@Test(expected = IOException.class)
	public void gunzipRefusesAFileWithoutGzExtension() throws IOException {
		// The file holds plain text under the name plain.tar, and an IOException is expected for
		// the missing .gz.
		CompressUtils.gunzip(write("plain.tar", "x"));
	}

	@Test
	public void directoryEntriesAreMadeAsFoldersForTheEntriesInside() throws IOException {
		File out = new File(dir, "out");
		// sub/ comes first as an empty folder entry, and the file inside it must then land at
		// out/sub/a.txt.
		CompressUtils.untar(tar("nested.tar", "sub/", "sub/a.txt"), out);
		assertEquals("x", read(new File(out, "sub/a.txt")));
	}

	@Test
	public void untarRefusesAnEntryOutsideTheFolder() throws IOException {
		// Resolved against out, this name points to dir/escaped.txt, one level above the target
		// folder.
		File tar = tar("evil.tar", "../escaped.txt");
		File out = new File(dir, "out");
		try {
			CompressUtils.untar(tar, out);
			fail("entry outside the folder extracted");
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("outside"));
		}
		// The file is checked after the throw as well, so nothing may have been written before the
		// refusal.
		assertFalse(new File(dir, "escaped.txt").exists());
	}

	/**
	 * Writes a tar of the entries: a name ending in / is a folder, any other a file holding "x".
	 */
	private File tar(String name, String... entryNames) throws IOException {
		File tar = new File(dir, name);
		try (TarOutputStream out = new TarOutputStream(new FileOutputStream(tar))) {
			for (String entryName : entryNames) {
				TarEntry entry = new TarEntry(entryName);
				// A folder entry gets no bytes. The size in each header must match the bytes
				// written before closeEntry: 0 for a folder, 1 for "x".
				byte[] content = entryName.endsWith("/") ? new byte[0] : "x".getBytes(StandardCharsets.UTF_8);
				entry.setSize(content.length);
				out.putNextEntry(entry);
				out.write(content);
				out.closeEntry();
			}
		}
		return tar;
	}

	/**
	 * FileUtils creates missing parent folders, such as in/, while writing.
	 */
	private File write(String name, String text) throws IOException {
		File file = new File(dir, name);
		FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
		return file;
	}

	private static String read(File file) throws IOException {
		return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
	}

}
