/*
 * Builds debug rows that pick one value from a list. The row shows showTitle and the current
 * defaultChange, and a click opens a list dialog of the choices' titles. Picking one passes that
 * choice to onChangeValue and then runs refresh so the row can be redrawn.
 */
package com.obraren.debugtools.model.subitem;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

public class DebugModelItemChangeFac {

    public <T> DebugModelItem initializeItem(DebugModelItemChange.ISettingChange<T> setting) {
        return new DebugModelItemChange<>(setting);
    }

    public static class DebugModelItemChange<T> extends DebugModelItem {

        public interface ISettingChange<T> {
            String defaultChange();

            List<ExpandItem<T>> defaultValue();

            void onChangeValue(Context context, ExpandItem<T> value);

            String changePageTitle();

            String showTitle();
        }

        private final ISettingChange<T> setting;

        DebugModelItemChange(ISettingChange<T> setting) {
            this.setting = setting;
        }

        @Override
        public String title() {
            return setting.showTitle();
        }

        @Override
        public String value() {
            return setting.defaultChange();
        }

        @Override
        public void onItemClick(Context context, Runnable refresh) {
            // Choices are read once per click, and the dialog's which index maps back into this
            // same list, so names and choices stay aligned: tapping the second name sends
            // choices.get(1).
            List<ExpandItem<T>> choices = setting.defaultValue();
            String[] names = new String[choices.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = choices.get(i).showTitle();
            }
            new AlertDialog.Builder(context).setTitle(setting.changePageTitle()).setItems(names, (dialog, which) -> {
                setting.onChangeValue(context, choices.get(which));
                refresh.run();
            }).show();
        }
    }
}
