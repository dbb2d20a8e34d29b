// Stand-in for a USB card reader (a USB mass-storage device: Bulk-Only Transport, SCSI block commands) at the
// far end of android.hardware.usb.UsbDeviceConnection. Its card is a disk image file of 512-byte sectors,
// registered by USB device name with insertCard (CardImage makes one); WRITE(10) goes straight into the file.
// It answers what libaums 0.6.0 sends: GET MAX LUN on the control pipe, then per command a 31-byte CBW, the
// data phase and a 13-byte CSW over bulkTransfer. A connection to a device without a card (a camera) answers
// no transfer (-1). Replaces Robolectric's own shadow of the class (robolectric.properties); the cards are
// taken out after each test (StandInResets).
package standin;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(UsbDeviceConnection.class)
public class ShadowUsbCardReader {

    private static final int SECTOR = 512;
    private static final int CBW_SIGNATURE = 0x43425355; // "USBC"
    private static final int CSW_SIGNATURE = 0x53425355; // "USBS"
    private static final Map<String, File> CARDS = new ConcurrentHashMap<String, File>();

    @RealObject
    private UsbDeviceConnection connection;

    private boolean closed;
    private int tag;
    private int expected;                  // dCBWDataTransferLength of the command in progress
    private byte[] dataIn;                 // data phase to the host, while it lasts
    private int dataInPos;
    private ByteArrayOutputStream dataOut; // data phase from the host (WRITE(10)), while it lasts
    private long writeLba;                 // -1: the data is taken and dropped
    private boolean statusDue;
    private int residue;
    private int result;                    // 0 passed, 1 failed
    private int senseKey;
    private int asc;

    /** Puts a card (image file) into the reader with this USB device name. */
    public static void insertCard(String usbDeviceName, File image) {
        CARDS.put(usbDeviceName, image);
    }

    public static void removeCard(String usbDeviceName) {
        CARDS.remove(usbDeviceName);
    }

