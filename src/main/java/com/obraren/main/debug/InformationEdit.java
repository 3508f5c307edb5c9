/*
 * Builds a debug section that changes identity and environment settings: server host, an A/B tail
 * added to the device number, the device number itself, the channel and the debug pversion.
 * Device-number changes go through saveDeviceNumber, which stores the value in PropertyStore and
 * rewrites a text file on external storage holding one line per product id. The host, A/B and
 * device-number items then wipe all preferences with PrefsHelper.cleanAllData, toast, and 2000 ms
 * later on the UI thread call MobclickAgent.onKillProcess and ProcessPhoenix.triggerRebirth; the
 * channel and pversion editors only store the new value.
 */
package com.obraren.main.debug;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obraren.business.utils.ProcessPhoenix;
import com.obraren.debugtools.model.DebugModel;
import com.obraren.debugtools.model.subitem.DebugModelItem;
import com.obraren.debugtools.model.subitem.DebugModelItemChangeFac;
import com.obraren.debugtools.model.subitem.DebugModelItemEditFac;
import com.obraren.debugtools.model.subitem.ExpandItem;

import app.core.base.thread.ThreadUtil;
import sdk.lib.base.utils.ToastUtil;
import sdk.lib.business.channel.ChannelUtil;
import sdk.lib.business.consts.ServerConstants;
import sdk.lib.business.net.AppSettings;
import sdk.lib.business.net.ServerConfig;
import sdk.scene.core.app.AppContextHolder;
import sdk.lib.business.utils.DeviceConfig;
import lib.app.base.device.DeviceUtil;
import lib.app.base.device.PrefsHelper;
import sdk.lib.business.utils.PropertyStore;
import sdk.lib.scene.utils.ProductInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InformationEdit {

    /**
     * Used by both the A/B item and the device-number editor; it only forwards to
     * saveDeviceNumber.
     */
    public static void setDeviceNumber(String deviceNumber) {
        saveDeviceNumber(deviceNumber);
    }

    public static void saveDeviceNumber(String deviceNumber) {
        // Written before the normalization below, so PropertyStore receives the caller's value
        // unchanged (a "0" stays "0") while only the file entry is blanked; the A/B item's
        // defaultChange reads this same key.
        PropertyStore.getInstance().writeProperties("EDIT_DEVICE_NUMBER", deviceNumber);
        // Null, empty and "0" all become an empty string, so such a value is written to the file
        // as the product id plus the separator and nothing after it.
        if (TextUtils.isEmpty(deviceNumber) || "0".equals(deviceNumber)) {
            deviceNumber = "";
        }
        // The path is rooted at the external storage directory, so both the read and the write
        // below need that storage to be present and writable by this app.
        String mFilePath = Environment.getExternalStorageDirectory().getPath() + "/xmscenesdk/android_id.txt";
        File file = new File(mFilePath);
        if (!file.exists()) {
            // mkdirs creates the folder on first use; a failure in createNewFile is swallowed, and
            // the read below then fails too and leaves the buffer empty.
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException ignored) {
            }
        }
        // Keep the lines of other products, then replace this product's line
        StringBuffer oldDeviceNumber = new StringBuffer();
        try {
            // A read failure is swallowed; only the lines collected up to that point are kept, and
            // the file is still rewritten below.
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines of other products are kept. Any line starting with this product's id
                    // and "#_#" is dropped, and one fresh line is appended, so repeated saves leave
                    // a single entry.
                    if (!line.startsWith(ProductInfo.getPrdid() + "#_#")) {
                        oldDeviceNumber.append(line);
                        oldDeviceNumber.append("\n");
                    }
                }
            } finally {
                bufferedReader.close();
            }
        } catch (Exception ignored) {
        }
        // Example: with product id P and value "abc", the file ends with the line P#_#abc after
        // all kept lines; each kept line was given a newline, but none follows this last one.
        String currentDeviceNumber = ProductInfo.getPrdid() + "#_#" + deviceNumber;
        oldDeviceNumber.append(currentDeviceNumber);
        try {
            // Opening with append set to false truncates the file, so the buffer must already hold
            // every line to keep; anything not copied into it above is lost.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, false));
            try {
                bufferedWriter.write(oldDeviceNumber.toString());
                bufferedWriter.flush();
            } finally {
                bufferedWriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DebugModel getInformationEdit(final Activity activity) {

        DebugModelItem itemSwitchServer = getSwitchServer(activity);

        // Offers three choices whose integer data is mapped in onChangeValue to no tail (0), or to
        // "abtest1" (1) or "abtest2" (2) added after the Android ID.
        DebugModelItem itemABtestSwitch = new DebugModelItemChangeFac().initializeItem(new DebugModelItemChangeFac.DebugModelItemChange.ISettingChange<Integer>() {

            @Override
            public String defaultChange() {
                // The current state is derived from the stored device number, not from the file:
                // no "abtest" substring means off, "abtest1" means group A, and any other text
                // containing "abtest", such as "abtest2", falls through to group B.
                String deviceNumberTem = PropertyStore.getInstance().getProperties("EDIT_DEVICE_NUMBER", "");
                if (null == deviceNumberTem || !deviceNumberTem.contains("abtest")) {
                    return "未开启";
                }
                if (deviceNumberTem.contains("abtest1")) {
                    return "单数(A用户)";
                }
                return "双数(B用户)";
            }

            @Override
            public List<ExpandItem<Integer>> defaultValue() {
                List<ExpandItem<Integer>> list = new ArrayList<>();
                list.add(new ExpandItem<Integer>() {

                    @Override
                    public Integer data() {
                        return 0;
                    }

                    @Override
                    public String showTitle() {
                        return "关闭";
                    }
                });

                list.add(new ExpandItem<Integer>() {

                    @Override
                    public Integer data() {
                        return 1;
                    }

                    @Override
                    public String showTitle() {
                        return "单数(A用户)";
                    }
                });

                list.add(new ExpandItem<Integer>() {
                    @Override
                    public Integer data() {
                        return 2;
                    }

                    @Override
                    public String showTitle() {
                        return "双数(B用户)";
                    }
                });
                return list;
            }

            @Override
            public void onChangeValue(Context context, ExpandItem<Integer> value) {
                // Example: picking the second entry gives which = 1, so the stored number becomes
                // the Android ID followed by "abtest1"; a value outside 0 to 2 saves nothing, but
                // the wipe and restart below still run.
                int which = value.data();
                switch (which) {
                    case 0: {
                        setDeviceNumber("");
                        break;
                    }
                    case 1: {
                        setDeviceNumber(DeviceUtil.getAndroidId(context) + "abtest1");
                        break;
                    }
                    case 2: {
                        setDeviceNumber(DeviceUtil.getAndroidId(context) + "abtest2");
                        break;
                    }
                }
                // The wipe and restart run after every choice, including re-selecting the current
                // one, since this item has no equality check like the server item's.
                PrefsHelper.cleanAllData(activity);
                ToastUtil.makeText(activity, "即将杀死app，请重启", Toast.LENGTH_SHORT).show();
                // The restart is posted 2000 ms later on the UI thread, after the toast is shown;
                // onKillProcess runs first so the analytics library can save its data before the
                // process is replaced.
                ThreadUtil.runInUIThreadDelay(() -> {
                    MobclickAgent.onKillProcess(activity.getApplicationContext());
                    ProcessPhoenix.triggerRebirth(activity);
                }, 2000);
            }

            @Override
            public String changePageTitle() {
                return "切换尾号";
            }

            @Override
            public String showTitle() {
                return "当前模拟设备id尾号";
            }
        });

        //编辑设备号
        DebugModelItem debugModelItemDeviceNumberEdit = DebugModelItemEditFac.getDebugModelItemEdit(new DebugModelItemEditFac.DebugModelItemEdit.JumpTestISettingEdit(AppSettings.getPhoneId(AppContextHolder.getApplicationContext()), "编辑设备号", "编辑设备号", "编辑设备号\n(改成0变回原来的设备号)") {
            @Override
            public boolean onChangeValue(Context context, String value) {
                // "0" becomes an empty string before saving, so both PropertyStore and the file
                // get an empty value for that input; the editor's starting text is the phone id
                // from AppSettings.
                String tem = value;
                if ("0".equals(tem)) {
                    tem = "";
                }
                setDeviceNumber(tem);
                PrefsHelper.cleanAllData(activity);
                ToastUtil.makeText(activity, "即将杀死app，请重启", Toast.LENGTH_SHORT).show();
                ThreadUtil.runInUIThreadDelay(() -> {
                    MobclickAgent.onKillProcess(activity.getApplicationContext());
                    ProcessPhoenix.triggerRebirth(activity);
                }, 2000);
                // Returns false even after saving and scheduling the restart, while the channel
                // and pversion editors return true on success; how the dialog reacts to the result
                // is decided by DebugModelItemEditFac.
                return false;
            }
        });

        //编辑渠道号
        DebugModelItem itemChannelEdit = new DebugModelItemEditFac().initializeItem(new DebugModelItemEditFac.DebugModelItemEdit.ISettingEdit() {

            @Override
            public boolean onChangeValue(Context context, String value) {
                // Empty input returns false and stores nothing; "0" is stored as an empty channel
                // under temp_channel, and no wipe or restart follows, unlike the server and
                // device-number items.
                if (!TextUtils.isEmpty(value)) {
                    String channelTem = value;
                    if ("0".equals(channelTem)) {
                        channelTem = "";
                    }
                    PropertyStore.getInstance().writeProperties("temp_channel", channelTem);
                    ToastUtil.showSingleToast(context, "修改渠道号成功");
                    return true;
                }
                return false;
            }

            @Override
            public String editDialogTitleShow() {
                return "修改渠道号";
            }

            @Override
            public String rightButtonShow() {
                return "修改渠道号";
            }

            @Override
            public String showTitle() {
                return "当前ApkChanne\n(改成0变回原来的渠道号)";
            }

            @Override
            public String defaultValue() {
                return ChannelUtil.getChannelFromApk(AppContextHolder.getApplicationContext());
            }
        });

        //编辑pversion
        DebugModelItem itemPversionEdit = new DebugModelItemEditFac().initializeItem(new DebugModelItemEditFac.DebugModelItemEdit.ISettingEdit() {

            @Override
            public boolean onChangeValue(Context context, String value) {
                // Only strings Integer.parseInt accepts are stored: "12" stores 12, while "1.2" or
                // a number beyond the int range throws NumberFormatException, toasts and returns
                // false without touching DeviceConfig.
                if (!TextUtils.isEmpty(value)) {
                    int pversionTem;
                    try {
                        pversionTem = Integer.parseInt(value);
                    } catch (NumberFormatException ignored) {
                        ToastUtil.showSingleToast(AppContextHolder.getApplicationContext(), "输入内容不是数字类型");
                        return false;
                    }
                    DeviceConfig.getInstance().setDebugPversion(pversionTem);
                    ToastUtil.showSingleToast(AppContextHolder.getApplicationContext(), "修改pversion成功");
                    return true;
                }
                return false;
            }

            @Override
            public String editDialogTitleShow() {
                return "修改pversion";
            }

            @Override
            public String rightButtonShow() {
                return "修改pversion";
            }

            @Override
            public String showTitle() {
                return "当前pversion\n改为0恢复原始pversion";
            }

            @Override
            public String defaultValue() {
                // Concatenating with an empty string turns the int into its decimal text for the
                // editor.
                return DeviceConfig.getInstance().getDebugPversion() + "";
            }
        });


        // Items appear in the order appended: server, A/B tail, device number, channel, pversion.
        return DebugModel.newDebugModel("信息修改").appendItem(itemSwitchServer)
                .appendItem(itemABtestSwitch).appendItem(debugModelItemDeviceNumberEdit).appendItem(itemChannelEdit).appendItem(itemPversionEdit);
    }

    public static DebugModelItem getSwitchServer(final Activity activity) {
        return new DebugModelItemChangeFac().initializeItem(new DebugModelItemChangeFac.DebugModelItemChange.ISettingChange<String>() {
            @Override
            public String defaultChange() {
                // The label comes from an exact string match against the four known hosts; an
                // unmatched host gets no label, so the text then starts with the newline followed
                // by the raw host.
                StringBuilder stringBuffer = new StringBuilder();
                String host = AppSettings.getHost(true);
                if (ServerConstants.NORMAL_DATA_SERVER_ADDRESS.equals(host)) {
                    stringBuffer.append("正式域名服务器");
                } else if ("http://test.server.example/".equals(host)) {
                    stringBuffer.append("测试域名服务器");
                } else if ("http://pre.server.example/".equals(host)) {
                    stringBuffer.append("预部署域名服务器");
                } else if ("http://dev.server.example/".equals(host)) {
                    stringBuffer.append("开发域名服务器");
                }
                stringBuffer.append("\n").append(host);
                return stringBuffer.toString();
            }

            @Override
            public List<ExpandItem<String>> defaultValue() {
                List<ExpandItem<String>> list = new ArrayList<>();
                list.add(new ExpandItem<String>() {
                    @Override
                    public String data() {
                        return ServerConstants.NORMAL_DATA_SERVER_ADDRESS;
                    }

                    @Override
                    public String showTitle() {
                        return "正式域名服务器";
                    }
                });
                list.add(new ExpandItem<String>() {
                    @Override
                    public String data() {
                        return "http://test.server.example/";
                    }

                    @Override
                    public String showTitle() {
                        return "测试域名服务器";
                    }
                });
                list.add(new ExpandItem<String>() {
                    @Override
                    public String data() {
                        return "http://pre.server.example/";
                    }

                    @Override
                    public String showTitle() {
                        return "预部署域名服务器";
                    }
                });
                list.add(new ExpandItem<String>() {
                    @Override
                    public String data() {
                        return "http://dev.server.example/";
                    }

                    @Override
                    public String showTitle() {
                        return "开发域名服务器";
                    }
                });
                return list;
            }

            @Override
            public void onChangeValue(Context context, ExpandItem<String> value) {
                String host = value.data();
                // Choosing the host that getHost(true) already returns exits early, so no
                // preference wipe or restart happens.
                if (AppSettings.getHost(true).equals(host)) {
                    return;
                }
                // setTestHost is called before the preferences are wiped and the restart is
                // scheduled; after that, defaultChange labels the current server by what
                // getHost(true) returns.
                ServerConfig.getInstance().setTestHost(host);
                PrefsHelper.cleanAllData(activity);
                ToastUtil.makeText(activity, "即将杀死app，请重启", Toast.LENGTH_SHORT).show();
                ThreadUtil.runInUIThreadDelay(() -> {
                    MobclickAgent.onKillProcess(activity.getApplicationContext());
                    ProcessPhoenix.triggerRebirth(activity);
                }, 2000);
            }

            @Override
            public String changePageTitle() {
                return "切换服务器";
            }

            @Override
            public String showTitle() {
                return "当前服务器";
            }
        });
    }
}
