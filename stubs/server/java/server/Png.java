/*
 * Replacement servers (stand-ins, stubs/): writes a small solid-colour PNG with java.util.zip, the
 * plain placeholder of every picture the replies name (the airline service's and the map SDK's).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Png {

    private Png() {
    }

    /** 160x120 in one colour taken from the picture's name, so different pictures look different. */
    public static byte[] solid(String name) {
        return solid(name.hashCode() & 0xffffff, 160, 120);
    }

    public static byte[] solid(String rrggbb, int width, int height) {
        return solid(Integer.parseInt(rrggbb, 16), width, height);
    }

    private static byte[] solid(int rgb, int width, int height) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
            z.close();

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