    /** Called after each test by StandInResets (Robolectric itself skips @Resetter of listed shadows). */
    @Resetter
    public static void reset() {
        CARDS.clear();
    }

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        return !closed;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface intf) {
        return !closed;
    }

    @Implementation
    protected boolean setInterface(UsbInterface intf) {
        return !closed;
    }

    @Implementation
    protected boolean setConfiguration(UsbConfiguration configuration) {
        return !closed;
    }

    @Implementation
    protected Context getContext() {
        return RuntimeEnvironment.getApplication();
    }

    @Implementation
    protected synchronized void close() {
        closed = true;
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        return controlTransfer(requestType, request, value, index, buffer, 0, length, timeout);
    }

    @Implementation
    protected synchronized int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
                                               int offset, int length, int timeout) {
        if (closed || card() == null) {
            return -1;
        }
        if (requestType == 0xA1 && request == 0xFE && length >= 1) { // GET MAX LUN: one LUN
            buffer[offset] = 0;
            return 1;
        }
        if (requestType == 0x21 && request == 0xFF) { // Bulk-Only Mass Storage Reset
            dataIn = null;
            dataOut = null;
            statusDue = false;
            return 0;
        }
        return -1;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected synchronized int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        File image = card();
        if (closed || image == null) {
            return -1;
        }
        try {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                return fromHost(image, buffer, offset, length);
            }
            return toHost(buffer, offset, length);
        } catch (IOException e) {
            return -1;
        }
    }

    private File card() {
        UsbDevice device = ReflectionHelpers.getField(connection, "mDevice");
        return device == null ? null : CARDS.get(device.getDeviceName());
    }

    private int fromHost(File image, byte[] buffer, int offset, int length) throws IOException {
        if (dataOut != null) {
            int n = Math.min(length, expected - dataOut.size());
            dataOut.write(buffer, offset, n);
            if (dataOut.size() == expected) {
                if (writeLba >= 0) {
                    synchronized (CARDS) {
                        try (RandomAccessFile f = new RandomAccessFile(image, "rw")) {
                            f.seek(writeLba * SECTOR);
                            f.write(dataOut.toByteArray());
                        }
                    }
                }
                dataOut = null;
                statusDue = true;
            }
            return n;
        }
        if (dataIn != null || statusDue || length != 31 || le32(buffer, offset) != CBW_SIGNATURE) {
            return -1; // out of step: a real device stalls
        }
        command(image, buffer, offset);
        return length;
    }

    private int toHost(byte[] buffer, int offset, int length) {
        if (dataIn != null) {
            int n = Math.min(length, dataIn.length - dataInPos);
            System.arraycopy(dataIn, dataInPos, buffer, offset, n);
            dataInPos += n;
            if (dataInPos == dataIn.length) {
                dataIn = null;
            }
            return n;
        }
        if (!statusDue || dataOut != null || length < 13) {
            return -1;
        }
        putLe32(buffer, offset, CSW_SIGNATURE);
        putLe32(buffer, offset + 4, tag);
        putLe32(buffer, offset + 8, residue);
        buffer[offset + 12] = (byte) result;
        statusDue = false;
        return 13;
    }

    /** Takes one CBW and runs its command block; the data phase and the CSW follow. */
    private void command(File image, byte[] cbw, int off) throws IOException {
        tag = le32(cbw, off + 4);
        expected = le32(cbw, off + 8);
        byte[] cb = Arrays.copyOfRange(cbw, off + 15, off + 15 + (cbw[off + 14] & 0x1F));
        int op = cb.length == 0 ? -1 : cb[0] & 0xFF;
        long sectors = image.length() / SECTOR;
        residue = 0;
        result = 0;
        statusDue = true;
        if (op != 0x03) {
            sense(0, 0);
        }
        if (op == 0x00) {                       // TEST UNIT READY
            return;
        } else if (op == 0x03) {                // REQUEST SENSE
            byte[] r = new byte[18];
            r[0] = 0x70;
            r[2] = (byte) senseKey;
            r[7] = 10;
            r[12] = (byte) asc;
            sense(0, 0);
            send(r);
        } else if (op == 0x12) {                // INQUIRY: removable direct-access block device
            byte[] r = new byte[36];
            r[1] = (byte) 0x80;
            r[2] = 0x04;
            r[3] = 0x02;
            r[4] = 31;
            ascii(r, 8, "Generic Card Reader     1.00"); // vendor, product, revision
            send(r);
        } else if (op == 0x25) {                // READ CAPACITY(10): last LBA, block length
            byte[] r = new byte[8];
            putBe32(r, 0, (int) (sectors - 1));
            putBe32(r, 4, SECTOR);
            send(r);
        } else if (op == 0x28 || op == 0x2A) {  // READ(10) / WRITE(10)
            long lba = be32(cb, 2) & 0xFFFFFFFFL;
            int count = ((cb[7] & 0xFF) << 8) | (cb[8] & 0xFF);
            boolean inRange = lba + count <= sectors;
            if (!inRange) {
                fail(0x05, 0x21);               // ILLEGAL REQUEST, LBA out of range
            }
            if (op == 0x28) {
                byte[] r = new byte[inRange ? count * SECTOR : 0];
                if (inRange) {
                    synchronized (CARDS) {
                        try (RandomAccessFile f = new RandomAccessFile(image, "r")) {
                            f.seek(lba * SECTOR);
                            f.readFully(r);
                        }
                    }
                }
                send(r);
            } else if (expected > 0) {
                dataOut = new ByteArrayOutputStream(expected);
                writeLba = inRange && expected == count * SECTOR ? lba : -1;
                statusDue = false;
            }
        } else {
            fail(0x05, 0x20);                   // ILLEGAL REQUEST, invalid command operation code
            send(new byte[0]);
        }
    }

    /** Data-In phase of exactly the length the host asked for: cut, or padded with zeros. */
    private void send(byte[] data) {
        if (expected <= 0) {
            return;
        }
        residue = Math.max(0, expected - data.length);
        dataIn = Arrays.copyOf(data, expected);
        dataInPos = 0;
    }

    private void fail(int key, int code) {
        result = 1;
        sense(key, code);
    }

    private void sense(int key, int code) {
        senseKey = key;
        asc = code;
    }

    private static void ascii(byte[] b, int off, String s) {
        byte[] a = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(a, 0, b, off, a.length);
    }

    private static int le32(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    private static int be32(byte[] b, int off) {
        return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
    }

    private static void putLe32(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >>> (8 * i));
        }
    }

    private static void putBe32(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >>> (24 - 8 * i));
        }
    }
}
