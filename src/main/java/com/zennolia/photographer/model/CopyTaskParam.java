/*
 * Pairs a USB-side source file with a local destination file for one copy task.
 */
package com.zennolia.photographer.model;

import com.github.mjdev.libaums.fs.UsbFile;

import java.io.File;

public class CopyTaskParam {
    public UsbFile from;
    public File to;
}
