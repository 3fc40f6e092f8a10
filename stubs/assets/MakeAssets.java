// Stand-in art: makes the placeholder images and fonts that the first commit names but does not hold.
// Run once from the project root: java stubs/assets/MakeAssets.java
// Each image is one solid shape; a list's items differ by colour. The theme images under
// src/main/assets/standImage are encrypted with Cipher "AES" under the MakSekure stand-in's own key
// (stubs/native/maksekure.c), as SecureAssetLoader expects. The fonts are copies of Debian's DejaVu fonts.
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class MakeAssets {
    static final String KEY = "StandInKey16Byte";
    static final Path RES = Path.of("src/main/res/drawable");
    static final Path STAND = Path.of("src/main/assets/standImage");
    static final Path FONTS = Path.of("src/main/assets/fonts");

    public static void main(String[] args) throws Exception {
        Files.createDirectories(RES);
        Files.createDirectories(STAND);
        Files.createDirectories(FONTS);

        for (int i = 1; i <= 40; i++) {
            Color c = hue(i, 40, 0.85f);
            png(RES.resolve("icon_zipper_" + i + ".png"), shape(48, 48, c, new RoundRectangle2D.Float(16, 2, 16, 44, 6, 6)));
            secure("zipper_" + i + ".png", shape(48, 640, c, new RoundRectangle2D.Float(4, 0, 40, 640, 8, 8)), "png");
        }
        for (int i = 1; i <= 25; i++) {
            Color c = hue(i, 25, 0.75f);
            png(RES.resolve("icon_pendant" + i + ".png"), shape(48, 48, c, new RoundRectangle2D.Float(12, 2, 24, 44, 12, 12)));
            secure("pendant" + i + ".png", shape(72, 120, c, new RoundRectangle2D.Float(6, 0, 60, 120, 30, 30)), "png");
        }
        for (int i = 1; i <= 22; i++) {
            Color c = hue(i, 22, 0.8f);
            png(RES.resolve("icon_frame" + i + ".png"), ring(48, maskShape(i, 48, 6), c, 6));
            secure("mask" + i + ".png", shape(400, 400, Color.WHITE, maskShape(i, 400, 24)), "png");
            secure("frame" + i + ".png", ring(400, maskShape(i, 400, 24), c, 24), "png");
        }
        for (int i = 1; i <= 16; i++) {
            BufferedImage bg = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = bg.createGraphics();
            g.setColor(Color.getHSBColor((i - 1) / 16f, 0.6f, 0.45f));
            g.fillRect(0, 0, 360, 640);
            g.dispose();
            secure("bg" + i + ".jpg", bg, "jpg");
        }
        Path2D.Float opening = new Path2D.Float();
        opening.moveTo(0, 0);
        opening.lineTo(360, 0);
        opening.lineTo(180, 640);
        opening.closePath();
        secure("mask.png", shape(360, 640, Color.WHITE, opening), "png");

        png(RES.resolve("ic_small_preview.png"), shape(48, 48, Color.GRAY, new Ellipse2D.Float(2, 2, 44, 44)));
        png(RES.resolve("slot_photo.png"), word(140, 140, new Color(0x9E9E9E), "Tap to pick"));
        String[][] buttons = {{"btn_start", "Start"}, {"btn_more_apps", "More apps"}, {"btn_hot_apps", "Hot apps"},
                {"btn_share", "Share"}, {"btn_rate_us", "Rate us"}, {"btn_exit", "Exit"}, {"btn_back", "Back"},
                {"btn_pick_photo", "Pick photo"}};
        for (int i = 0; i < buttons.length; i++)
            png(RES.resolve(buttons[i][0] + ".png"), word(100, 40, hue(i + 1, buttons.length, 0.5f), buttons[i][1]));
        String[][] rows = {{"row_disable_lock", "Disable screen lock"}, {"row_recommended", "Recommended apps"},
                {"row_zipper", "Zipper"}, {"row_pendant", "Pendant"}, {"row_theme", "Theme"},
                {"row_date_time", "Date & time"}, {"row_name", "Name"}, {"row_photos", "Photos"},
                {"row_wallpaper", "Wallpaper"}, {"row_color", "Colour"}, {"row_font", "Font"}, {"row_set_name", "Set name"}};
        for (String[] row : rows)
            png(RES.resolve(row[0] + ".png"), word(240, 48, new Color(0x1A237E), row[1]));

        String[] fonts = {"style1.ttf", "style2.ttf", "style4.ttf", "style5.ttf", "style6.ttf", "style7.ttf",
                "style8.ttf", "style9.ttf", "style10.ttf", "style12.ttf", "style13.ttf", "style14.ttf", "style15.ttf",
                "style16.otf", "style17.otf", "style19.otf", "style20.otf", "Typo_Round_Regular_Demo.otf"};
        File[] dejavu = new File("/usr/share/fonts/truetype/dejavu").listFiles((d, n) -> n.endsWith(".ttf"));
        java.util.Arrays.sort(dejavu);
        for (int i = 0; i < fonts.length; i++)
            Files.copy(dejavu[i].toPath(), FONTS.resolve(fonts[i]), StandardCopyOption.REPLACE_EXISTING);
    }

    static Color hue(int i, int n, float brightness) {
        return Color.getHSBColor((i - 1) / (float) n, 0.8f, brightness);
    }

    /** Circle, rounded square or diamond, in turn. */
    static Shape maskShape(int i, int size, int inset) {
        float s = size - 2 * inset;
        switch (i % 3) {
            case 1: return new Ellipse2D.Float(inset, inset, s, s);
            case 2: return new RoundRectangle2D.Float(inset, inset, s, s, s / 4, s / 4);
            default:
                Path2D.Float d = new Path2D.Float();
                d.moveTo(size / 2f, inset);
                d.lineTo(size - inset, size / 2f);
                d.lineTo(size / 2f, size - inset);
                d.lineTo(inset, size / 2f);
                d.closePath();
                return d;
        }
    }

    static Graphics2D paint(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    static BufferedImage shape(int w, int h, Color c, Shape s) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = paint(img);
        g.setColor(c);
        g.fill(s);
        g.dispose();
        return img;
    }

    static BufferedImage ring(int size, Shape s, Color c, int width) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = paint(img);
        g.setColor(c);
        g.setStroke(new BasicStroke(width));
        g.draw(s);
        g.dispose();
        return img;
    }

    static BufferedImage word(int w, int h, Color c, String text) {
        BufferedImage img = shape(w, h, c, new RoundRectangle2D.Float(0, 0, w, h, 12, 12));
        Graphics2D g = paint(img);
        g.setColor(Color.WHITE);
        g.setFont(new Font("DejaVu Sans", Font.BOLD, 15));
        int tw = g.getFontMetrics().stringWidth(text);
        g.drawString(text, (w - tw) / 2, h / 2 + 5);
        g.dispose();
        return img;
    }

    static void png(Path p, BufferedImage img) throws Exception {
        ImageIO.write(img, "png", p.toFile());
    }

    static void secure(String name, BufferedImage img, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"));
        Files.write(STAND.resolve(name), cipher.doFinal(out.toByteArray()));
    }
}
