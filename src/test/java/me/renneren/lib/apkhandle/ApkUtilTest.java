/*
 * Drives ApkUtil.main end to end with its console output captured. It covers extracting, repacking
 * and deleting a small generated apk, signing with a keystore made by keytool, and the messages
 * printed for missing arguments or paths. Each test builds its files in a TemporaryFolder.
 */
package me.renneren.lib.apkhandle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

public class ApkUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Swaps System.out for a UTF-8 buffer while main runs and restores it in finally, so an
     * exception from main still leaves the console intact; returns what main printed.
     */
    private String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            ApkUtil.main(args);
        } finally {
            System.setOut(out);
        }
        return buf.toString("UTF-8");
    }

    /**
     * Creates app.apk holding AndroidManifest.xml and res/a.txt; newFile fails if the file already
     * exists, so each test calls this once.
     */
    private String apk() throws Exception {
        File apk = tmp.newFile("app.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write("<manifest/>".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("res/a.txt"));
            out.write("a".getBytes("UTF-8"));
        }
        return apk.getPath();
    }

    @Test
    public void unzipZipDelete() throws Exception {
        String apk = apk();
        run("unzip", apk);
        File temp = new File(ApkUtil.getTempPath(apk));
        assertTrue(new File(temp, "res/a.txt").isFile());
        Files.write(new File(temp, "res/b.txt").toPath(), "b".getBytes("UTF-8"));
        run("zip", apk);
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("AndroidManifest.xml"));
            assertNotNull(zip.getEntry("res/b.txt"));
        }
        run("delete", apk);
        assertFalse(temp.exists());
    }

    @Test
    public void sign() throws Exception {
        String store = new File(tmp.getRoot(), "k 1.jks").getPath();
        String signed = new File(tmp.getRoot(), "signed.apk").getPath();
        // Needs keytool on the PATH; its exit code is not checked, so a failed key generation
        // shows up later as a signing failure.
        new ProcessBuilder("keytool", "-genkeypair", "-keystore", store, "-alias", "app", "-keyalg", "RSA",
                "-storepass", "secret", "-keypass", "secret", "-dname", "CN=app").inheritIO().start().waitFor();
        String apk = apk();
        try {
            // A wrong store password must make main throw IllegalStateException, as
            // AppSign.performCmd does on a nonzero exit; the empty catch accepts it.
            run("sign", store, signed, apk, "app", "wrong", "secret");
            fail();
        } catch (IllegalStateException ex) {
        }
        run("sign", store, signed, apk, "app", "secret", "secret");
        try (ZipFile zip = new ZipFile(signed)) {
            assertNotNull(zip.getEntry("META-INF/APP.SF"));
        }
    }

    @Test
    public void mistakes() throws Exception {
        // Each command given without its further arguments must print the argument error message.
        for (String method : new String[]{"sign", "zip", "unzip"}) {
            assertTrue(run(method).contains("参数错误"));
        }
        String missing = new File(tmp.getRoot(), "none.apk").getPath();
        assertTrue(run("unzip", missing).contains("请检查文件路径"));
        assertTrue(run("delete", missing).contains("请检查文件路径"));
        String apk = apk();
        byte[] before = Files.readAllBytes(new File(apk).toPath());
        // With no extracted folder, zip must report a path problem and leave the apk byte for byte
        // unchanged, which holds because AppZip.zip walks the folder before opening the output.
        assertTrue(run("zip", apk).contains("请检查文件路径"));
        assertArrayEquals(before, Files.readAllBytes(new File(apk).toPath()));
    }
}
