// Stand-in for the memory card in a USB card reader: makes the disk image ShadowUsbCardReader serves, with
// Debian's dosfstools and mtools. Layout: an MBR with one FAT32 partition (type 0x0C) from sector 2048 (1 MiB)
// to the end; FAT32 with 512-byte sectors and 512-byte clusters; the file is sparse, at least 40 MiB (FAT32
// needs at least 65525 clusters) and larger when the source files need it.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CardImage {

    public static final int SECTOR = 512;
    /** First sector of the partition. */
    public static final long START = 2048;
    private static final long MIN_SIZE = 40L << 20;

    private CardImage() {
    }

    /**
     * Makes a new image whose card holds a copy of sourceFolder's tree (for example
     * sourceFolder/DCIM/100CANON/IMG_0001.JPG becomes DCIM/100CANON/IMG_0001.JPG on the card).
     */
    public static void make(File image, File sourceFolder) throws IOException {
        long size = Math.max(MIN_SIZE, ((bytes(sourceFolder) * 5 / 4 + (16L << 20)) >> 20) << 20);
        image.delete();
        try (RandomAccessFile f = new RandomAccessFile(image, "rw")) {
            f.setLength(size);
        }
        long partition = size / SECTOR - START;
        run(tool("mkfs.vfat"), "-F", "32", "-S", "512", "-s", "1", "-h", String.valueOf(START),
                "--offset=" + START, "--mbr=n", "-n", "CARD", image.getPath(), String.valueOf(partition * SECTOR / 1024));
        byte[] mbr = new byte[SECTOR];
        mbr[446 + 4] = 0x0C;                     // FAT32 (LBA)
        putLe32(mbr, 446 + 8, (int) START);
        putLe32(mbr, 446 + 12, (int) partition);
        mbr[510] = 0x55;
        mbr[511] = (byte) 0xAA;
        try (RandomAccessFile f = new RandomAccessFile(image, "rw")) {
            f.write(mbr);
        }
        File[] children = sourceFolder.listFiles();
        if (children != null && children.length > 0) {
            Arrays.sort(children);
            List<String> cmd = new ArrayList<String>(Arrays.asList("mcopy", "-s", "-m", "-i", drive(image)));
            for (File child : children) {
                cmd.add(child.getPath());
            }
            cmd.add("::/");
            run(cmd.toArray(new String[0]));
        }
    }

    /** Copies file into cardFolder (e.g. "DCIM/101CANON", made if missing) on the card, replacing a file of that name. */
    public static void add(File image, String cardFolder, File file) throws IOException {
        String dir = "::";
        for (String part : cardFolder.split("/")) {
            if (!part.isEmpty()) {
                dir += "/" + part;
                exec("mmd", "-i", drive(image), dir); // fails when it exists already
            }
        }
        run("mcopy", "-o", "-m", "-i", drive(image), file.getPath(), dir + "/" + file.getName());
    }

    /** The bytes of a file on the card, e.g. read(image, "0_ayd_88888.ayd"). */
    public static byte[] read(File image, String cardPath) throws IOException {
        return run("mcopy", "-i", drive(image), "::/" + cardPath, "-");
    }

    private static String drive(File image) {
        return image.getPath() + "@@" + START * SECTOR;
    }

    private static long bytes(File f) {
        long n = f.length();
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                n += bytes(child);
            }
        }
        return n;
    }

    private static String tool(String name) {
        for (String dir : new String[] {"/usr/sbin", "/sbin"}) {
            if (new File(dir, name).canExecute()) {
                return dir + "/" + name;
            }
        }
        return name;
    }

    private static byte[] run(String... cmd) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        if (exec(cmd, out, err) != 0) {
            throw new IOException(String.join(" ", cmd) + ": " + err + out);
        }
        return out.toByteArray();
    }

    private static int exec(String... cmd) throws IOException {
        return exec(cmd, new ByteArrayOutputStream(), new ByteArrayOutputStream());
    }

    private static int exec(String[] cmd, ByteArrayOutputStream out, ByteArrayOutputStream err) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.environment().put("MTOOLS_SKIP_CHECK", "1");
        File errFile = File.createTempFile("cardimage", ".err");
        pb.redirectError(errFile);
        Process p = pb.start();
        p.getOutputStream().close();
        try (InputStream in = p.getInputStream()) {
            in.transferTo(out);
            int rc = p.waitFor();
            err.write(Files.readAllBytes(errFile.toPath()));
            return rc;
        } catch (InterruptedException e) {
            p.destroy();
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            errFile.delete();
        }
    }

    private static void putLe32(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >>> (8 * i));
        }
    }
}
