// Stand-in for cn.rainx.ptp (PTP camera library, not served by any registry): its checked exception.
package cn.rainx.ptp.usbcamera;

public class PTPException extends Exception {

    public PTPException(String message) {
        super(message);
    }
}
