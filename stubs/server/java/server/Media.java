/*
 * Part of the stand-in of the app's web server (stubs/server, see README): the files it makes from
 * its store: a lesson's xat, .les and .isb audio, a reading text's xml and audio, and PNG images.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Lesson audio is 16 kHz mono 16-bit PCM WAV (the .isb of the native stand-in holds WAV data):
 * each word of each sentence is one voiced tone burst, with silences between words and sentences,
 * at exactly the times the xat gives.
 */
class Media {

    static final int RATE = 16000;

    /** Where each sentence and word of a text sits in its audio, in milliseconds. */
    static class Timing {
        List<int[]> sentences = new ArrayList<>();
        List<List<int[]>> words = new ArrayList<>();
        List<List<String>> text = new ArrayList<>();
        int length;
    }

    /** The words of an English sentence, without punctuation. */
    static List<String> words(String sentence) {
        List<String> words = new ArrayList<>();
        for (String w : sentence.split("\\s+")) {
            w = w.replaceAll("^[^\\p{L}\\p{N}]+|[^\\p{L}\\p{N}]+$", "");
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        return words;
    }

    static Timing timing(Store.Text t) {
        Timing tm = new Timing();
        int at = 500;
        for (String sentence : t.en) {
            List<String> words = words(sentence);
            List<int[]> spans = new ArrayList<>();
            int start = at - 150;
            for (String w : words) {
                int length = Math.min(650, 160 + 55 * w.length());
                spans.add(new int[] {at, at + length});
                at += length + 70;
            }
            int end = at - 70 + 150;
            tm.sentences.add(new int[] {start, end});
            tm.words.add(spans);
            tm.text.add(words);
            at = end + 700;
        }
        tm.length = at;
        return tm;
    }

    /** The text's audio: one tone burst a word, its pitch by the teacher's gender and the word. */
    static byte[] wav(Store.Text t) {
        Timing tm = timing(t);
        short[] pcm = new short[tm.length * RATE / 1000];
        double base = "male".equals(t.gender) ? 120 : 220;
        for (int s = 0; s < tm.words.size(); s++) {
            for (int i = 0; i < tm.words.get(s).size(); i++) {
                int[] span = tm.words.get(s).get(i);
                int h = (t.id + tm.text.get(s).get(i) + i).hashCode();
                double f0 = base * (0.85 + 0.3 * ((h & 0xff) / 255.0));
                double amp = 6000 + 4000 * (((h >> 8) & 0xff) / 255.0);
                burst(pcm, span[0] * RATE / 1000, span[1] * RATE / 1000, f0, amp);
            }
        }
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length * 2);
        b.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
        b.putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length * 2);
        for (short v : pcm) {
            b.putShort(v);
        }
        return b.array();
    }

    /** A falling voiced tone (four harmonics) from sample a to b, faded in and out. */
    private static void burst(short[] pcm, int a, int b, double f0, double amp) {
        double phase = 0;
        int fade = RATE / 50;
        for (int n = a; n < b && n < pcm.length; n++) {
            double x = (double) (n - a) / (b - a);
            phase += 2 * Math.PI * f0 * (1.08 - 0.16 * x) / RATE;
            double env = Math.min(1, Math.min((n - a) / (double) fade, (b - n) / (double) (2 * fade)));
            double v = Math.sin(phase) + 0.5 * Math.sin(2 * phase) + 0.3 * Math.sin(3 * phase) + 0.2 * Math.sin(4 * phase);
            pcm[n] = (short) (amp * env * v / 2);
        }
    }

    /** "mm:ss.SSS", the form the app reads sentence times in. */
    static String clock(int ms) {
        return String.format(Locale.ROOT, "%02d:%02d.%03d", ms / 60000, ms / 1000 % 60, ms % 1000);
    }

    static String seconds(int ms) {
        return String.format(Locale.ROOT, "%d.%03d", ms / 1000, ms % 1000);
    }

    /** The phonetic key of a sentence (its <ps> and the .les line's key): its words in lower case. */
    static String ps(List<String> words) {
        return String.join(" ", words).toLowerCase();
    }

    /** The lesson xat that FileDataUtil.getLessonContentData reads; word times are from the sentence start. */
    static byte[] xat(Store.Text t) {
        Timing tm = timing(t);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<lesson id=\"")
                .append(t.id).append("\">\n<teachers><teacher id=\"1\"><gender>").append(t.gender)
                .append("</gender></teacher></teachers>\n<textstream>\n");
        for (int s = 0; s < t.en.size(); s++) {
            int[] span = tm.sentences.get(s);
            x.append("<s t=\"1\" st=\"").append(clock(span[0])).append("\" et=\"").append(clock(span[1]))
                    .append("\"><ot>").append(esc(t.en.get(s))).append("</ot><tt>").append(esc(t.zh.get(s)))
                    .append("</tt><ps>").append(esc(ps(tm.text.get(s)))).append("</ps>");
            for (int i = 0; i < tm.text.get(s).size(); i++) {
                int[] w = tm.words.get(s).get(i);
                x.append("<w st=\"").append(seconds(w[0] - span[0])).append("\" et=\"").append(seconds(w[1] - span[0]))
                        .append("\"><text>").append(esc(tm.text.get(s).get(i))).append("</text></w>");
            }
            x.append("</s>\n");
        }
        return x.append("</textstream>\n</lesson>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The lesson file of the speech engine stand-in (stubs/native): one "<ps>|<words>" line a sentence. */
    static byte[] les(Store.Text t) {
        StringBuilder x = new StringBuilder("# lesson ").append(t.id).append(' ').append(t.title).append('\n');
        for (String sentence : t.en) {
            List<String> words = words(sentence);
            x.append(ps(words)).append('|').append(String.join(" ", words)).append('\n');
        }
        return x.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The reading xml that XmlParseUtil.parseReadXML reads. */
    static byte[] readXml(Store.Text t) {
        Timing tm = timing(t);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><body>\n<metas><title>")
                .append(esc(t.title)).append("</title><description>").append(esc(t.description))
                .append("</description></metas>\n<textstream>\n");
        for (int p = 0; p < t.paragraphStart.size(); p++) {
            String img = t.paragraphImg.get(p);
            x.append("<p").append("-".equals(img) ? "" : " img=\"" + esc(img) + "\"").append(">\n");
            int end = p + 1 < t.paragraphStart.size() ? t.paragraphStart.get(p + 1) : t.en.size();
            for (int s = t.paragraphStart.get(p); s < end; s++) {
                int[] span = tm.sentences.get(s);
                x.append("<s t=\"1\" st=\"").append(clock(span[0])).append("\" et=\"").append(clock(span[1]))
                        .append("\"><ot>").append(esc(t.en.get(s))).append("</ot><tt>").append(esc(t.zh.get(s)))
                        .append("</tt></s>\n");
            }
            x.append("</p>\n");
        }
        x.append("</textstream>\n<teachers><teacher id=\"1\"><gender>").append(t.gender)
                .append("</gender></teacher></teachers>\n</body></root>\n");
        return x.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A solid 64x64 PNG whose colour comes from the name. */
    static byte[] png(String name) {
        int size = 64;
        int rgb = name.hashCode() & 0xffffff | 0x404040;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int i = y * (1 + size * 3) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).array();
        CRC32 crc = new CRC32();
        crc.update(head, 4, 4);
        crc.update(data);
        out.write(head, 0, 8);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
