// Stand-in for the chat SDK's com.sydedex.activity.FuguBaseActivity: base of the chat screens (toolbar, download folders).
package com.sydedex.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

public class FuguBaseActivity extends AppCompatActivity {
    /** Download folder by document type. */
    public static final HashMap<String, String> FOLDER_TYPE = new HashMap<>();

    static {
        FOLDER_TYPE.put("image", "Images");
        FOLDER_TYPE.put("video", "Videos");
        FOLDER_TYPE.put("audio", "Audio");
        FOLDER_TYPE.put("file", "Documents");
    }

    public void setToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
