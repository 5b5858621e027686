/*
 * The app's start on its host here, Robolectric: plays the device's part (storage, SD card, media
 * provider, permissions, services), puts a few files in place when absent, starts SplashActivity,
 * follows it to MainActivity and prints what Home shows. Run it with
 * mvn -B -q test -Dtest=Launcher (add -Drobolectric.graphicsMode=NATIVE for a PNG of the screen).
 * Its files live under target/device.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.MainActivity;
import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws IOException {
        File device = new File("target/device").getAbsoluteFile();
        File internal = new File(device, "internal"), sdCard = new File(device, "sdcard");
        Device.boot(internal, sdCard, true);
        placeFiles(internal, sdCard);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Device.nextStartedActivity(splash, 20000);
        if (next == null) {
            throw new IllegalStateException("SplashActivity did not move on");
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView cameraStrip = main.findViewById(R.id.rvCameraPhotos);
        Device.runUntil(() -> cameraStrip.getAdapter() != null, 10000);

        View screen = main.getWindow().getDecorView();
        System.out.println("==== " + main.getClass().getSimpleName() + " (Home) ====");
        print(screen);
        saveScreen(screen, new File(device, "home.png"));
    }

    /**
     * Prints each visible text on the screen, in layout order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            System.out.println((text.getParent() instanceof ViewGroup && ((ViewGroup) text.getParent()).getChildCount() > 1 ? "  " : "") + text.getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static void saveScreen(View screen, File png) throws IOException {
        if (!"NATIVE".equalsIgnoreCase(System.getProperty("robolectric.graphicsMode"))) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
    }

    private static void placeFiles(File internal, File sdCard) throws IOException {
        image(new File(internal, "Pictures/sunset.png"), Color.ORANGE);
        image(new File(internal, "Pictures/forest.png"), Color.GREEN);
        image(new File(internal, "DCIM/Camera/IMG_0001.png"), Color.BLUE);
        text(new File(internal, "Music/song.mp3"), "ID3 stand-in audio");
        text(new File(internal, "Movies/clip.mp4"), "stand-in video");
        text(new File(internal, "Documents/report.pdf"), "%PDF-1.4\n%%EOF\n");
        text(new File(internal, "Download/readme.txt"), "A file in Download.");
        text(new File(internal, "Download/app.apk"), "not a real package");
        File zip = new File(internal, "Documents/archive.zip");
        if (!zip.exists()) {
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("inside.txt"));
                out.write("Unpacked from archive.zip".getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        File large = new File(internal, "Movies/large.bin");
        if (!large.exists()) {
            try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
                file.setLength(11L * 1024 * 1024);
            }
        }
        text(new File(sdCard, "Backup/notes.txt"), "A file on the SD card.");
    }

    private static void image(File file, Color color) throws IOException {
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 64, 64);
        ImageIO.write(image, "png", file);
    }

    private static void text(File file, String content) throws IOException {
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
