// Part of the project's stub server (a stand-in for the backend, for runs and tests).
// Images served under /img/: placeholders drawn with javax.imageio (PNG, or GIF for names
// ending in .gif) and uploaded files kept in memory.
package server;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Images {
    /** The placeholder for list thumbnails of items without a picture. */
    static final String NONE = "noimage.png";

    record Img(String type, byte[] data) {}

    private final Map<String, Img> store = new ConcurrentHashMap<>();
    private final Set<String> uploads = ConcurrentHashMap.newKeySet();
    private final AtomicInteger seq = new AtomicInteger();

    Images() {
        System.setProperty("java.awt.headless", "true");
        placeholder(NONE);
    }

    /** Draws the named placeholder once (if new) and returns its path, e.g. "img/shop1.png". */
    String placeholder(String name) {
        store.computeIfAbsent(name, Images::draw);
        return "img/" + name;
    }

    /** Keeps an uploaded file and returns its path "img/upN" (also served at "img/upN.jpg"). */
    String upload(byte[] data) {
        String name = "up" + seq.incrementAndGet();
        store.put(name, new Img(type(data), data));
        uploads.add(name);
        return "img/" + name;
    }

    void remove(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (uploads.remove(name)) store.remove(name);
    }

    void clearUploads() {
        uploads.forEach(store::remove);
        uploads.clear();
    }

    Img get(String name) {
        Img img = store.get(name);
        if (img == null && name.endsWith(".jpg")) img = store.get(name.substring(0, name.length() - 4));
        return img;
    }

    private static String type(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 4 && d[0] == (byte) 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        return "application/octet-stream";
    }

    /** A solid background with a circle and a bar, coloured from the name. */
    private static Img draw(String name) {
        boolean gif = name.endsWith(".gif");
        int w = 480, h = 270;
        float hue = (name.hashCode() & 0xffff) / 65536f;
        BufferedImage img = new BufferedImage(w, h, gif ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(hue, 0.25f, 0.97f));
        g.fillOval(w / 2 - 70, h / 2 - 90, 140, 140);
        g.setColor(Color.getHSBColor(hue, 0.6f, 0.5f));
        g.fillRect(60, h - 60, w - 120, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, gif ? "gif" : "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Img(gif ? "image/gif" : "image/png", out.toByteArray());
    }
}
