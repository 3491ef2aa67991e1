/*
 * Maps a JSON reply whose "application" object gives the latest version code and name, a
 * force-update flag and an update link.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

public class UpdateData {

    @SerializedName("application")
    public ApplicationData application;

    public class ApplicationData {
        public int last_version_code;
        public String last_version_name;
        public boolean force_update;
        public String update_link;
    }
}
