/*
 * Checks that ThemeUnzipper writes archive entries beneath its target folder, stops at an entry
 * whose path climbs out of it, and creates missing parent folders itself. Each archive is built in
 * a temporary folder, and every file entry holds its own name as content, so a file read back
 * shows which entry produced it.
 */
package Tordano.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ThemeUnzipperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a zip in a fresh temporary file. A name ending in "/" becomes an empty directory
     * entry. Any other name becomes a file whose bytes are that name in UTF-8, so
     * "theme0/top_bg.png" unpacks to a file containing the text theme0/top_bg.png.
     */
    private File zip(String... entries) throws Exception {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void unzipsEntriesUnderTheTargetDirAndStopsAtOneThatEscapesIt() throws Exception {
        // The order matters. A good file comes before "../evil.txt" and another after it, so one
        // run shows that earlier entries were written and that extraction ended at the escaping
        // entry rather than skipping it.
        File zip = zip("theme0/", "theme0/top_bg.png", "../evil.txt", "theme0/after.png");
        // The target sits two levels under the temporary root. "../evil.txt" would therefore
        // resolve into themes/, which is where the second assertion looks for it.
        String dir = new File(tmp.getRoot(), "themes/pack").getPath() + "/";
        ThemeUnzipper unzipper = new ThemeUnzipper(zip.getPath(), dir);
        unzipper.unzip(dir, zip.getPath());
        assertEquals("theme0/top_bg.png", new String(Files.readAllBytes(new File(dir, "theme0/top_bg.png").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(tmp.getRoot(), "themes/evil.txt").exists());
        // The missing after.png is what shows that the run stopped, rather than leaving out the
        // one bad entry.
        assertFalse(new File(dir, "theme0/after.png").exists());
    }

    @Test
    public void createsTheFoldersOfEntriesThatComeWithoutADirectoryEntry() throws Exception {
        // There are no "neon/" or "neon/theme0/" directory entries, so both folders must be made
        // by the unzipper before the file can be written.
        File zip = zip("neon/theme0/top_bg.png");
        String dir = new File(tmp.getRoot(), "themes").getPath() + "/";
        new ThemeUnzipper(zip.getPath(), dir).unzip(dir, zip.getPath());
        assertEquals("neon/theme0/top_bg.png", new String(Files.readAllBytes(new File(dir, "neon/theme0/top_bg.png").toPath()), StandardCharsets.UTF_8));
    }
}
