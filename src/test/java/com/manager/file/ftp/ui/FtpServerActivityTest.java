/*
 * Checks the transfer-to-PC screen end to end. It writes report.txt to external storage, gets a
 * free port from the system and starts the activity with loopback address and port extras. It
 * waits until the address text appears, then speaks FTP over raw sockets: greeting, anonymous
 * login, PASV, a data connection to the port from the reply, NLST, and the closing 226 reply.
 * Finally it clicks the toggle and expects the status text to change and the port to stop serving.
 */
package com.manager.file.ftp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.manager.file.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

/** The "transfer to PC" screen serves external storage; an FTP client on loopback lists a seeded file. */
@RunWith(RobolectricTestRunner.class)
public class FtpServerActivityTest {

    /**
     * Reads one FTP reply and returns its final line, or null if the stream ends. A line with '-'
     * after the code starts a multi-line reply, and lines are skipped until one begins with the
     * same code followed by a space. For example, "220-Welcome", "hi", "220 Ready" returns "220
     * Ready".
     */
    private static String reply(BufferedReader in) throws Exception {
        String line = in.readLine();
        // multi-line replies ("227-..." up to "227 ...")
        while (line != null && line.length() > 3 && line.charAt(3) == '-') {
            String code = line.substring(0, 3);
            do {
                line = in.readLine();
            } while (line != null && !(line.startsWith(code) && line.charAt(3) == ' '));
        }
        return line;
    }

    /**
     * The timeout fails the test instead of hanging if a blocking read or wait never finishes.
     */
    @Test(timeout = 60000)
    public void listsSeededFileOnLoopbackThenStops() throws Exception {
        File seeded = new File(Environment.getExternalStorageDirectory(), "report.txt");
        try (FileOutputStream out = new FileOutputStream(seeded)) {
            out.write("hello".getBytes());
        }
        int port;
        // Port 0 lets the system pick a free port. The probe socket is closed before the server
        // binds to that port.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // As AiMainActivity's linear_transfer_pc tile does, plus the loopback address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FtpServerActivity.class)
                .putExtra(FtpServerActivity.EXTRA_LISTEN_ADDRESS, "127.0.0.1")
                .putExtra(FtpServerActivity.EXTRA_LISTEN_PORT, port);
        ActivityController<FtpServerActivity> controller = Robolectric.buildActivity(FtpServerActivity.class, intent).setup();
        FtpServerActivity activity = controller.get();
        TextView address = activity.findViewById(R.id.fm_ftp_address);
        // The loop runs at most 200 rounds. The real sleep lets work on other threads progress,
        // and idleFor runs main-looper messages posted meanwhile; the loop ends once the address
        // text is non-empty.
        for (int i = 0; i < 200 && address.getText().length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("ftp://127.0.0.1:" + port, address.getText().toString());
        assertEquals(activity.getString(R.string.fm_ftp_running),
                ((TextView) activity.findViewById(R.id.fm_ftp_status)).getText().toString());

        String listing;
        try (Socket control = new Socket("127.0.0.1", port)) {
            // With a 10-second read timeout, a missing reply fails with an exception instead of
            // blocking.
            control.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(control.getOutputStream(), true);
            // The expected codes are 220 for the greeting, 331 when a password is needed, and 230
            // once logged in.
            assertTrue(reply(in).startsWith("220"));
            // Commands end in an explicit CRLF and are flushed by hand, because the writer's
            // auto-flush only applies to println, printf and format.
            out.print("USER anonymous\r\n"); out.flush();
            assertTrue(reply(in).startsWith("331"));
            out.print("PASS pc@example.org\r\n"); out.flush();
            assertTrue(reply(in).startsWith("230"));
            out.print("PASV\r\n"); out.flush();
            String pasv = reply(in);
            assertTrue(pasv, pasv.startsWith("227"));
            // The reply "227 ... (127,0,0,1,195,80)" splits into six numbers, and the last two
            // give the data port.
            String[] nums = pasv.substring(pasv.indexOf('(') + 1, pasv.indexOf(')')).split(",");
            // For that example, the data port is 195*256+80 = 50000.
            int dataPort = Integer.parseInt(nums[4].trim()) * 256 + Integer.parseInt(nums[5].trim());
            // The data connection opens before NLST is sent, so the server has a connection to
            // write the listing to.
            try (Socket data = new Socket("127.0.0.1", dataPort)) {
                data.setSoTimeout(10000);
                out.print("NLST\r\n"); out.flush();
                // A 150 reply means the listing transfer is starting on the data connection.
                assertTrue(reply(in).startsWith("150"));
                StringBuilder sb = new StringBuilder();
                BufferedReader dataIn = new BufferedReader(new InputStreamReader(data.getInputStream(), "UTF-8"));
                // Reading stops when the server closes the data connection, which marks the end of
                // the listing.
                for (String l; (l = dataIn.readLine()) != null; ) sb.append(l).append('\n');
                listing = sb.toString();
            }
            // The 226 reply comes on the control connection after the data transfer has finished.
            assertTrue(reply(in).startsWith("226"));
            out.print("QUIT\r\n"); out.flush();
        }
        assertTrue(listing, listing.contains("report.txt"));

        // The toggle stops the server; the port no longer answers.
        activity.findViewById(R.id.fm_ftp_toggle).performClick();
        // The status is checked right after the click with no looper idling, so the toggle must
        // set this text during the click.
        assertEquals(activity.getString(R.string.fm_ftp_stopped),
                ((TextView) activity.findViewById(R.id.fm_ftp_status)).getText().toString());
        boolean refused = false;
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.setSoTimeout(2000);
            // A read returning -1 means the connection was accepted and then closed. A refused
            // connect, or a read that times out after 2 seconds, throws an IOException. Both cases
            // count as stopped.
            refused = s.getInputStream().read() < 0;
        } catch (java.io.IOException e) {
            refused = true;
        }
        assertTrue(refused);
        // Tears down the activity lifecycle. It is reached only if every assertion above passed.
        controller.pause().stop().destroy();
    }
}
