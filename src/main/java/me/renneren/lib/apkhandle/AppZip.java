/*
 * Extracts a zip archive into a folder, rebuilds an archive from a folder's regular files, and
 * deletes a folder tree, all through java.nio.file. Extraction rejects any entry whose normalized
 * path leaves the target folder. Packing and deletion both use walk, which lists a folder before
 * its contents, so deletion can reverse the list.
 */
package me.renneren.lib.apkhandle;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class AppZip {

    public static void unzip(String zipFile, String destDir) throws IOException {
        Path root = Paths.get(destDir).normalize();
        try (ZipFile zip = new ZipFile(zipFile)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                // An entry such as ../x normalizes outside root, and startsWith rejects it before
                // it is written; files extracted before it stay on disk.
                Path path = Paths.get(destDir, entry.getName()).normalize();
                if (!path.startsWith(root)) {
                    throw new IOException("文件路径错误:" + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(path);
                    continue;
                }
                // Archives may hold files without entries for their folders, so parents are
                // created here as needed.
                Files.createDirectories(path.getParent());
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, path, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    public static void zip(String srcDir, String zipFile) throws IOException {
        Path root = Paths.get(srcDir);
        // list first, so a missing folder leaves the apk as it was
        List<Path> paths = walk(root);
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(Paths.get(zipFile)))) {
            for (Path path : paths) {
                if (Files.isRegularFile(path)) {
                    // Names are relative to srcDir with backslashes turned into slashes, so
                    // res\a.txt becomes res/a.txt.
                    out.putNextEntry(new ZipEntry(root.relativize(path).toString().replace('\\', '/')));
                    Files.copy(path, out);
                    out.closeEntry();
                }
            }
        }
    }

    public static void delete(String path) throws IOException {
        List<Path> paths = walk(Paths.get(path));
        // Reversed, children come before their folder, so each folder is empty when Files.delete
        // reaches it; a missing path fails in walk before anything is deleted.
        Collections.reverse(paths);
        for (Path p : paths) {
            Files.delete(p);
        }
    }

    private static List<Path> walk(Path root) throws IOException {
        try (Stream<Path> paths = Files.walk(root)) {
            return paths.collect(Collectors.toList());
        }
    }
}
