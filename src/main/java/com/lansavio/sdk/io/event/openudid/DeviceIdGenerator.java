package com.lansavio.sdk.io.event.openudid;

import android.content.Context;
import android.media.MediaDrm;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.teltator.explorer.clean.files.manager.StringDecoder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

class DeviceIdGenerator {

    private static final String RESERVED_KEY_FIRST = StringDecoder.decode("");
    private static final String RESERVED_KEY_SECOND = StringDecoder.decode("");
    private static final String RESERVED_KEY_THIRD = StringDecoder.decode("");
    private static final String RESERVED_KEY_FOURTH = StringDecoder.decode("");
    private static final String RESERVED_KEY_FIFTH =
            StringDecoder.decode("");
    private static MediaDrm mediaDrm = null;

    private static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.areAllPermissionsGranted(context, permission)) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    private static String getSecureSettingId(Context context) {
        String androidId =
                Settings.Secure.getString(context.getContentResolver(),
                        StringDecoder.decode(""));
        if (StringDecoder.decode("").equals(androidId)) {
            androidId = null;
        }
        return androidId;
    }

    // 반사 ID
    private static String getReflectedId(Context context) {
        ReflectionIdProvider.initReflection();
        return ReflectionIdProvider.lookupReflectedId(context);
    }

    // 파일 ID
    private static String getIdFromFiles() {
        String filePath;
        for (byte i = 0; i < 3; i = (byte) (i + 1)) {
            switch (i) {
                case 0:
                    filePath = StringDecoder.decode("");
                    break;
                case 1:
                    filePath = StringDecoder.decode("");
                    break;
                default:
                    filePath = StringDecoder.decode("");
                    break;
            }
            try {
                String id = readFirstLine(filePath);
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            } catch (Throwable e) {
            }

        }

        return null;
    }

    // 네트워크 인터페이스 mac 주소
    private static String getNetworkInterfaceMac() {
        String mac = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface iF = interfaces.nextElement();
                if ((StringDecoder.decode("").equals(iF.getName()))

                        || (StringDecoder.decode("").equals(iF.getName()))) {

                    byte[] address = iF.getHardwareAddress();
                    if ((address == null) || (address.length == 0)) {
                        return mac;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : address) {
                        buf.append(
                                String.format(StringDecoder.decode(""), new Object[]{
                                        Byte.valueOf(b)
                                }));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    mac = buf.toString().toLowerCase(
                            Locale.getDefault());
                    break;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return mac;
    }

    // wifi mac
    private static String getWifiMacAddress(Context context) {
        String result = null;
        try {
            WifiManager wifiMan =
                    (WifiManager) context.getSystemService(StringDecoder.decode(""));
            if (hasPermission(context, StringDecoder.decode(""))) {
                result = wifiMan.getConnectionInfo().getMacAddress();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // 시리얼 번호
    private static String getSerialNumber() {
        int currentVersion = Build.VERSION.SDK_INT;
        String serial = null;
        if ((currentVersion >= Build.VERSION_CODES.GINGERBREAD) && (currentVersion < Build.VERSION_CODES.O)) {
            serial = Build.SERIAL;
        } else if (currentVersion >= Build.VERSION_CODES.O){
            try {
                Class<?> c = Class.forName(StringDecoder.decode(""));


                Method get = c.getMethod(StringDecoder.decode(""));


                serial =  (String) get.invoke(c);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        if (StringDecoder.decode("").equalsIgnoreCase(serial)) {
            serial = null;
        }
        return serial;
    }

    static String getDeviceId(Context context) {
        String id = null;
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion < Build.VERSION_CODES.M) {
            Logger2.getInstance().info(StringDecoder.decode(""));
            id = getReflectedId(context);
            Logger2.getInstance().info(StringDecoder.decode("") + id);
            if (TextUtils.isEmpty(id)) {
                id = getWifiMacAddress(context);
                Logger2.getInstance().info(StringDecoder.decode("") + id);

                if (TextUtils.isEmpty(id)) {
                    id = getSecureSettingId(context);
                    Logger2.getInstance().info(StringDecoder.decode("")+ id);

                    if (TextUtils.isEmpty(id)) {
                        id = getSerialNumber();
                        Logger2.getInstance().info(StringDecoder.decode("")+ id);
                    }
                }
            }
        } else if (currentVersion == Build.VERSION_CODES.M) {
            Logger2.getInstance().info(StringDecoder.decode(""));
            id = getReflectedId(context);
            Logger2.getInstance().info(StringDecoder.decode("") + id);

            if (TextUtils.isEmpty(id)) {
                id = getNetworkInterfaceMac();
                Logger2.getInstance().info(StringDecoder.decode("") + id);

                if (TextUtils.isEmpty(id)) {
                    if (hasPermission(context, StringDecoder.decode(""))) {
                        id = getIdFromFiles();
                        Logger2.getInstance().info(StringDecoder.decode("") + id);
                    } else {
                        id = getWifiMacAddress(context);
                        Logger2.getInstance().info(StringDecoder.decode("") + id);
                    }
                }
                if (TextUtils.isEmpty(id)) {
                    id = getSecureSettingId(context);
                    Logger2.getInstance().info(StringDecoder.decode("")+ id);

                    if (TextUtils.isEmpty(id)) {
                        id = getSerialNumber();
                        Logger2.getInstance().info(StringDecoder.decode("")+ id);

                    }
                }
            }
        } else if ((currentVersion >= Build.VERSION_CODES.N) &&
                (currentVersion <= Build.VERSION_CODES.P)) {
            Logger2.getInstance().info(StringDecoder.decode(""));

            id = getReflectedId(context);
            Logger2.getInstance().info(StringDecoder.decode("") + id);
            if (TextUtils.isEmpty(id)) {
                id = getSerialNumber();
                Logger2.getInstance().info(StringDecoder.decode("")+ id);

                if (TextUtils.isEmpty(id)) {
                    id = getSecureSettingId(context);
                    Logger2.getInstance().info(StringDecoder.decode("")+ id);

                    if (TextUtils.isEmpty(id)) {
                        id = getNetworkInterfaceMac();
                        Logger2.getInstance().info(StringDecoder.decode("") + id);

                        if (TextUtils.isEmpty(id)) {
                            id = getWifiMacAddress(context);
                            Logger2.getInstance().info(StringDecoder.decode("") + id);

                        }
                    }
                }
            }
        } else {
            Logger2.getInstance().info(StringDecoder.decode(""));
            id = getSecureSettingId(context);
            Logger2.getInstance().info(StringDecoder.decode("")+ id);

        }
        Logger2.getInstance().debug(StringDecoder.decode("") + id);
        return id;
    }

    private static String readFirstLine(String filePath) {
        try {
            FileReader fileReader = new FileReader(filePath);
            BufferedReader reader = null;
            String line;
            try {
                reader = new BufferedReader(fileReader, 1024);
                line = reader.readLine();
            } catch (Throwable ex) {
                try {
                    fileReader.close();
                } catch (IOException localIOException2) {
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException localIOException1) {
                    }
                }
                throw ex;
            }
            try {
                fileReader.close();
            } catch (IOException localIOException2) {
            }
            try {
                reader.close();
            } catch (IOException localIOException1) {
            }
            return line;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
