/*
 * Holds one lazily created PluginManager that maps plugin type numbers to class names and builds
 * plugin objects by reflection. The map is read once from an XML asset, on first lookup or when
 * loadPluginConfig is called. getPlugin instantiates the configured class with the SDK context. An
 * unconfigured type 1 or 2 falls back to built-in classes, first the SDK variant and then the
 * inner variant. Every call builds a new object, and any failure is printed and yields null.
 */
package com.zenrotor.huounion.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.util.ReflectUtils;
import com.zenrotor.huounion.sdk.util.SDKTools;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PluginManager {

    private PluginManager() {
    }

    /**
     * The holder class is initialised only on first access, so the instance is created lazily and
     * once by the class loader.
     */
    public static PluginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Example: type 2 with no config entry tries PKInnerMaiSdkImpl, then RKInnerMaiImpl if that
     * gives null; type 3 with no entry returns null.
     */
    public Object getPlugin(int type) {
        try {
            if (!hasPlugin(type)) {
                Object impl = createSdkImpl(type);
                if (impl != null) {
                    return impl;
                }
                return createInnerImpl(type);
            }
            Class<?> cls = Class.forName(getPluginName(type));
            try {
                // The configured class must declare a constructor taking an Activity; if the SDK
                // context is not an Activity, newInstance throws and null is returned.
                Constructor<?> constructor = cls.getDeclaredConstructor(Activity.class);
                return constructor.newInstance(HuoUnionSDK.getInstance().getContext());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null until the config is loaded; maps each plugin type number to a fully qualified class
     * name.
     */
    private SparseArray<String> pluginNames;

    /**
     * Replaces any earlier map. A missing asset leaves it empty, so every lookup uses the built-in
     * fallbacks.
     */
    public void loadPluginConfig(Context context) {
        pluginNames = new SparseArray<>();
        String config = "huounion_plugin_config.xml";
        String result = SDKTools.getAssetFile(context, config);
        if (result != null) {
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(new StringReader(result));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                        // Reads attributes by position: the first must be the class name and the
                        // second the numeric type, e.g. name then "3" gives put(3, name).
                        String name = parser.getAttributeValue(0);
                        int type = Integer.parseInt(parser.getAttributeValue(1));
                        // Names outside this package prefix are skipped; for a repeated type the
                        // later entry replaces the earlier one.
                        if (name.startsWith("com.zenrotor.huounion")) {
                            pluginNames.put(type, name);
                            Log.e("huounion plugin", "type: " + type + " name: " + name);
                        }
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                Log.e("huounion", "loadPluginInfo XmlPullParserException " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private boolean hasPlugin(int type) {
        // Loads the config on the first lookup, using the SDK context.
        if (pluginNames == null) {
            loadPluginConfig(HuoUnionSDK.getInstance().getContext());
        }
        return pluginNames.get(type) != null;
    }

    private String getPluginName(int type) {
        if (hasPlugin(type)) {
            return pluginNames.get(type);
        }
        return null;
    }

    /**
     * Type 1 gives the inner user implementation and type 2 the inner pay implementation; other
     * types, or a reflection failure, give null.
     */
    private Object createInnerImpl(int type) {
        Object inst = null;
        if (type == 1) {
            try {
                inst = ReflectUtils.reflect("com.zenrotor.huounion.sdk.innersdk.RKInnerUserImpl").newInstance().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            try {
                inst = ReflectUtils.reflect("com.zenrotor.huounion.sdk.innersdk.RKInnerMaiImpl").newInstance().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inst;
    }

    /**
     * Tried before createInnerImpl for types 1 and 2; a null result here lets the inner variant be
     * used.
     */
    private Object createSdkImpl(int type) {
        Object inst = null;
        if (type == 1) {
            try {
                inst = ReflectUtils.reflect("com.zenrotor.huounion.sdk.innersdk.RKInnerUserSdkImpl").newInstance().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            try {
                inst = ReflectUtils.reflect("com.zenrotor.huounion.sdk.innersdk.PKInnerMaiSdkImpl").newInstance().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inst;
    }

    public static class InstanceHolder {
        private static final PluginManager INSTANCE = new PluginManager();
    }

}
