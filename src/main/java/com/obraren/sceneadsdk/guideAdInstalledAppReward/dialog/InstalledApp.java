/*
 * Carries an app's display name and package name between components as a Parcelable; writeToParcel
 * and the Parcel constructor must keep the same field order, name first and then package.
 */
package com.obraren.sceneadsdk.guideAdInstalledAppReward.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public class InstalledApp implements Parcelable {

    public String appName;
    public String packageName;

    public InstalledApp() {
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; swapping either side would put the
     * package into the name.
     */
    public InstalledApp(Parcel in) {
        appName = in.readString();
        packageName = in.readString();
    }

    /**
     * Lets getParcelableArrayListExtra rebuild the list inside the dialog.
     */
    public static final Parcelable.Creator<InstalledApp> CREATOR = new Parcelable.Creator<InstalledApp>() {
        @Override
        public InstalledApp createFromParcel(Parcel in) {
            return new InstalledApp(in);
        }

        @Override
        public InstalledApp[] newArray(int size) {
            return new InstalledApp[size];
        }
    };
}
