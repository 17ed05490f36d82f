/*
 * Static helpers that share no state. zip writes entries through the recursion of addDir and
 * addFile. unzip reads a ZipFile and writes each entry out. Both move bytes through copy, which
 * uses an 8 KB buffer and leaves closing the streams to its callers. hash streams a file into a
 * digest the caller supplies.
 */
package com.gs.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the cloud-save library: sizes, free space, delete, zip, unzip and digests.
 */
public class FileUtils {

    /**
     * Bytes of the regular files under file, down to depth levels of directories; a file gives its
     * own length.
     */
    public static long dirSizeInDepth(File file, int depth) throws FileNotFoundException {
        // A missing path is an error here, while an unreadable directory counts as 0.
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles is null when the directory cannot be listed.
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            if (child.isFile()) {
                size += child.length();
            } else if (depth > 0) {
                size += dirSizeInDepth(child, depth - 1);
            }
        }
        return size;
    }

    /**
     * Usable bytes on the volume of path, read from its nearest existing ancestor.
     */
    public static long availableSpace(String path) {
        // Made absolute so that getParentFile can climb a relative path. For "/data/x/y" where
        // only "/data" exists, the loop stops at "/data" and reports that volume.
        File file = new File(path).getAbsoluteFile();
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : file.getUsableSpace();
    }

    public static boolean isDirEmpty(String path) {
        String[] names = new File(path).list();
        // A missing path or a regular file gives a null list and so counts as empty.
        return names == null || names.length == 0;
    }

    /**
     * Children are deleted before their parent, because a directory must be empty before delete
     * removes it.
     */
    public static void traverseDelete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                traverseDelete(child);
            }
        }
        file.delete();
    }

    /**
     * Unpacks zip into destDir. An entry that would land outside destDir fails the whole unzip.
     */
    public static void unzip(File zip, File destDir) throws IOException {
        // The trailing separator stops a sibling such as "dest2" from passing the prefix test for
        // "dest". Canonical paths resolve "..", so an entry "../x" fails the test.
        String root = destDir.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    // Entries extracted before the failing one remain on disk.
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created here because an archive may list a file without its
                // directory entries.
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream os = new FileOutputStream(out)) {
                    // An existing file at the target is overwritten.
                    copy(in, os);
                }
            }
        }
    }

    /**
     * Packs src into zip (replaced if present). A directory's entries are named relative to it,
     * behind the directory's own name when includeRoot is set; a file becomes one entry.
     */
    public static void zip(File src, File zip, boolean includeRoot) throws IOException {
        // getParentFile is null for a bare file name, which then lands in the working directory.
        File parent = zip.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            if (src.isDirectory()) {
                // For src "save" holding a.dat, includeRoot gives entries "save/" and
                // "save/a.dat", and without it just "a.dat".
                addDir(zos, src, includeRoot ? src.getName() + "/" : "");
            } else {
                addFile(zos, src, src.getName());
            }
        }
    }

    /**
     * digest() resets the MessageDigest after returning the result, so the same instance can hash
     * the next file.
     */
    public static byte[] hash(MessageDigest digest, File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                digest.update(buf, 0, len);
            }
        }
        return digest.digest();
    }

    private static void addDir(ZipOutputStream zos, File dir, String prefix) throws IOException {
        // An empty prefix marks the archive root, and no entry named "" is written.
        if (!prefix.isEmpty()) {
            // The trailing "/" in the name is what makes ZipEntry.isDirectory true when the
            // archive is read.
            zos.putNextEntry(new ZipEntry(prefix));
            zos.closeEntry();
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addDir(zos, child, prefix + child.getName() + "/");
            } else {
                addFile(zos, child, prefix + child.getName());
            }
        }
    }

    /**
     * Each entry is opened, filled and closed before the next one is started, as ZipOutputStream
     * requires.
     */
    private static void addFile(ZipOutputStream zos, File file, String name) throws IOException {
        zos.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, zos);
        }
        zos.closeEntry();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
    }
}
