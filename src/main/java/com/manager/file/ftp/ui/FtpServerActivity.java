/*
 * Ties the FTP server's life to this screen: onCreate wires the back and toggle buttons and starts
 * the server at once, the toggle stops or restarts it, and onDestroy stops it. The server field
 * holds the running instance or null and is written only on the UI thread. startServer builds and
 * starts the server on a TaskRunner thread and passes the result back through runOnUiThread.
 * showState keeps the status text, the address text and the button label in step with that field.
 */
package com.manager.file.ftp.ui;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.manager.file.R;
import com.manager.file.util.TaskRunner;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * "Transfer to PC": serves external storage over FTP (Apache FtpServer) with anonymous login
 * while this screen is open, and shows the address to enter on the computer. The server listens
 * only on one address: the intent extra "listen_address", else the system property
 * "ftp.listen.address", else the device's own IPv4 address on the local network. The port comes
 * the same way from "listen_port" / "ftp.port", 2121 by default.
 */
public class FtpServerActivity extends AppCompatActivity {
    private static final String TAG = FtpServerActivity.class.getSimpleName();
    public static final String EXTRA_LISTEN_ADDRESS = "listen_address";
    public static final String EXTRA_LISTEN_PORT = "listen_port";
    public static final String PROPERTY_LISTEN_ADDRESS = "ftp.listen.address";
    public static final String PROPERTY_LISTEN_PORT = "ftp.port";
    private static final int DEFAULT_PORT = 2121;

    /**
     * Non-null only while a started server belongs to this screen; the toggle reads it to choose
     * between stop and start.
     */
    private FtpServer server;
    private TextView statusView;
    private TextView addressView;
    private Button toggleButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_activity_ftp_server);
        statusView = findViewById(R.id.fm_ftp_status);
        addressView = findViewById(R.id.fm_ftp_address);
        toggleButton = findViewById(R.id.fm_ftp_toggle);
        findViewById(R.id.fm_ftp_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a start this is still null, but startServer has disabled the button by
                // then, so a second start can't be queued from here.
                if (server != null) {
                    stopServer();
                } else {
                    startServer();
                }
            }
        });
        // Serving begins as soon as the screen opens, with no tap needed.
        startServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running server. A start still in flight when the screen closes is stopped
        // instead by the isFinishing/isDestroyed check in its UI callback.
        stopServer();
    }

    private String getListenAddress() {
        String address = getIntent().getStringExtra(EXTRA_LISTEN_ADDRESS);
        // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so both fall
        // through to the system property and then to the interface scan.
        if (TextUtils.isEmpty(address)) {
            address = System.getProperty(PROPERTY_LISTEN_ADDRESS);
        }
        if (TextUtils.isEmpty(address)) {
            address = getLocalAddress();
        }
        return address;
    }

    private int getListenPort() {
        int port = getIntent().getIntExtra(EXTRA_LISTEN_PORT, -1);
        // -1 marks a missing extra. Any value of 0 or below falls back to the ftp.port property,
        // and Integer.getInteger gives 2121 when that property is missing or not a number:
        // listen_port 0 with no property gives 2121.
        if (port <= 0) {
            port = Integer.getInteger(PROPERTY_LISTEN_PORT, DEFAULT_PORT);
        }
        return port;
    }

    /**
     * The first site-local IPv4 address of an interface that is up (the Wi-Fi address on a phone),
     * or null when there is none.
     */
    private static String getLocalAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Site-local means 10.x, 172.16 to 172.31.x or 192.168.x; IPv6 and public
                    // addresses are passed over.
                    if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure while listing interfaces ends the search with null, and startServer shows
            // that as no network.
            Log.w(TAG, "getLocalAddress", e);
        }
        return null;
    }

    /**
     * An FTP server on address:port whose anonymous user may read and write under homeDirectory.
     */
    static FtpServer createServer(String address, int port, String homeDirectory) throws FtpException {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress(address);
        listenerFactory.setPort(port);
        // createListener builds the listener from the factory's current settings, so the address
        // and port setters must come before it.
        serverFactory.addListener("default", listenerFactory.createListener());

        ConnectionConfigFactory connectionConfig = new ConnectionConfigFactory();
        connectionConfig.setAnonymousLoginEnabled(true);
        serverFactory.setConnectionConfig(connectionConfig.createConnectionConfig());

        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        // Anonymous logins use the user named "anonymous", so the home directory and rights below
        // apply only under that exact name.
        user.setName("anonymous");
        user.setHomeDirectory(homeDirectory);
        List<Authority> authorities = new ArrayList<>();
        // WritePermission built with no path covers the whole tree from the home directory down.
        authorities.add(new WritePermission());
        user.setAuthorities(authorities);
        userManager.save(user);
        serverFactory.setUserManager(userManager);
        return serverFactory.createServer();
    }

    /**
     * Starts the server off the main thread and shows the address once it listens.
     */
    private void startServer() {
        final String address = getListenAddress();
        final int port = getListenPort();
        // With no address there is nothing to bind to, so the screen shows no network and server
        // stays null.
        if (TextUtils.isEmpty(address)) {
            showState(false, getString(R.string.fm_ftp_no_network), "");
            return;
        }
        // Stays disabled until the background start reports back, so the toggle can't start a
        // second server in the meantime.
        toggleButton.setEnabled(false);
        final String home = Environment.getExternalStorageDirectory().getAbsolutePath();
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                FtpServer started = null;
                String error = null;
                try {
                    started = createServer(address, port, home);
                    // start binds the port, so a port already in use or an address the device does
                    // not own throws here, and its message becomes the failure text.
                    started.start();
                } catch (Exception e) {
                    Log.w(TAG, "startServer", e);
                    // A server that was created but failed to start is dropped, so server never
                    // holds one that is not running.
                    started = null;
                    error = e.getMessage();
                }
                // Copied into final locals so the UI-thread Runnable can capture them.
                final FtpServer result = started;
                final String message = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toggleButton.setEnabled(true);
                        // If the screen closed while the start was running, onDestroy found server
                        // null, so the new server is stopped here instead of being kept.
                        if (isFinishing() || isDestroyed()) {
                            if (result != null) {
                                result.stop();
                            }
                            return;
                        }
                        // The only place server is set to a running instance, on the UI thread
                        // after start has returned.
                        server = result;
                        if (result != null) {
                            showState(true, getString(R.string.fm_ftp_running), "ftp://" + address + ":" + port);
                        } else {
                            showState(false, getString(R.string.fm_ftp_failed, message), "");
                        }
                    }
                });
            }
        });
    }

    private void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        // isDestroyed is already true while onDestroy runs, so the call from there sets no text on
        // the destroyed screen.
        if (!isDestroyed()) {
            showState(false, getString(R.string.fm_ftp_stopped), "");
        }
    }

    private void showState(boolean running, String status, String address) {
        statusView.setText(status);
        addressView.setText(address);
        // The label names the next action: stop while running, start otherwise.
        toggleButton.setText(running ? R.string.fm_ftp_stop : R.string.fm_ftp_start);
    }
}
