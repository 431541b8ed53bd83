/*
 * Replacement airline service (stand-in, stubs/): writes a small solid-colour PNG, the plain
 * placeholder of every picture the replies name.
 */
package server.airline;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {

    private Png() {
    }

    static byte[] solid(String rrggbb, int width, int height) {
        int rgb = Integer.parseInt(rrggbb, 16);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < height; y++) {
                z.write(0);
                for (int x = 0; x < width; x++) {
                    z.write(rgb >> 16 & 0xff);
                    z.write(rgb >> 8 & 0xff);
                    z.write(rgb & 0xff);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] { 8, 2, 0, 0, 0 });
            chunk(d, "IHDR", header.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
