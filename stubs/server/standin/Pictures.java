// Stand-in for the photo service's API/storage server (not the real one): images it draws and reads.
package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Captcha, posters, thumbnails, placeholders and the fake apk. */
public final class Pictures {

    static final int THUMB_MAX = 320;

    private Pictures() {
    }

    /** 120x44 PNG: the code in large dark letters on a light background, two light lines. */
    public static byte[] captcha(String code) throws IOException {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(img, new Color(0xF2, 0xF4, 0xF8));
        Random r = new Random(code.hashCode());
        g.setStroke(new BasicStroke(1.5f));
        for (int k = 0; k < 2; k++) {
            g.setColor(new Color(170 + r.nextInt(40), 180 + r.nextInt(40), 200 + r.nextInt(40)));
            g.drawLine(0, 8 + r.nextInt(28), 120, 8 + r.nextInt(28));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        g.setColor(new Color(0x1F, 0x2A, 0x44));
        for (int k = 0; k < code.length(); k++) {
            g.drawString(String.valueOf(code.charAt(k)), 10 + k * 27, 34 + r.nextInt(5) - 2);
        }
        g.dispose();
        return encode(img, "png");
    }

    /** 640x360 PNG in a colour of the event with its title (or its id when no font shows it). */
    public static byte[] poster(long id, String title) throws IOException {
        BufferedImage img = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(img, colourOf(id));
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, 56);
        String text = title == null ? "" : title.length() > 6 ? title.substring(0, 6) : title;
        g.setColor(Color.WHITE);
        if (text.isEmpty() || font.canDisplayUpTo(text) != -1) {
            centre(g, font, "No." + id, 640, 200);
        } else {
            centre(g, font, text, 640, 180);
            centre(g, new Font(Font.SANS_SERIF, Font.PLAIN, 22), "#" + id, 640, 250);
        }
        g.dispose();
        return encode(img, "png");
    }

    /** JPEG at most THUMB_MAX on its long side, or null when the file is not a decodable image. */
    public static byte[] thumbnail(File file) throws IOException {
        BufferedImage src = file != null && file.isFile() ? ImageIO.read(file) : null;
        if (src == null) {
            return null;
        }
        double f = Math.min(1.0, (double) THUMB_MAX / Math.max(src.getWidth(), src.getHeight()));
        int w = Math.max(1, (int) Math.round(src.getWidth() * f));
        int h = Math.max(1, (int) Math.round(src.getHeight() * f));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(img, Color.WHITE);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return encode(img, "jpg");
    }

    /** Solid JPEG in the item's proportions; videos get a play mark. */
    public static byte[] placeholder(long id, long width, long height, boolean video) throws IOException {
        if (width <= 0 || height <= 0) {
            width = 1280;
            height = 1920;
        }
        double f = (double) THUMB_MAX / Math.max(width, height);
        int w = Math.max(1, (int) (width * f));
        int h = Math.max(1, (int) (height * f));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(img, colourOf(id * 7 + 3));
        g.setColor(new Color(255, 255, 255, 210));
        if (video) {
            int cx = w / 2;
            int cy = h / 2;
            g.fillPolygon(new Polygon(new int[] {cx - 20, cx - 20, cx + 26}, new int[] {cy - 26, cy + 26, cy}, 3));
        } else {
            centre(g, new Font(Font.SANS_SERIF, Font.BOLD, 28), width + "x" + height, w, h / 2 + 10);
        }
        g.dispose();
        return encode(img, "jpg");
    }

    /** {width, height} and format name of a decodable image, or null. */
    public static Object[] imageInfo(File file) {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            if (in == null) {
                return null;
            }
            Iterator<ImageReader> it = ImageIO.getImageReaders(in);
            if (!it.hasNext()) {
                return null;
            }
            ImageReader r = it.next();
            try {
                r.setInput(in);
                String fmt = r.getFormatName().toLowerCase();
                return new Object[] {r.getWidth(0), r.getHeight(0), fmt.equals("jpeg") ? "jpg" : fmt};
            } finally {
                r.dispose();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** A small zip standing in for the new version's apk. */
    public static byte[] apk(String versionName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
            manifest.setTime(0);
            zip.putNextEntry(manifest);
            zip.write(("<!-- stand-in apk, version " + versionName + ", not installable -->\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- helpers ----

    private static Graphics2D start(BufferedImage img, Color background) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        return g;
    }

    private static void centre(Graphics2D g, Font font, String text, int width, int baseline) {
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        int x = (width - fm.stringWidth(text)) / 2;
        g.drawString(text, Math.max(4, x), baseline);
    }

    private static Color colourOf(long seed) {
        float hue = (float) ((seed * 0.61803398875) % 1.0);
        return Color.getHSBColor(hue, 0.55f, 0.62f);
    }

    private static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
