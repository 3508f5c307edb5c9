/*
 * Wraps a MISettingButton in a debug row whose title is the button's title and whose click calls
 * the button's onClick; the row shows no value and never runs the refresh callback.
 */
package com.obraren.debugtools.model.subitem;

import android.content.Context;

public class DebugModelItemButtonFac {

    public static DebugModelItem getDebugModelItemButton(MISettingButton setting) {
        return new DebugModelItem() {
            @Override
            public String title() {
                return setting.title;
            }

            @Override
            public void onItemClick(Context context, Runnable refresh) {
                setting.onClick(context);
            }
        };
    }

    public abstract static class MISettingButton {

        private final String title;

        public MISettingButton(String title) {
            this.title = title;
        }

        public abstract void onClick(Context context);
    }
}
