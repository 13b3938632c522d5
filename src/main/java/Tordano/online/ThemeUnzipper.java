/*
 * Extracts every entry of a zip archive into a target directory, writing file contents in
 * 1024-byte chunks and creating missing folders. Construction only makes sure the target directory
 * exists; unzip does the work and checks each entry path with checkZipPath before writing.
 */
package Tordano.online;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ThemeUnzipper {
    private String targetDir;

    public ThemeUnzipper(String targetZip, String targetDir) {
        this.targetDir = targetDir;
        createDir("");
    }

    /**
     * Parameter order is target directory then zip, the reverse of the constructor, and this
     * targetDir shadows the field. Paths are built by plain string concatenation, so targetDir
     * must end with a separator: "/a/themes" plus "Neon/x" gives "/a/themesNeon/x", which
     * checkZipPath rejects.
     */
    public void unzip(String targetDir, String targetZip) {
        try {
            InputStream is;
            ZipInputStream zis;
            String filename;
            is = new FileInputStream(targetZip);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            try {
                while ((ze = zis.getNextEntry()) != null) {
                    filename = ze.getName();
                    if (ze.isDirectory()) {
                        File entryDir = new File(targetDir + filename);

                        try {
                            // An entry that resolves outside targetDir stops the whole extraction:
                            // the method returns normally, keeping entries already written, and no
                            // error reaches the caller.
                            checkZipPath(entryDir, targetDir);
                        } catch (Exception pathException) {
                            pathException.printStackTrace();
                            return;
                        }
                        entryDir.mkdirs();
                        continue;
                    }

                    File outFile = new File(targetDir + filename);
                    try {
                        checkZipPath(outFile, targetDir);
                    } catch (Exception pathException) {
                        pathException.printStackTrace();
                        return;
                    }
                    // Entries may come without a separate directory entry for their folder.
                    outFile.getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(outFile);
                    try {
                        while ((count = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                    } finally {
                        fout.close();
                    }
                    zis.closeEntry();
                }
            } finally {
                // Closing the ZipInputStream also closes the underlying file stream.
                zis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so that the caller reports a failed extraction instead of recording the theme.
            throw new UncheckedIOException(e);
        }
    }

    private void createDir(String dir) {
        File f = new File(targetDir + dir);
        // An existing directory is left as is; the result of mkdirs is not checked.
        if (!f.isDirectory()) {
            f.mkdirs();
        }

    }

    /**
     * Compares canonical paths so ".." parts and links are resolved first; "../a" under
     * "/t/themes" becomes "/t/a" and throws, and the appended separator keeps "/t/themes2" from
     * passing.
     */
    private void checkZipPath(File file, String targetDirPath) throws Exception {
        String canonicalTargetDir = new File(targetDirPath).getCanonicalPath();
        String destPath = file.getCanonicalPath();
        if (!destPath.equals(canonicalTargetDir) && !destPath.startsWith(canonicalTargetDir + File.separator))
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", destPath));
    }

}
