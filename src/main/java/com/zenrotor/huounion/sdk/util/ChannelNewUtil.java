/*
 * Resolves the app's channel string. It first asks VasdollyChannelReader and returns any non-empty
 * answer without opening the APK. Otherwise it opens the installed APK as a zip file and scans the
 * entries for the first one whose name starts with AGENT_FILE. It returns that entry's full
 * content as UTF-8 text, or an empty string if no entry matches or the APK cannot be opened.
 */
package com.zenrotor.huounion.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenrotor.huounion.sdk.channel.VasdollyChannelReader;
import com.zenrotor.huounion.sdk.domain.NotProguard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@NotProguard
public class ChannelNewUtil {
    //平台和App游戏信息
    public final static String AGENT_FILE = "META-INF/huounion_channel.txt";

    /**
     * 读取渠道文件内容
     *
     * @param in 渠道文件输入流
     * @param arrayOutputStream 读取用的缓冲输出流
     * @return 渠道文件内容，为空时返回""
     */
    private static String getAgentgame(InputStream in, ByteArrayOutputStream
            arrayOutputStream) throws Exception {
        // Reads in 1024-byte chunks until read returns -1, writing only the bytes actually read,
        // so the stream is copied exactly whatever its size.
        byte[] bytes = new byte[1024];
        while (true) {
            int read = in.read(bytes);
            if (-1 == read) break;
            arrayOutputStream.write(bytes, 0, read);
            arrayOutputStream.flush();
        }
        String channelJsonStr = arrayOutputStream.toString("utf-8");
        // An empty file yields "" rather than null.
        if (TextUtils.isEmpty(channelJsonStr)) return "";
        return channelJsonStr;
    }

    public static String getChannel(Context context) {

        //采用腾讯的Vasdolly渠道工具后需要先获取此方法
        String vasdollyCh = VasdollyChannelReader.getChannel(context);
        LogUtils.d("use tencent Vasdolly Chanel:", vasdollyCh);
        if (TextUtils.isEmpty(vasdollyCh)) {
            // sourceDir is the path of the installed base APK, which is read here as an ordinary
            // zip archive.
            String sourceDir = context.getApplicationInfo().sourceDir;
            ZipFile zipFile = null;
            try {
                // If the APK cannot be opened, "" is returned at once; nothing has been opened
                // yet, so there is nothing to close.
                zipFile = new ZipFile(sourceDir);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry zipEntry = entries.nextElement();
                    String entryName = zipEntry.getName();
                    // This is a prefix match, so an entry named with extra characters after
                    // AGENT_FILE also matches; the first match in entry order wins.
                    if (entryName.startsWith(AGENT_FILE)) {
                        ByteArrayOutputStream arrayOutputStream = null;
                        InputStream inputStream = null;
                        String channelJsonStr = "";
                        try {
                            arrayOutputStream = new ByteArrayOutputStream();
                            inputStream = zipFile.getInputStream(zipEntry);
                            channelJsonStr = getAgentgame(inputStream, arrayOutputStream);
                            vasdollyCh = channelJsonStr;
                            // Returning from inside try still runs both finally blocks, so the
                            // entry streams and then the zip file are closed.
                            return vasdollyCh;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (arrayOutputStream != null) arrayOutputStream.close();
                                if (inputStream != null) inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Reached only when no matching entry was read successfully.
                vasdollyCh = "";
            } catch (Exception e) {
                e.printStackTrace();
                vasdollyCh = "";
            } finally {
                try {
                    if (zipFile != null) zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return vasdollyCh;
    }
}
