/*
 * Computes the CRC-32 checksum of a file by streaming its bytes through an 8 KB buffer; main
 * prints the checksum of one fixed path.
 */
package com.zennolia.photographer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;

public class Crc32Util {
	public static void main(String[] args) {
		long checksum = getCRC32(new File("/Users/example/Desktop/150668887895416576_hq.jpg"));
		System.out.print(checksum);
	}


	/**
	 * A missing or unreadable file prints a stack trace and returns 0, which is the same value a
	 * real zero checksum would give.
	 */
	public static long getCRC32(File file) {
		CRC32 crc = new CRC32();
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int len = 0;
			while ((len = in.read(buf))!=-1) {
				crc.update(buf, 0, len);
			}
			return crc.getValue();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in!=null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
}
