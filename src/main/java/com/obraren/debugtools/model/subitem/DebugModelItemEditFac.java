/*
 * Builds debug rows that edit a text value. The row shows showTitle and defaultValue, and a click
 * opens a dialog with an input prefilled with the current value, a cancel button and a confirm
 * button labelled by rightButtonShow. Confirming hands the typed text to onChangeValue, and
 * refresh runs only when that returns true. JumpTestISettingEdit fixes the four display strings at
 * construction, so a caller only has to write onChangeValue.
 */
package com.obraren.debugtools.model.subitem;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public class DebugModelItemEditFac {

    /**
     * Static route for the fixed-string setting; initializeItem takes any ISettingEdit but needs
     * an instance of the factory.
     */
    public static DebugModelItem getDebugModelItemEdit(DebugModelItemEdit.JumpTestISettingEdit setting) {
        return new DebugModelItemEdit(setting);
    }

    public DebugModelItem initializeItem(DebugModelItemEdit.ISettingEdit setting) {
        return new DebugModelItemEdit(setting);
    }

    public static class DebugModelItemEdit extends DebugModelItem {

        public interface ISettingEdit {
            /**
             * Return true to accept the value and have the row refreshed; false skips the refresh.
             */
            boolean onChangeValue(Context context, String value);

            String editDialogTitleShow();

            String rightButtonShow();

            String showTitle();

            String defaultValue();
        }

        /**
         * defaultValue here is the constructor string, so the row keeps showing it after edits
         * unless a subclass overrides defaultValue.
         */
        public abstract static class JumpTestISettingEdit implements ISettingEdit {

            private final String defaultValue;
            private final String editDialogTitle;
            private final String rightButton;
            private final String showTitle;

            public JumpTestISettingEdit(String defaultValue, String editDialogTitle, String rightButton, String showTitle) {
                this.defaultValue = defaultValue;
                this.editDialogTitle = editDialogTitle;
                this.rightButton = rightButton;
                this.showTitle = showTitle;
            }

            @Override
            public String editDialogTitleShow() {
                return editDialogTitle;
            }

            @Override
            public String rightButtonShow() {
                return rightButton;
            }

            @Override
            public String showTitle() {
                return showTitle;
            }

            @Override
            public String defaultValue() {
                return defaultValue;
            }
        }

        private final ISettingEdit setting;

        DebugModelItemEdit(ISettingEdit setting) {
            this.setting = setting;
        }

        @Override
        public String title() {
            return setting.showTitle();
        }

        @Override
        public String value() {
            return setting.defaultValue();
        }

        @Override
        public void onItemClick(Context context, Runnable refresh) {
            EditText input = new EditText(context);
            input.setText(setting.defaultValue());
            new AlertDialog.Builder(context).setTitle(setting.editDialogTitleShow()).setView(input)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(setting.rightButtonShow(), (dialog, which) -> {
                        // The text is read when the button is pressed, not when the dialog was
                        // opened.
                        if (setting.onChangeValue(context, input.getText().toString())) {
                            refresh.run();
                        }
                    }).show();
        }
    }
}
