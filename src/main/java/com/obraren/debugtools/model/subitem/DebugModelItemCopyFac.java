/*
 * Builds debug rows whose click copies the shown value to the system clipboard, labelled with the
 * row title, and shows a toast with the copied value.
 */
package com.obraren.debugtools.model.subitem;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import sdk.scene.core.util.toast.ToastUtils;

public class DebugModelItemCopyFac {

    public DebugModelItem initializeItem(DebugModelItemCopy.ISettingCopy setting) {
        return new DebugModelItemCopy(setting);
    }

    public static class DebugModelItemCopy extends DebugModelItem {

        public interface ISettingCopy {
            String defaultValue();

            String showTitle();
        }

        private final ISettingCopy setting;

        DebugModelItemCopy(ISettingCopy setting) {
            this.setting = setting;
        }

        @Override
        public String title() {
            return setting.showTitle();
        }

        @Override
        public String value() {
            // String.valueOf turns a null defaultValue into the text "null", so value never
            // returns null and the row always shows a second line.
            return String.valueOf(setting.defaultValue());
        }

        @Override
        public void onItemClick(Context context, Runnable refresh) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // value() is read again for the clipboard and the toast, so both use what the setting
            // returns at click time.
            clipboard.setPrimaryClip(ClipData.newPlainText(title(), value()));
            ToastUtils.showSingleToast(context, "已复制: " + value());
        }
    }
}
